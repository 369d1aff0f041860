/*
 * Plain screen that reads the order JSON extra and lists its shipping status, order id, receiver
 * name and address, one per line.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;

import com.app.antmechanic.activity.PlainActivity;
import com.app.antmechanic.activity.Screens;
import com.yn.framework.data.JSON;

/**
 * 物流信息 of the order handed over as JSON.
 */
public class ShippingActivity extends PlainActivity {

    public static void open(Context context, String orderJson) {
        Screens.open(context, ShippingActivity.class, -1, "order", orderJson);
    }

    @Override
    protected String getPlainTitle() {
        return "物流信息";
    }

    @Override
    protected String getPlainText() {
        // The extra is parsed once; all four lines come from this one object.
        JSON json = new JSON(getIntentString("order"));
        return "物流状态：" + json.getString("yjnShaping") + "\n订单号：" + json.getString("order_id")
                + "\n收货人：" + json.getString("customer_name") + "\n收货地址：" + json.getString("address");
    }
}
