/*
 * A full-width, 251dp-tall bottom sheet holding a TimeView picker. Types 0 and 3 use the full
 * date-time picker and report a long through onSelect. Other types pick a year and month and
 * report a string through onSelectYYYYMM. Every show overload ends in show(int, listener), which
 * stores the listener and type before calling the base show.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.util.view.TimeView;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

public class ChooseTimeFloatWindow extends FloatWindow {

    private OnSelectTimeListener mOnSelectTimeListener;

    public ChooseTimeFloatWindow(Context context) {
        super(R.layout.float_choose_time_window, context, ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dipTOpx(251), Gravity.BOTTOM);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        final TimeView timeView = (TimeView) view.findViewById(R.id.timeView);
        if (mType == 0 || mType == 3) {
            // In change-time mode the picker is told not to start from now.
            timeView.setIsNowStart(!mIsChangeTime);
            timeView.initYYMMSS(mType);
        } else {
            timeView.initYYMM(mType);
        }
        view.findViewById(R.id.okTime).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mType == 0 || mType == 3) {
                    // A time is reported only when it is positive and a listener is set. OK leaves
                    // the window open; only cancel closes it.
                    if (timeView.getTime() > 0 && mOnSelectTimeListener != null){
                        mOnSelectTimeListener.onSelect(timeView.getTime());
                    }
                } else {
                    String yymm = timeView.getYYMM();
                    if (mOnSelectTimeListener != null) {
                        mOnSelectTimeListener.onSelectYYYYMM(yymm);
                    }
                }
            }
        });
        view.findViewById(R.id.cancelTime).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The alter title exists only in change-time mode. Otherwise mAlterView stays null, which
        // hideChangeTime checks for.
        if(mIsChangeTime){
            mAlterView = view.findViewById(R.id.titleAlter);
            mAlterView.setVisibility(View.VISIBLE);
        }
    }

    private View mAlterView;

    public void hideChangeTime(){
        if(mAlterView != null){
            mAlterView.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnSelectTimeListener{
        void onSelect(long time);
        void onSelectYYYYMM(String yymm);
    }

    public class Item{
        public int maxDay = 30;
        public int startHour = 0;
        public int endHour = 23;
        public boolean isShowMinute = true;
    }

    private int mType = 0;

    private boolean mIsChangeTime = false;

    public void show(OnSelectTimeListener listener, boolean isChangeTime){
        // Uses type 0. The one-argument overload also passes false for isChangeTime.
        show(listener, 0, isChangeTime);
    }

    public void show(OnSelectTimeListener listener){
        show(listener, false);
    }

    public void show(OnSelectTimeListener listener, int type, boolean isChangeTime){
        mIsChangeTime = isChangeTime;
        // This overload leaves mIsChangeTime untouched, so the value from an earlier call carries
        // over.
        show(type,listener);
    }

    public void show(int type, OnSelectTimeListener onSelectTimeListener){
        mOnSelectTimeListener = onSelectTimeListener;
        mType = type;
        super.show();
    }
}
