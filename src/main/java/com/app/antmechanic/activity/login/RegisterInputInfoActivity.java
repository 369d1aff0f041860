/*
 * Shows the plain layout titled 填写资料 with the default empty body.
 */
package com.app.antmechanic.activity.login;

import com.app.antmechanic.activity.PlainActivity;

/**
 * 填写资料
 */
public class RegisterInputInfoActivity extends PlainActivity {

    @Override
    protected String getPlainTitle() {
        return "填写资料";
    }
}
