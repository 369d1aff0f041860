/*
 * Profile screen that lets the technician change the resident region. The profile request bound to
 * R.id.layout fills mIds and mNames from its reply. Tapping the region row opens
 * ChooseCityFloatWindow preset with those values. A pick is saved through ant_http_save_region,
 * and the save reply becomes the stored profile before the page reloads. setViewData must run
 * before any click, since it creates the window that onClick uses.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.floatwindow.login.ChooseCityFloatWindow;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;

/**
 * 基本信息: shows the profile and picks the resident region, restoring the saved one.
 */
public class UserBaseInfoActivity extends YNCommonActivity implements ChooseCityFloatWindow.OnSelectCityBack {

    /**
     * The four region levels in order; index i of mIds and mNames belongs to REGION_KEYS[i].
     */
    private static final String[] REGION_KEYS = {"province_id", "city_id", "district_id", "street_id"};

    private ChooseCityFloatWindow mChooseCityFloatWindow;
    /**
     * Both arrays start as four empty strings, so a tap before the first reply still passes four
     * entries to the window.
     */
    private String[] mIds = {"", "", "", ""};
    private String[] mNames = {"", "", "", ""};

    public static void open(Context context) {
        Screens.open(context, UserBaseInfoActivity.class, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_user_base_info);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // One request with no values, for the single view in getHttpId.
        return new String[][]{{}};
    }

    @Override
    public Object onHttpDetailSuccess(Object result, View view) {
        super.onHttpDetailSuccess(result, view);
        JSON json = new JSON(result.toString());
        // The saved names come back in resident_address, joined by spaces.
        String[] names = json.getStrings("work_info.resident_address").trim().split(" +");
        // Example: " 广东省 深圳市  南山区" trims and splits on runs of spaces into three names, so
        // mNames[3] becomes "" while mIds[3] still comes from street_id; an empty address splits
        // into one empty name, leaving all four names empty.
        for (int i = 0; i < REGION_KEYS.length; i++) {
            mIds[i] = json.getStrings("work_info." + REGION_KEYS[i]);
            mNames[i] = i < names.length ? names[i] : "";
        }
        return result;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("基本信息");
        mChooseCityFloatWindow = new ChooseCityFloatWindow(this);
        mChooseCityFloatWindow.setOnSelectCityBack(this);
        setClickListeners(new int[]{R.id.regionLayout});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.regionLayout) {
            // Passes the current arrays, so the window opens on the region last loaded.
            mChooseCityFloatWindow.show(mIds, mNames);
        }
    }

    @Override
    public void onSelect(String[] ids, String address) {
        mChooseCityFloatWindow.close();
        // ids must hold at least four entries; the address is trimmed before it is sent.
        new YNController(this, this).sendMessage(R.array.ant_http_save_region,
                new String[]{ids[0], ids[1], ids[2], ids[3], address.trim()});
    }

    public void onSuccess(String data) {
        UserInfo.setInfo(data);
        ToastUtil.showNormalMessage("保存成功");
        // sendHttp reloads the profile, so mIds and mNames follow the region just saved.
        sendHttp();
    }
}
