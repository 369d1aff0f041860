/*
 * A PlainActivity titled 我的工作; open starts it from any Context through Screens.open with request
 * code -1.
 */
package com.app.antmechanic.activity.work;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;

/**
 * 我的工作
 */
public class WorkListActivity extends PlainActivity {

    public static void open(Context context) {
        Screens.open(context, WorkListActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "我的工作";
    }
}
