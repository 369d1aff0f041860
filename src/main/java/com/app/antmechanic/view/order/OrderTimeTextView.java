/*
 * Shows a countdown for accepting an order. setTime starts a java.util.Timer that posts an empty
 * message each second to a main-looper Handler, so the text changes on the UI thread. The handler
 * works out the seconds left from wall-clock time and renders them as mm:ss inside a fixed
 * sentence. At zero it notifies the listener and cancels the timer.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class OrderTimeTextView extends AppCompatTextView {
    private Timer mTimer;
    private long mTime = 0;
    private Handler mHandler;

    public OrderTimeTextView(Context context) {
        super(context);
        init();
    }


    public OrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The countdown comes from elapsed time since mStartTime, not a tick count, so
                // late ticks cause no drift. For example, mTime 1800 with 65 500 ms elapsed gives
                // 1800 - 65 = 1735, which is min 28, second 55, shown as "28:55".
                long time = mTime - (System.currentTimeMillis() - mStartTime) / 1000;
                int min = (int) (time / 60);
                int second = (int) (time - min * 60);
                String str = getTwo(min) + ":" + getTwo(second);
                setText(Html.fromHtml("请半小时内确认接单，还有<font color=\"red\">" + str + "</font>分钟自动取消"));

                // Checked after the text is set, so the final value is rendered first. The view is
                // hidden only when a listener is set, but the timer is cancelled either way.
                if (time <= 0) {
                    if (mOnTimeListener != null) {
                        setVisibility(GONE);
                        mOnTimeListener.onStop();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        };
    }

    /**
     * Left-pads one-digit values: 5 becomes "05", while 12 stays "12".
     */
    private String getTwo(int i) {
        String str = String.valueOf(i);
        if (str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    private long mStartTime = 0;

    private long ALL = 1800;

    /**
     * time is in seconds. Any new value cancels a running timer; a positive one starts from now.
     */
    public void setTime(long time) {
        if (time <= 0) {
            setVisibility(GONE);
            stop();
        } else {
            setVisibility(VISIBLE);
            this.mTime = time;
            mStartTime = System.currentTimeMillis();
            // Cancels the previous timer so two timers never post ticks to the same view.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };
            // A zero delay renders the first value at once, then again every 1000 ms.
            mTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Timer.cancel() may be called again later, for example by setTime, without error.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public interface OnTimeListener {
        void onStop();
    }

    private OnTimeListener mOnTimeListener;

    public void setOnTimeListener(OnTimeListener listener) {
        mOnTimeListener = listener;
    }
}
