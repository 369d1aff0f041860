package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 申请退单 for the order of extra "KEY_ID".
 */
public class SingleBackActivity extends BaseOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_reason);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("申请退单");
        setClickListeners(new int[]{R.id.submit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String reason = ((EditText) findViewById(R.id.reason)).getText().toString().trim();
            if (StringUtil.isEmpty(reason)) {
                ToastUtil.showNormalMessage("请填写退单原因");
                return;
            }
            new YNController(this, this).sendMessage(R.array.ant_http_apply_refund, new String[]{getIntentString("KEY_ID"), reason});
        }
    }

    public void onSuccess(String data) {
        ToastUtil.showNormalMessage("退单申请已提交");
        finish();
    }
}
