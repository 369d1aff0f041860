/*
 * Shows the order's added-charge list, offers a call to the business and a cancel button whose
 * meaning depends on the arbitrate extra. Cancel opens a confirm box; its right button sends
 * either the charge cancel or the arbitration cancel, and a success reply sets the matching result
 * and closes the screen.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 加价详情: lists the order's added-charge records. Cancel returns 1013; opened with 1 the
 * arbitration is cancelled instead and 1015 comes back.
 */
public class AddMoneyDetailActivity extends BaseOrderActivity {

    /**
     * True only when the arbitrate extra is exactly "1"; it picks the button text, the prompt, the
     * request and the result code.
     */
    private boolean mIsArbitrate;

    public static void open(Context context, String orderId, String businessCellphone, String orderIncreaseId) {
        // Defaults to 0, the plain added-charge cancel.
        open(context, orderId, businessCellphone, orderIncreaseId, 0);
    }

    public static void open(Context context, String orderId, String businessCellphone, String orderIncreaseId, int arbitrate) {
        // The request code is A_CANCEL_ADD_MONEY in both modes; the int mode travels as a string
        // extra, e.g. 1 as "1".
        Screens.open(context, AddMoneyDetailActivity.class, ActivityIntentRequest.A_CANCEL_ADD_MONEY, "orderId", orderId,
                "cellphone", businessCellphone, "id", orderIncreaseId, "arbitrate", String.valueOf(arbitrate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_add_money_detail);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.list};
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{getIntentString("orderId")}};
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mIsArbitrate = "1".equals(getIntentString("arbitrate"));
        mBarController.setViewData("加价详情");
        ((TextView) findViewById(R.id.cancel)).setText(mIsArbitrate ? "撤销仲裁" : "撤销加价");
        // With no cellphone the call button is hidden, so the call branch of onClick is not
        // reached through it.
        if (StringUtil.isEmpty(getIntentString("cellphone"))) {
            findViewById(R.id.call).setVisibility(View.GONE);
        }
        setClickListeners(new int[]{R.id.cancel, R.id.call});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancel) {
            showRemindBox(new String[]{"取消", "确定"}, mIsArbitrate ? "撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理"
                    : "确定撤销加价申请？", "温馨提示", 1);
        } else if (v.getId() == R.id.call) {
            SystemUtil.callPhone(this, getIntentString("cellphone"));
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        if (mIsArbitrate) {
            // The arbitration cancel takes the orderIncreaseId and "3"; EmptyRunDetailActivity
            // sends the same request with "2".
            new YNController(this, this).sendMessage(R.array.ant_http_worker_arbitrate_cancel,
                    new String[]{getIntentString("id"), "3"});
        } else {
            // The charge cancel needs both the order id and the record id.
            new YNController(this, this).sendMessage(R.array.ant_http_cancel_add_money,
                    new String[]{getIntentString("orderId"), getIntentString("id")});
        }
    }

    public void onSuccess(String data) {
        setResult(mIsArbitrate ? ActivityIntentRequest.A_CANCEL_ARBITRATE : ActivityIntentRequest.A_CANCEL_ADD_MONEY, new Intent());
        finish();
    }
}
