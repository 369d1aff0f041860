/*
 * Base class for fragments that build their screen from a layout and then fill bound views from
 * network replies. onCreateView stores the inflated root first, because every lookup (top bar,
 * refresh layout, request views) searches it and returns null before then. A pull-to-refresh
 * layout named by getSwipeRefreshLayoutId calls sendHttp again, and the end of each request stops
 * its spinner. Subclasses hook in by overriding the empty init methods, the reply and empty-list
 * callbacks, onNotFirstResume and the reminder-box button callbacks.
 */
package com.yn.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.R;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNBinder;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.ContextManager;
import com.yn.framework.view.TopBarView;
import com.yn.framework.view.YNSwipeRefreshLayout;

/**
 * Fragment base: inflates getViewResource(), runs initTopBar, initView, initData, setViewData,
 * then sends the requests of the views in getHttpId(). Each reply goes to onHttpSuccess and is
 * then bound into its view; a list reply with no rows shows the empty view.
 */
public abstract class YNAutomaticFragment extends Fragment implements View.OnClickListener {

    protected YNCommonActivity mActivity;
    protected TopBarView mBarView;
    /**
     * Read from the "index" argument in onCreate; stays 0 when the fragment has no arguments.
     */
    protected int mIndex;
    private View mView;
    private Handler mHandler;
    /**
     * Lets onResume tell the first resume after creation from later returns to the screen.
     */
    private boolean mIsFirstResume = true;
    /**
     * Set only when the refresh view is a SwipeRefreshLayout; onDone uses it to stop the spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ContextManager.init(context);
        // mActivity stays null when the host activity is not a YNCommonActivity.
        if (context instanceof YNCommonActivity) {
            mActivity = (YNCommonActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to
        // container itself.
        mView = inflater.inflate(getViewResource(), container, false);
        initTopBar();
        initView();
        initData();
        setViewData();
        // mSwipeRefreshLayout is set here, before the first sendHttp, so that request's onDone can
        // find it.
        initSwipeRefreshLayout();
        sendHttp();
        return mView;
    }

    public abstract int getViewResource();

    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    private void initSwipeRefreshLayout() {
        // Cleared each time the view is created, so a layout without the refresh view does not
        // keep one from an earlier view.
        mSwipeRefreshLayout = null;
        View view = getSwipeRefreshLayoutId() == 0 ? null : findViewById(getSwipeRefreshLayoutId());
        // YNSwipeRefreshLayout is tested first, so it gets setRefreshAction instead of the plain
        // listener; its spinner is tracked below only if it is also a SwipeRefreshLayout.
        if (view instanceof YNSwipeRefreshLayout) {
            ((YNSwipeRefreshLayout) view).setRefreshAction(new Runnable() {
                @Override
                public void run() {
                    sendHttp();
                }
            });
        } else if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    sendHttp();
                }
            });
        }
        if (view instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        }
    }

    /**
     * mBarView is the layout's topBar view, or a detached one when the layout has none.
     */
    protected void initTopBar() {
        View bar = findViewById(R.id.topBar);
        mBarView = bar instanceof TopBarView ? (TopBarView) bar : new TopBarView(getContext());
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setViewData() {
    }

    protected int[] getHttpId() {
        return null;
    }

    protected String[][] getHttpValue() {
        return null;
    }

    public void onHttpSuccess(Object data, View view) {
    }

    /**
     * Sends the requests of the views in getHttpId() again.
     */
    public void sendHttp() {
        // getHttpId and getHttpValue are read again on every call, so a subclass can change
        // request arguments before a refresh.
        ScreenHttp.send(mView, getHttpId(), getHttpValue(), new ScreenHttp.Hook() {
            @Override
            public void onSuccess(View view, String data) {
                // A reply that arrives after the fragment was detached is dropped before any
                // callback or view is touched.
                if (!isAdded()) {
                    return;
                }
                // onHttpSuccess sees the reply first and cannot change it; unlike the activity
                // base, the binder always gets the unmodified reply text.
                onHttpSuccess(data, view);
                YNBinder.setData(view, data);
                // Only list views decide the empty state; with several list requests, the last
                // reply to arrive decides whether the empty view shows.
                if (view instanceof YNListView) {
                    if (((YNListView) view).getSize() == 0) {
                        showLoadDataNullView();
                    } else {
                        closeLoadDataNullView();
                    }
                }
            }

            @Override
            public void onDone() {
                // onDone also runs on errors, so a failed request still ends the spinner; the
                // first request to finish stops it even while others are still pending.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the activity base, a later resume does not send the requests again; subclasses
        // reload in onNotFirstResume if they need to.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            onNotFirstResume();
        }
    }

    public void onNotFirstResume() {
    }

    public void showLoadDataNullView() {
    }

    public void closeLoadDataNullView() {
    }

    @Override
    public void onClick(View v) {
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has run.
        return mView == null ? null : mView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findById(int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    public Handler getHandler() {
        // Created on first use and bound to the main looper, so posted tasks run on the UI thread
        // whichever thread calls this.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public void setOnClickListeners(int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void openNewActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * A reminder box; its buttons go to onRemindItemClick(which, id), then button 1 to
     * onRemindBoxLeftButtonClick(id) and button 2 to onRemindBoxRightButtonClick(id).
     */
    public void showRemindBox(String[] buttons, String message, String title, int id) {
        new RemindAlertDialog(getActivity()).show(buttons, title, message, id, new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int which, int id) {
                // The subclass's onRemindItemClick runs before the left or right callback, and its
                // result is what the dialog receives; buttons other than 1 and 2 reach only
                // onRemindItemClick.
                boolean keep = YNAutomaticFragment.this.onRemindItemClick(which, id);
                if (which == 1) {
                    onRemindBoxLeftButtonClick(id);
                } else if (which == 2) {
                    onRemindBoxRightButtonClick(id);
                }
                return keep;
            }
        });
    }

    public boolean onRemindItemClick(int index, int id) {
        // Default false; the value is passed back to the dialog unchanged.
        return false;
    }

    protected void onRemindBoxLeftButtonClick(int id) {
    }

    protected void onRemindBoxRightButtonClick(int id) {
    }
}
