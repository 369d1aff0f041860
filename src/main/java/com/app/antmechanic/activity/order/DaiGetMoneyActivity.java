/*
 * Plain screen listing the collected amount and order number from its extras.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;

/**
 * 代收款
 */
public class DaiGetMoneyActivity extends PlainActivity {

    public static void open(Context context, String receiptAmount, String orderId) {
        // A request code of -1 starts it without expecting a result.
        Screens.open(context, DaiGetMoneyActivity.class, -1, "amount", receiptAmount, "orderId", orderId);
    }

    @Override
    protected String getPlainTitle() {
        return "代收款";
    }

    @Override
    protected String getPlainText() {
        // Amount "100" and order "A1" give two lines: 代收金额：￥100 and 订单号：A1.
        return "代收金额：￥" + getIntentString("amount") + "\n订单号：" + getIntentString("orderId");
    }
}
