/*
 * A PlainActivity whose only own part is its bar title 微信通知.
 */
package com.app.antmechanic.activity.own;

import com.app.antmechanic.activity.PlainActivity;

/**
 * 微信通知
 */
public class AddWeChatNoticeActivity extends PlainActivity {

    @Override
    protected String getPlainTitle() {
        return "微信通知";
    }
}
