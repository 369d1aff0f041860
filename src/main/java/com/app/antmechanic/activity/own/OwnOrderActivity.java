/*
 * A PlainActivity titled 我的订单; open starts it from any Context through Screens.open with request
 * code -1.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;

/**
 * 我的订单
 */
public class OwnOrderActivity extends PlainActivity {

    public static void open(Context context) {
        Screens.open(context, OwnOrderActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "我的订单";
    }
}
