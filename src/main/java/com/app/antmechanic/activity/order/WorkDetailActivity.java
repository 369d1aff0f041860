/*
 * Complaint detail screen: it inflates activity_work_detail, ties one request to the view
 * R.id.layout with the intent's "id" extra as its only value, and titles the bar 客诉详情.
 */
package com.app.antmechanic.activity.order;

import android.os.Bundle;

import com.app.antmechanic.R;

/**
 * 客诉详情 (array ant_activity_work_detail, extra "id"): loads and shows the complaint.
 */
public class WorkDetailActivity extends BaseOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_work_detail);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // One row of values for each view id in getHttpId, in the same order.
        return new String[][]{{getIntentString("id")}};
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("客诉详情");
    }
}
