package com.yn.framework.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.review.YNListView;

/**
 * Pull to refresh. onRefresh runs the refresh action a screen set, or else sends the request of
 * the first list with an ynHttpId inside it again; refreshing stops on the reply.
 */
public class YNSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private Runnable mRefreshAction;

    public YNSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public YNSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    /**
     * The action run on refresh instead of the list's request; it must call setRefreshing(false)
     * when done.
     */
    public void setRefreshAction(Runnable action) {
        mRefreshAction = action;
    }

    @Override
    public void onRefresh() {
        setRefreshing(true);
        if (mRefreshAction != null) {
            mRefreshAction.run();
            return;
        }
        YNListView listView = findList(this);
        if (listView == null) {
            setRefreshing(false);
            return;
        }
        listView.reSendHttp(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });
    }

    private static YNListView findList(View view) {
        if (view instanceof YNListView && ((YNListView) view).getYJNView().getHttpId() != 0) {
            return (YNListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                YNListView listView = findList(group.getChildAt(i));
                if (listView != null) {
                    return listView;
                }
            }
        }
        return null;
    }
}
