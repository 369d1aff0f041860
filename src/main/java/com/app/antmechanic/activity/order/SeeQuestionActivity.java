/*
 * Shows a remind text when given one and takes an amount and remark for one of two applications.
 * Both buttons share the amount check, then the pressed one picks the request; mIsEmptyRun carries
 * that choice to onSuccess, which returns the reply under the matching key and code and closes the
 * screen.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 遇到问题: applies for the empty-run fee (result 325, "httpInfo") or an added charge (result
 * "order_increase"), each the server's reply. Started for request code 8.
 */
public class SeeQuestionActivity extends BaseOrderActivity {

    /**
     * Set on each valid press and read in onSuccess.
     */
    private boolean mIsEmptyRun;

    /**
     * data is the list's remind text or the whole order JSON.
     */
    public static void open(Context context, String orderId, String data) {
        Screens.open(context, SeeQuestionActivity.class, ActivityIntentRequest.R_SEE_QUESTION, "orderId", orderId, "data", data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_see_question);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("遇到问题");
        String data = getIntentString("data");
        // Only a plain remind text is shown; the order JSON is not.
        if (!StringUtil.isEmpty(data) && !data.startsWith("{")) {
            ((TextView) findViewById(R.id.remind)).setText(data);
        }
        setClickListeners(new int[]{R.id.applyEmptyRun, R.id.applyAddMoney});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons send orderId, amount and remark; only the request differs.
        if (v.getId() == R.id.applyEmptyRun || v.getId() == R.id.applyAddMoney) {
            String amount = ((EditText) findViewById(R.id.amount)).getText().toString().trim();
            String remark = ((EditText) findViewById(R.id.remark)).getText().toString().trim();
            // Amounts are checked as numbers: "0" or "-5" are refused, "12.5" goes through; the
            // remark may be empty.
            if (StringUtil.parseDouble(amount) <= 0) {
                ToastUtil.showNormalMessage("请输入金额");
                return;
            }
            // Recorded before sending so onSuccess can tell which reply it handles.
            mIsEmptyRun = v.getId() == R.id.applyEmptyRun;
            new YNController(this, this).sendMessage(mIsEmptyRun ? R.array.ant_http_apply_empty_run : R.array.ant_http_apply_add_money,
                    new String[]{getIntentString("orderId"), amount, remark});
        }
    }

    public void onSuccess(String data) {
        Intent intent = new Intent();
        if (mIsEmptyRun) {
            // The raw reply goes back unchanged in both branches; only the key and result code
            // differ.
            intent.putExtra("httpInfo", data);
            setResult(ActivityIntentRequest.A_APPLY_EMPTY_RUN, intent);
        } else {
            intent.putExtra("order_increase", data);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
