package com.yn.framework.view;

import android.app.Activity;

/**
 * Sets the screen title on the top bar (when the layout has one) and on the activity.
 */
public class TopBarController {

    private Activity mActivity;
    private TopBarView mBarView;

    public TopBarController(Activity activity, TopBarView barView) {
        mActivity = activity;
        mBarView = barView;
    }

    public void setViewData(String title) {
        mActivity.setTitle(title);
        if (mBarView != null) {
            mBarView.setTitle(title);
        }
    }
}
