/*
 * A window showing an order's code image loaded from a server URL, plus a countdown to automatic
 * confirmation. Both buttons close the window and then call the same click listener with a null
 * view.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNImageView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

public class ScanCodeFloatWindow extends FloatWindow {

    private YNImageView mCodeImageView;

    private YNTextView mTimeTextView;

    private long mFinishTime;

    private View.OnClickListener mOnClickListener;

    public ScanCodeFloatWindow(Context context) {
        super(R.layout.float_window_scan_verification_code_view, context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        YNTextView scan_button = (YNTextView) view.findViewById(R.id.scan_button);
        scan_button.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                ScanCodeFloatWindow.this.close();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null);
                }
                return !super.onItemClick(view, position, object);
            }
        });
        YNTextView no_scan_button = (YNTextView) view.findViewById(R.id.no_scan_button);
        no_scan_button.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                ScanCodeFloatWindow.this.close();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null);
                }
                return !super.onItemClick(view, position, object);
            }
        });
        mTimeTextView = (YNTextView) view.findViewById(R.id.lastTime);
        mCodeImageView = (YNImageView) view.findViewById(R.id.code);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // one week after the finish time
        long remainingTime = 604800000L - System.currentTimeMillis() + mFinishTime;
        if (remainingTime > 0) {
            String timeTwoCH = TimeUtil.getTimeTwoCH(remainingTime);
            // Turns "时" into "小时" (hours), and the text reads "剩…自动确认" (… left until automatic
            // confirmation).
            int index = timeTwoCH.indexOf("时");
            if (index != -1) {
                timeTwoCH = timeTwoCH.replace("时", "小时");
            }
            mTimeTextView.setVisibility(View.VISIBLE);
            mTimeTextView.setText("剩" + timeTwoCH + "自动确认");
        } else {
            mTimeTextView.setVisibility(View.GONE);
        }
    }

    public void show(String id, long finishTime, View.OnClickListener onClickListener){
        // Stored before the base show, so the finish time is set when setViewData computes the
        // countdown.
        mFinishTime = finishTime;
        super.show();
        String url = BuildConfig.getHost(2) + "app/customer/code?order_id=" + id;
        // The image is requested as a 200dp square, converted to pixels.
        int size = SystemUtil.dipTOpx(200);
        NetworkPhotoTask task = NetworkPhotoTask.build(url, size, size);
        mCodeImageView.setImageParams(task);
        // Set after showing; the buttons read it only when tapped.
        mOnClickListener = onClickListener;
    }

}
