/*
 * Fills the layout from the shipping_futile JSON passed in, offers a call to the business and a
 * cancel whose meaning the jump extra selects. Confirming sends either the fee cancel or the
 * arbitration cancel with the record id read from that same JSON, and success sets the matching
 * result and finishes.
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
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 空跑费详情: shows the shipping_futile record. Cancel returns 1020; with jump 1 the
 * arbitration is cancelled instead and 1015 comes back.
 */
public class EmptyRunDetailActivity extends BaseOrderActivity {

    /**
     * True only when jump is exactly "1"; decides the button text, prompt, request and result
     * code.
     */
    private boolean mIsArbitrate;

    public static void open(Context context, String shippingFutile, String businessCellphone, int jump) {
        // The whole record goes as one string extra; the request code is A_CANCEL_EMPTY_RUN in
        // both modes.
        Screens.open(context, EmptyRunDetailActivity.class, ActivityIntentRequest.A_CANCEL_EMPTY_RUN, "json", shippingFutile,
                "cellphone", businessCellphone, "jump", String.valueOf(jump));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_empty_run_detail);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mIsArbitrate = "1".equals(getIntentString("jump"));
        mBarController.setViewData("空跑费详情");
        ((YNLinearLayout) findView(R.id.layout)).setData(getIntentString("json"));
        ((TextView) findViewById(R.id.cancel)).setText(mIsArbitrate ? "撤销仲裁" : "撤销空跑费");
        // No cellphone hides the call button.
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
                    : "确定撤销空跑费申请？", "温馨提示", 1);
        } else if (v.getId() == R.id.call) {
            SystemUtil.callPhone(this, getIntentString("cellphone"));
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        // The id is parsed from the passed record at confirm time, so no request loads it.
        String futileId = new JSON(getIntentString("json")).getString("id");
        if (mIsArbitrate) {
            // Same request as the arbitration cancel in AddMoneyDetailActivity, which sends "3"
            // with its own id.
            new YNController(this, this).sendMessage(R.array.ant_http_worker_arbitrate_cancel, new String[]{futileId, "2"});
        } else {
            new YNController(this, this).sendMessage(R.array.ant_http_cancel_apply_empty_run, new String[]{futileId});
        }
    }

    public void onSuccess(String data) {
        // The result code follows mIsArbitrate; the intent is empty.
        setResult(mIsArbitrate ? ActivityIntentRequest.A_CANCEL_ARBITRATE : ActivityIntentRequest.A_CANCEL_EMPTY_RUN, new Intent());
        finish();
    }
}
