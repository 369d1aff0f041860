/*
 * A centered window whose button opens UserBaseInfoActivity using the window's context, then
 * closes the window.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.yn.framework.remind.FloatWindow;

public class ImprovePersonalFloatWindow extends FloatWindow {

    public ImprovePersonalFloatWindow(Context context) {
        super(R.layout.float_improve_personal_view, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is opened before close() dismisses the window.
                UserBaseInfoActivity.open(mContext);
                close();
            }
        });
    }
}
