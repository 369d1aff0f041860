/*
 * Help-centre page: open passes the relative path app/help/index.html, which WebActivity prefixes
 * with host 0 because it holds no "://", and the bar reads 帮助中心.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;

import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.activity.util.WebActivity;

/**
 * 帮助中心: the help page on host 0.
 */
public class ServiceAndQuestionWebActivity extends WebActivity {

    public static void open(Context context) {
        Screens.open(context, ServiceAndQuestionWebActivity.class, -1, "url", "app/help/index.html");
    }

    @Override
    protected String getTitleText() {
        return "帮助中心";
    }
}
