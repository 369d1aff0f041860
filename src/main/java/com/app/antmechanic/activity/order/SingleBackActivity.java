/*
 * Asks for a reason and sends it with the order id for the request in mHttpId; the three protected
 * fields set the title and prompts, the intent key and the request, so a subclass changes them to
 * reuse the flow.
 */
package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 申请退单 for the order of extra "KEY_ID". TurnOrderActivity asks for 转单 the same way.
 */
public class SingleBackActivity extends BaseOrderActivity {

    protected String mName = "退单";
    protected String mKey = "KEY_ID";
    protected int mHttpId = R.array.ant_http_apply_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_reason);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // With the defaults the title reads 申请退单.
        mBarController.setViewData("申请" + mName);
        setClickListeners(new int[]{R.id.submit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String reason = ((EditText) findViewById(R.id.reason)).getText().toString().trim();
            if (StringUtil.isEmpty(reason)) {
                // With the defaults the toast reads 请填写退单原因 and nothing is sent.
                ToastUtil.showNormalMessage("请填写" + mName + "原因");
                return;
            }
            new YNController(this, this).sendMessage(mHttpId, new String[]{getIntentString(mKey), reason});
        }
    }

    public void onSuccess(String data) {
        // Finishes without setResult; success shows only in the toast.
        ToastUtil.showNormalMessage(mName + "申请已提交");
        finish();
    }
}
