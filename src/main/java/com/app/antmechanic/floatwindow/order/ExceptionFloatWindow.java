/*
 * Record window for an exception or hang. show stores the title and three pre-formatted lines,
 * then opens the window. setViewData copies each into its TextView and hides the empty ones. The
 * close view dismisses the window.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * Shows an exception or hang record: a title and up to three pre-formatted lines. An empty line
 * is hidden.
 */
public class ExceptionFloatWindow extends FloatWindow {

    /**
     * mLines[i] feeds mViews[i]: 0 title, 1 time, 2 reason, 3 remark, matching the id order in
     * initView.
     */
    private String[] mLines = new String[4];
    private TextView[] mViews = new TextView[4];

    public ExceptionFloatWindow(Context context) {
        super(R.layout.float_exception, context, SystemUtil.dipTOpx(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void show(String title, String timeLine, String reasonLine, String remarkLine) {
        // The array is replaced on each show, so no line carries over from a previous record.
        mLines = new String[]{title, timeLine, reasonLine, remarkLine};
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        int[] ids = {R.id.exceptionTitle, R.id.exceptionTime, R.id.exceptionReason, R.id.exceptionRemark};
        for (int i = 0; i < ids.length; i++) {
            mViews[i] = (TextView) view.findViewById(ids[i]);
        }
        view.findViewById(R.id.exceptionClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        for (int i = 0; i < mViews.length; i++) {
            mViews[i].setText(mLines[i]);
            // An empty title is hidden like any other line.
            mViews[i].setVisibility(StringUtil.isEmpty(mLines[i]) ? View.GONE : View.VISIBLE);
        }
    }
}
