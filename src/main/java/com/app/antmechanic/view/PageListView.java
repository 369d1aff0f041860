package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List whose reply is {"count": n, "list": [rows]}. Each reply reports its count to the
 * OnPageSizeListener; a plain array counts its rows.
 */
public class PageListView extends YNListView {

    public interface OnPageSizeListener {
        void onPage(String pageSize);
    }

    private OnPageSizeListener mOnPageSizeListener;
    private boolean mIsFirstHttp = true;

    public PageListView(Context context) {
        super(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageSizeListener(OnPageSizeListener onPageSizeListener) {
        mOnPageSizeListener = onPageSizeListener;
    }

    /**
     * false while a request only refreshes rows already shown, so no loading state is needed.
     */
    public void setFirstHttp(boolean firstHttp) {
        mIsFirstHttp = firstHttp;
    }

    public boolean isFirstHttp() {
        return mIsFirstHttp;
    }

    @Override
    protected List<String> onHttpInfo(String info) {
        JSON json = new JSON(info);
        String count = json.getString("count");
        List<String> rows = new ArrayList<>();
        while (json.next()) {
            rows.add(onRow(json));
        }
        if (StringUtil.isEmpty(count)) {
            count = String.valueOf(rows.size());
        }
        if (mOnPageSizeListener != null) {
            mOnPageSizeListener.onPage(count);
        }
        return rows;
    }

    /**
     * The text of one row; json's current element is the row.
     */
    protected String onRow(JSON json) {
        return json.toString();
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return true;
    }
}
