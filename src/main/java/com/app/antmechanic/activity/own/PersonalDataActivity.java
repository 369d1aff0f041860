/*
 * A PlainActivity titled 个人资料; open starts it from any Context through Screens.open with request
 * code -1.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;

/**
 * 个人资料
 */
public class PersonalDataActivity extends PlainActivity {

    public static void open(Context context) {
        Screens.open(context, PersonalDataActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "个人资料";
    }
}
