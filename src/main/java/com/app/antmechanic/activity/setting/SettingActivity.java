/*
 * A PlainActivity titled 设置; open starts it from any Context through Screens.open with request
 * code -1.
 */
package com.app.antmechanic.activity.setting;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;

/**
 * 设置
 */
public class SettingActivity extends PlainActivity {

    public static void open(Context context) {
        Screens.open(context, SettingActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "设置";
    }
}
