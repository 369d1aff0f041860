/*
 * Shows the collection number from the id extra and, on the collect button, sends one collect
 * request with it; a success reply sets A_REFRESH with an empty intent and closes the screen.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.review.manager.YNController;

/**
 * 收款: collects the added charge with extra "id" (order_dividend_id); returns 1014.
 */
public class AddMoneyDetailNewActivity extends BaseOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_add_money_detail_new);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("收款");
        ((TextView) findViewById(R.id.content)).setText("收款单号：" + getIntentString("id"));
        setClickListeners(new int[]{R.id.collect});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.collect) {
            // Each press sends a new request; the id is the only value.
            new YNController(this, this).sendMessage(R.array.ant_http_collect_money, new String[]{getIntentString("id")});
        }
    }

    public void onSuccess(String data) {
        // The result carries no extras, only its code.
        setResult(ActivityIntentRequest.A_REFRESH, new Intent());
        finish();
    }
}
