/*
 * Loads the refund record into the layout once, prefilling the amount box from the pay amount
 * extra or, when the record has one, its own amount. Agree and refuse each open a confirm box
 * whose id becomes the review decision, sent with the record id and the typed amount; the reply's
 * status and amount go back with RESULT_OK.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 退单审核 (array ant_apply_return_money, extras "id" and "pay_amount", request code 1010): shows
 * the refund record, agrees ("1") or refuses ("2"); returns the reply's "status" and "amount".
 */
public class ApplyReturnMoneyActivity extends BaseOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_apply_return_money);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // The record id is the one value for the single layout id.
        return new String[][]{{getIntentString("id")}};
    }

    /**
     * The record loads once, so that an amount typed in stays when the screen comes back.
     */
    @Override
    protected boolean isHttpResume() {
        return false;
    }

    @Override
    public Object onHttpDetailSuccess(Object result, View view) {
        super.onHttpDetailSuccess(result, view);
        // The refund record's amount is the default refund; the order's pay amount otherwise.
        String amount = new JSON(result.toString()).getString("amount");
        // An empty amount leaves whatever the box already holds, such as the pay amount set in
        // setViewData.
        if (!StringUtil.isEmpty(amount)) {
            ((EditText) findViewById(R.id.amount)).setText(amount);
        }
        return result;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("退单审核");
        ((EditText) findViewById(R.id.amount)).setText(getIntentString("pay_amount"));
        setClickListeners(new int[]{R.id.agree, R.id.refuse});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.agree) {
            // Box id 1 means agree; refuse uses 2, and onRemindBoxRightButtonClick sends that id
            // as the decision.
            showRemindBox(new String[]{"取消", "确定"}, "确定同意退款？", "退单审核", 1);
        } else if (v.getId() == R.id.refuse) {
            showRemindBox(new String[]{"取消", "确定"}, "确定拒绝退款？", "退单审核", 2);
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        String amount = ((EditText) findViewById(R.id.amount)).getText().toString().trim();
        // The confirm id becomes the second value: agreeing sends {id, "1", amount}, refusing {id,
        // "2", amount}.
        new YNController(this, this).sendMessage(R.array.ant_http_refund_review, new String[]{getIntentString("id"), String.valueOf(id), amount});
    }

    public void onSuccess(String data) {
        JSON json = new JSON(data);
        Intent intent = new Intent();
        // Both values come from the reply, not from the amount typed here.
        intent.putExtra("status", json.getString("status"));
        intent.putExtra("amount", json.getString("amount"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
