package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 申请转单 for the order of extra "orderId" (array ant_activity_turn_order).
 */
public class TurnOrderActivity extends BaseOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_reason);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("申请转单");
        setClickListeners(new int[]{R.id.submit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String reason = ((EditText) findViewById(R.id.reason)).getText().toString().trim();
            if (StringUtil.isEmpty(reason)) {
                ToastUtil.showNormalMessage("请填写转单原因");
                return;
            }
            new YNController(this, this).sendMessage(R.array.ant_http_turn_order, new String[]{getIntentString("orderId"), reason});
        }
    }

    public void onSuccess(String data) {
        ToastUtil.showNormalMessage("转单申请已提交");
        finish();
    }
}
