/*
 * Wraps a PopupWindow whose content layout is inflated lazily on the first show, with subclass
 * hooks for one-time setup and per-show refresh. It can show at the given gravity over the
 * activity's window or as a dropdown under an anchor. Its static getActivity unwraps a context to
 * the Activity behind it.
 */
package com.yn.framework.remind;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow on a layout. The first show inflates it and calls initView(view); every show then
 * calls setViewData().
 */
public class FloatWindow {

    protected Context mContext;
    private int mLayoutRes;
    private int mGravity;
    private View mView;
    private PopupWindow mPopupWindow;

    public FloatWindow(int layoutRes, Context context) {
        this(layoutRes, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public FloatWindow(int layoutRes, Context context, int width, int height) {
        this(layoutRes, context, width, height, Gravity.CENTER);
    }

    public FloatWindow(int layoutRes, Context context, int width, int height, int gravity) {
        mContext = context;
        mLayoutRes = layoutRes;
        mGravity = gravity;
        mPopupWindow = new PopupWindow(width, height);
        // The popup is focusable and outside-touchable, with a background drawable set, so a touch
        // outside it can dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void initView(View view) {
    }

    protected void setViewData() {
    }

    private void create() {
        // mView doubles as the created flag, so initView runs once per instance however often the
        // window is shown.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
            mPopupWindow.setContentView(mView);
            initView(mView);
        }
    }

    public void show() {
        create();
        // setViewData runs before the isShowing check, so calling show on a visible window
        // refreshes its data without reshowing it.
        setViewData();
        if (mPopupWindow.isShowing()) {
            return;
        }
        Activity activity = getActivity(mContext);
        // When there is no Activity behind mContext nothing is shown, because there is no decor
        // view to attach to.
        if (activity != null) {
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), mGravity, 0, 0);
        }
    }

    public void show(View anchor, int xoff, int yoff, boolean isRefresh) {
        create();
        if (isRefresh) {
            setViewData();
        }
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void close() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Follows getBaseContext through the ContextWrapper layers until an Activity is found; an
     * application context or null yields null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
