/*
 * Lists orders of one exception type in OrderListView, titled by the caller, and reloads the list
 * when that view asks for a refresh.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.os.Bundle;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.interfaceview.OnHttpRefreshListener;

/**
 * Orders of one exception type (催单 8, 挂起 11, 预警 10, 售后 12), titled with its name.
 */
public class OrderExceptionClassifyActivity extends YNCommonActivity implements OnHttpRefreshListener {

    public static void open(Context context, String title, int type) {
        // The type goes as a string extra, so 挂起 opened with 11 arrives as "11".
        Screens.open(context, OrderExceptionClassifyActivity.class, -1, "title", title, "type", String.valueOf(type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_order_exception_classify);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView};
    }

    @Override
    protected String[][] getHttpValue() {
        // A single row for the list: an empty first value and the type string.
        return new String[][]{{"", getIntentString("type")}};
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData(getIntentString("title"));
        ((OrderListView) findView(R.id.orderListView)).setOnHttpRefreshListener(this);
    }

    @Override
    public void onHttpRefresh() {
        // Reruns the same request with the same type.
        sendHttp();
    }
}
