/*
 * A PlainActivity whose only own part is its bar title 邀请好友.
 */
package com.app.antmechanic.activity.own;

import com.app.antmechanic.activity.PlainActivity;

/**
 * 邀请好友
 */
public class InvitationFriendsJoinActivity extends PlainActivity {

    @Override
    protected String getPlainTitle() {
        return "邀请好友";
    }
}
