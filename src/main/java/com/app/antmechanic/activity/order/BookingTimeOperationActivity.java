/*
 * Shows the customer and address, opens the time picker right away and again on tapping the time
 * field; each picked time is formatted, shown and sent as the booking. A success reply returns
 * A_BOOK_TIME with the last formatted time and closes the screen.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.Screens;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 预约时间: picks the visit time and sends the booking; returns A_BOOK_TIME with "bookTime".
 */
public class BookingTimeOperationActivity extends BaseOrderActivity implements ChooseTimeFloatWindow.OnSelectTimeListener {

    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private TextView mTimeTextView;
    /**
     * Last picked time as text; onSuccess returns it, so with two picks before a reply the later
     * one is returned.
     */
    private String mBookTime;

    public static void open(Context context, String customerName, String customerMobile, String businessCellphone,
                            String address, String orderId, String aStatus) {
        // Started for R_BOOK_TIME when the context is an activity; all six values travel as string
        // extras.
        Screens.open(context, BookingTimeOperationActivity.class, ActivityIntentRequest.R_BOOK_TIME,
                "customerName", customerName, "customerMobile", customerMobile, "businessCellphone", businessCellphone,
                "address", address, "orderId", orderId, "aStatus", aStatus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_booking_time_operation);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarController.setViewData("预约时间");
        ((TextView) findViewById(R.id.customer)).setText("客户：" + getIntentString("customerName") + "  " + getIntentString("customerMobile"));
        ((TextView) findViewById(R.id.address)).setText("地址：" + getIntentString("address"));
        mTimeTextView = (TextView) findViewById(R.id.bookTime);
        mChooseTimeFloatWindow = new ChooseTimeFloatWindow(this);
        setClickListeners(new int[]{R.id.bookTime, R.id.callCustomer});
        // Posting defers the first picker until the current setup call has returned, instead of
        // opening it in the middle of setViewData.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mChooseTimeFloatWindow.show(BookingTimeOperationActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bookTime) {
            mChooseTimeFloatWindow.show(this);
        } else if (v.getId() == R.id.callCustomer) {
            SystemUtil.callPhone(this, getIntentString("customerMobile"));
        }
    }

    @Override
    public void onSelect(long time) {
        mChooseTimeFloatWindow.close();
        // The millisecond time is formatted to minutes in the device time zone, e.g. 9:05 pm
        // becomes "21:05" after the date; seconds are dropped.
        mBookTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        mTimeTextView.setText(mBookTime);
        // Every pick sends at once; there is no separate confirm step.
        new YNController(this, this).sendMessage(R.array.ant_http_booking_time, new String[]{getIntentString("orderId"), mBookTime});
    }

    /**
     * Month changes in the picker need no action here.
     */
    @Override
    public void onSelectYYYYMM(String yymm) {
    }

    public void onSuccess(String data) {
        Intent intent = new Intent();
        intent.putExtra("bookTime", mBookTime);
        setResult(ActivityIntentRequest.A_BOOK_TIME, intent);
        finish();
    }
}
