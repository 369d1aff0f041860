package com.app.antmechanic.view.home;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.controller.OrderMainController;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.order.OrderTextView;
import com.app.antmechanic.view.order.OrderTimeTextView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnProxyBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list. Before binding, OrderMainController writes each row's buttons (button1..3,
 * buttonType1..3, select1..3, redNum1..3) and status tags (yc/yb/yt1..) and the list adds its
 * "title". A tap on a row's OrderTextView runs that button's action; a tap elsewhere on the row
 * opens the order, unless the list's OnBackListener handles it.
 */
public class OrderListView extends PageListView {

    private OrderMainController mOrderMainController;
    private OnHttpRefreshListener mOnHttpRefreshListener;
    private int mType;
    private List<OrderTimeTextView> mTimeViews = new ArrayList<>();

    public OrderListView(Context context) {
        super(context);
        init(context);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        while (!(context instanceof YNCommonActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        mOrderMainController = new OrderMainController((YNCommonActivity) context);
        setOnBackListener(null);
    }

    /**
     * Order type label and the first product, e.g. "送+装 岩板餐桌等2件".
     */
    public static String getTextTitle(JSON order) {
        int type = order.getInt("order_type");
        String title = type == 2 ? "送+装" : (type == 1 || type == 4) ? "单安装" : "售后";
        JSON products = new JSON(order.getString("products"));
        if (products.next()) {
            title += " " + products.getString("product_name");
            if (products.size() > 1) {
                title += "等" + products.size() + "件";
            }
        }
        return title;
    }

    /**
     * Called again after an action succeeds, so the list can be reloaded.
     */
    public void setOnHttpRefreshListener(OnHttpRefreshListener listener) {
        mOnHttpRefreshListener = listener;
        mOrderMainController.setOnHttpRefreshListener(listener);
    }

    /**
     * The status tab (or exception type) this list shows.
     */
    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        super.setOnBackListener(new OnProxyBackListener(listener) {
            @Override
            public boolean onItemClick(View v, int position, Object data) {
                if (!super.onItemClick(v, position, data)) {
                    OrderDetailActivity.open(getContext(), ((JSON) data).getString("order_id"));
                }
                return true;
            }
        });
    }

    @Override
    protected String onRow(JSON json) {
        mOrderMainController.getButtonInfo(json);
        mOrderMainController.dealStatusTag(json, json.getInt("order_status"));
        json.put("title", getTextTitle(json));
        return json.toString();
    }

    /**
     * The countdowns of the old rows stop before the rows are rebuilt, and when the list goes.
     */
    @Override
    public void notifyDataSetChanged() {
        stopTimes();
        super.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimes();
        super.onDetachedFromWindow();
    }

    private void stopTimes() {
        for (OrderTimeTextView timeView : mTimeViews) {
            timeView.stop();
        }
        mTimeViews.clear();
    }

    @Override
    public void setViewData(View row, int position, final String data) {
        super.setViewData(row, position, data);
        bindRow(row, new JSON(data), data);
    }

    /**
     * Gives every OrderTextView its action and highlight, and starts the grab countdown
     * (grab_time_left seconds) of an OrderTimeTextView.
     */
    private void bindRow(View view, final JSON json, final String data) {
        if (view instanceof OrderTextView) {
            final OrderTextView textView = (OrderTextView) view;
            int index = textView.getIndex();
            textView.setOrderType(json.getInt("buttonType" + index));
            textView.setSelected("true".equals(json.getString("select" + index)));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOrderMainController.jump(json, data, textView);
                }
            });
        } else if (view instanceof OrderTimeTextView) {
            OrderTimeTextView timeView = (OrderTimeTextView) view;
            mTimeViews.add(timeView);
            timeView.setOnTimeListener(new OrderTimeTextView.OnTimeListener() {
                @Override
                public void onStop() {
                    if (mOnHttpRefreshListener != null) {
                        mOnHttpRefreshListener.onHttpRefresh();
                    }
                }
            });
            timeView.setTime("300".equals(json.getString("order_status")) ? json.getInt("grab_time_left") : 0);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRow(group.getChildAt(i), json, data);
            }
        }
    }
}
