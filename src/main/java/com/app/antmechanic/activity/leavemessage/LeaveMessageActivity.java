/*
 * Loads the order's message list through the base request hooks and posts a new message on send;
 * after a successful post it clears the box and reloads the list so the new message shows.
 */
package com.app.antmechanic.activity.leavemessage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 在线沟通: the order's messages and a box to send one (extra "orderId").
 */
public class LeaveMessageActivity extends YNCommonActivity {

    public static void open(Context context, String orderId) {
        // A request code of -1 makes Screens start the screen plainly, with no result expected.
        Screens.open(context, LeaveMessageActivity.class, -1, "orderId", orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_leave_message);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.list};
    }

    @Override
    protected String[][] getHttpValue() {
        // One value row for the single list id: the order id from the extras.
        return new String[][]{{getIntentString("orderId")}};
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("在线沟通");
        setClickListeners(new int[]{R.id.send});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.send) {
            String content = ((EditText) findViewById(R.id.input)).getText().toString().trim();
            // Input is trimmed first, so text of only spaces counts as empty and nothing is sent.
            if (StringUtil.isEmpty(content)) {
                ToastUtil.showNormalMessage("请输入留言内容");
                return;
            }
            new YNController(this, this).sendMessage(R.array.ant_http_message_send, new String[]{getIntentString("orderId"), content});
        }
    }

    public void onSuccess(String data) {
        ((EditText) findViewById(R.id.input)).setText("");
        // Reloads the list through the same hooks, after the box has been emptied.
        sendHttp();
    }
}
