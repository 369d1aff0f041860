/*
 * Shows one status-filtered list of orders inside the calendar screen, with the top bar hidden and
 * a placeholder view shown while a load returns no data. The list's request takes STATUS[mIndex]
 * as its only value, and a successful response is followed by a redraw of the list 200 ms later.
 * Each page size the list reports is passed on, together with mIndex, to the listener set through
 * setOnListPageSizeListener. Pull refreshes and later resumes send the request again, with the
 * list's first-http flag cleared while it is sent.
 */
package com.app.antmechanic.fragment.calendar;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.view.YNSwipeRefreshLayout;

/**
 * 日历详情
 */
public class CalendarDetailFragment extends YNAutomaticFragment implements OnHttpRefreshListener {

    private OrderListView mOrderListView;

    private View mNullLayout;

    private YNSwipeRefreshLayout mYNSwipeRefreshLayout;

    /**
     * Maps mIndex to the status value sent with the request; index 4 sends "0", so mIndex must
     * stay within 0 to 4 or getHttpValue throws.
     */
    private static String[] STATUS = {"1", "2", "3", "4", "0"};

    public interface OnListPageSizeListener {
        void pageSize(int index, String pageNum);
    }

    private OnListPageSizeListener mOnListPageSizeListener;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView};
    }

    @Override
    protected String[][] getHttpValue() {
        // One row of values for each id in getHttpId; for example mIndex 2 gives {{"3"}}.
        return new String[][]{{STATUS[mIndex]}};
    }

    @Override
    public void onHttpSuccess(Object data, View mView) {
        super.onHttpSuccess(data, mView);
        // The redraw runs on the handler after 200 ms, and the null check skips it if the list
        // view was never looked up.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderListView != null) {
                    mOrderListView.notifyDataSetChanged();
                }
            }
        }, 200);

    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderListView = (OrderListView) findViewById(R.id.orderListView);
        mNullLayout = findViewById(R.id.noOrder);
        mYNSwipeRefreshLayout = (YNSwipeRefreshLayout)findViewById(R.id.YNSwipeRefreshLayout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mOrderListView.setOnHttpRefreshListener(this);
        mOrderListView.setType(mIndex);
        mOrderListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {

            @Override
            public void onPage(String pageSize) {
                // The outer listener is optional; without one, page sizes are dropped.
                if (mOnListPageSizeListener != null) {
                    // mIndex is passed along so the receiver can tell which page reported the
                    // size.
                    mOnListPageSizeListener.pageSize(mIndex, pageSize);
                }

            }
        });

        // The item click handler only defers to the base listener's behaviour.
        mOrderListView.setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int position, Object data) {
                return super.onItemClick(view, position, data);
            }
        });

    }

    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        // Refreshes on every resume except the first.
        mYNSwipeRefreshLayout.onRefresh();
    }

    @Override
    public void showLoadDataNullView() {
        mNullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mNullLayout.setVisibility(View.GONE);
    }

    public void setOnListPageSizeListener(OnListPageSizeListener mOnListPageSizeListener) {
        this.mOnListPageSizeListener = mOnListPageSizeListener;
    }

    @Override
    public void onHttpRefresh() {
        // The list sees the flag as false only while this request is sent, and it is set back to
        // true for later loads.
        mOrderListView.setFirstHttp(false);
        sendHttp();
        mOrderListView.setFirstHttp(true);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar_detail;
    }
}
