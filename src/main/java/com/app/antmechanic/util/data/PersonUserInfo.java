package com.app.antmechanic.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yn.framework.system.ContextManager;

/**
 * Key/value store of the current technician: each technician number has its own file.
 */
public class PersonUserInfo {

    /**
     * "" when nothing is stored under key.
     */
    public static String getUserValue(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putUserValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return ContextManager.getContext().getSharedPreferences("ant_person_" + UserInfo.getUserMode().getNo(), Context.MODE_PRIVATE);
    }
}
