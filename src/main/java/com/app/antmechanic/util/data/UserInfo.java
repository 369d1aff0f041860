/*
 * Holds the technician's profile for the whole app. setInfo writes the raw reply to the
 * ant_user_info preferences and parses it into a cached UserModel. On first use after a restart,
 * getUserMode parses the stored reply, or "{}" when none is stored. The static checks compare
 * status fields of that model with fixed strings. getLocations reads the device's last known
 * position.
 */
package com.app.antmechanic.util.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.app.antmechanic.model.SkillModel;
import com.yn.framework.data.JSON;
import com.yn.framework.system.ContextManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The technician's profile. setInfo stores the profile reply and parses it; after a restart the
 * stored reply is parsed again on first use. Before any profile there is an empty model.
 */
public class UserInfo {

    private static final String PREFERENCES = "ant_user_info";
    private static final String KEY_INFO = "info";

    /**
     * Null until setInfo or the first getUserMode; PersonUserInfo reads getNo from this model to
     * name its preferences file.
     */
    private static UserModel sUserModel;

    /**
     * info is the profile object of ant_http_own_info.
     */
    public static void setInfo(String info) {
        // apply writes to disk in the background, while the in-memory model is replaced at once,
        // so later reads see the new profile.
        getPreferences().edit().putString(KEY_INFO, info).apply();
        sUserModel = new UserModel(info);
    }

    public static UserModel getUserMode() {
        if (sUserModel == null) {
            // With no stored reply the model is parsed from an empty JSON object.
            sUserModel = new UserModel(getPreferences().getString(KEY_INFO, "{}"));
        }
        return sUserModel;
    }

    private static SharedPreferences getPreferences() {
        return ContextManager.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True when the technician holds every category in the set; an empty set needs no skill.
     */
    public static boolean isUserSkill(Collection<String> categoryIds) {
        // Lookup is by category id in the map built from worker_skill.
        Map<String, SkillModel> skills = getUserMode().getSkillModelHashMap();
        // An empty collection skips the loop and returns true.
        for (String id : categoryIds) {
            if (!skills.containsKey(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * real_name_status: "1" under review, "2" passed, "3" rejected, anything else not submitted.
     */
    public static boolean isCheckRealNameing() {
        // Each flag check uses "1".equals or a similar literal first, so a null field counts as
        // false.
        return "1".equals(getUserMode().mRealNameStatus);
    }

    public static boolean isRealName() {
        return "2".equals(getUserMode().mRealNameStatus);
    }

    public static boolean isCheckNoPassRealName() {
        return "3".equals(getUserMode().mRealNameStatus);
    }

    public static boolean isAgents() {
        return "1".equals(getUserMode().mIsAgents);
    }

    /**
     * Deposit (质保金) paid.
     */
    public static boolean isZhiMoney() {
        return "1".equals(getUserMode().mIsZhiMoney);
    }

    /**
     * Contract ended by the platform.
     */
    public static boolean isFire() {
        return "1".equals(getUserMode().mIsFire);
    }

    public static boolean isTryUse() {
        return "1".equals(getUserMode().mIsTryUse);
    }

    public static boolean isStudy() {
        return "1".equals(getUserMode().mIsStudy);
    }

    /**
     * The last known position as {longitude, latitude}, GPS first, then network; null when the
     * device has none or the app may not read it.
     */
    public static String[] getLocations() {
        LocationManager manager = (LocationManager) ContextManager.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location location = null;
        // SecurityException covers a missing location permission and IllegalArgumentException an
        // unknown provider; both yield null.
        try {
            // GPS is tried before network, and the first provider with a fix wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        if (location == null) {
            return null;
        }
        // Longitude comes first and latitude second, both as decimal strings.
        return new String[]{String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())};
    }

    /**
     * The profile fields the app reads.
     */
    public static class UserModel {
        private String mUname;
        private String mNo;
        private String mContract;
        private String mTipsType;
        private String mUpdatedAt;
        private String mRealNameStatus;
        private String mIsAgents;
        private String mIsZhiMoney;
        private String mIsFire;
        private String mIsTryUse;
        private String mIsStudy;
        private WorkInfo mWorkInfo;
        private List<SkillModel> mWorkerSkill = new ArrayList<>();
        private Map<String, SkillModel> mSkillModelHashMap = new HashMap<>();

        /**
         * Top-level keys are read with getString, while the resident address uses getStrings with
         * the dotted path work_info.resident_address.
         */
        UserModel(String info) {
            JSON json = new JSON(info);
            mUname = json.getString("uname");
            mNo = json.getString("no");
            mContract = json.getString("contract");
            mTipsType = json.getString("tips_type");
            mUpdatedAt = json.getString("updated_at");
            mRealNameStatus = json.getString("real_name_status");
            mIsAgents = json.getString("is_agents");
            mIsZhiMoney = json.getString("is_zhi_money");
            mIsFire = json.getString("is_fire");
            mIsTryUse = json.getString("is_try_use");
            mIsStudy = json.getString("is_study");
            mWorkInfo = new WorkInfo(json.getStrings("work_info.resident_address"));
            JSON skills = new JSON(json.getString("worker_skill"));
            // Each skill enters both the list and the id map; a repeated id leaves two list
            // entries but one map entry, the later one.
            while (skills.next()) {
                SkillModel model = new SkillModel();
                model.setId(skills.getString("id"));
                mWorkerSkill.add(model);
                mSkillModelHashMap.put(model.getId(), model);
            }
        }

        public String getUname() {
            return mUname;
        }

        public String getNo() {
            return mNo;
        }

        public String getContract() {
            return mContract;
        }

        public String getTipsType() {
            return mTipsType;
        }

        public String getUpdatedAt() {
            return mUpdatedAt;
        }

        public WorkInfo getWorkInfo() {
            return mWorkInfo;
        }

        public List<SkillModel> getWorker_skill() {
            return mWorkerSkill;
        }

        public Map<String, SkillModel> getSkillModelHashMap() {
            return mSkillModelHashMap;
        }
    }

    /**
     * Keeps only the resident address string of work_info.
     */
    public static class WorkInfo {
        private String mResidentAddress;

        WorkInfo(String residentAddress) {
            mResidentAddress = residentAddress;
        }

        public String getResidentAddress() {
            return mResidentAddress;
        }
    }
}
