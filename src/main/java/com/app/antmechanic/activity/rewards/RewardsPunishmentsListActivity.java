/*
 * A PlainActivity titled 奖惩记录; open starts it from another YNCommonActivity through Screens.open
 * with request code -1.
 */
package com.app.antmechanic.activity.rewards;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;

/**
 * 奖惩记录
 */
public class RewardsPunishmentsListActivity extends PlainActivity {

    public static void open(YNCommonActivity activity) {
        Screens.open(activity, RewardsPunishmentsListActivity.class, -1);
    }

    @Override
    protected String getPlainTitle() {
        return "奖惩记录";
    }
}
