package com.yn.framework.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

/**
 * Head area under a translucent status bar: init() pads it by the status bar height when the
 * activity draws under the bar.
 */
public class TopBarHeadView extends LinearLayout {

    public TopBarHeadView(Context context) {
        super(context);
    }

    public TopBarHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        Activity activity = FloatWindow.getActivity(getContext());
        if (activity instanceof YNCommonActivity && ((YNCommonActivity) activity).isStatusBar()) {
            setPadding(getPaddingLeft(), (int) SystemUtil.getStatusHeight(), getPaddingRight(), getPaddingBottom());
        }
    }
}
