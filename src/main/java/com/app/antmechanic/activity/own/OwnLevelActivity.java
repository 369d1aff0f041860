/*
 * A PlainActivity titled 我的等级; open starts it from another YNCommonActivity through Screens.open
 * with request code -1.
 */
package com.app.antmechanic.activity.own;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;

/**
 * 我的等级
 */
public class OwnLevelActivity extends PlainActivity {

    public static void open(YNCommonActivity activity) {
        Screens.open(activity, OwnLevelActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "我的等级";
    }
}
