/*
 * A titleless dialog whose view is built in code once, in the constructor. set stores the title,
 * message, buttons, id and listener, and show fills the views from them and rebuilds the button
 * row each time before displaying. Each button reports its 1-based position and the stored id, so
 * one listener can serve several boxes. An extra view can be placed between the message and the
 * buttons, and the window can be asked to bring up the soft keyboard.
 */
package com.yn.framework.remind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * Reminder box with a title, a message, an optional extra view and buttons numbered from 1 (left
 * to right). A click goes to the listener; false closes the box, true keeps it open.
 */
public class RemindAlertDialog extends Dialog {

    /**
     * which is the 1-based button position and id is the value given to show; returning true keeps
     * the dialog open.
     */
    public interface OnClickListener {
        boolean onRemindItemClick(int which, int id);
    }

    /**
     * Default buttons, used until a non-empty array is given; set keeps the current buttons when
     * it is given null or an empty array.
     */
    private String[] mButtons = {"取消", "确定"};
    private String mTitle;
    private String mMessage;
    private int mId;
    private OnClickListener mOnClickListener;
    private TextView mTitleView;
    private TextView mMessageView;
    private FrameLayout mExtraLayout;
    private LinearLayout mButtonLayout;

    public RemindAlertDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, which initView calls, so these two
        // lines cannot swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    public RemindAlertDialog(Context context, String[] buttons, String title, String message, OnClickListener onClickListener) {
        this(context);
        set(buttons, title, message, 0, onClickListener);
    }

    private void initView(Context context) {
        int pad = SystemUtil.dipTOpx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(SystemUtil.dipTOpx(6));
        root.setBackground(bg);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTextColor(0xff343c49);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(pad, pad, pad, 0);
        mMessageView = new TextView(context);
        mMessageView.setTextSize(15);
        mMessageView.setTextColor(0xff666666);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(pad, pad, pad, 0);
        mExtraLayout = new FrameLayout(context);
        mExtraLayout.setPadding(pad, pad / 2, pad, 0);
        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setPadding(0, pad, 0, 0);
        root.addView(mTitleView);
        root.addView(mMessageView);
        root.addView(mExtraLayout);
        root.addView(mButtonLayout);
        // The width is fixed at 280dp. The transparent window background lets the rounded white
        // root show its corners.
        setContentView(root, new ViewGroup.LayoutParams(SystemUtil.dipTOpx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The title and message may be null, and show then hides their views. The five-argument
     * constructor passes id 0.
     */
    private void set(String[] buttons, String title, String message, int id, OnClickListener onClickListener) {
        if (buttons != null && buttons.length > 0) {
            mButtons = buttons;
        }
        mTitle = title;
        mMessage = message;
        mId = id;
        mOnClickListener = onClickListener;
    }

    public void show(String[] buttons, String title, String message, int id, OnClickListener onClickListener) {
        set(buttons, title, message, id, onClickListener);
        show();
    }

    @Override
    public void show() {
        mTitleView.setText(StringUtil.getString(mTitle));
        mTitleView.setVisibility(StringUtil.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mMessageView.setText(StringUtil.getString(mMessage));
        mMessageView.setVisibility(StringUtil.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        // Buttons are rebuilt on every show, so a new button set replaces the old one.
        mButtonLayout.removeAllViews();
        for (int i = 0; i < mButtons.length; i++) {
            final int which = i + 1;
            TextView button = new TextView(getContext());
            button.setText(mButtons[i]);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            // The last button is highlighted when there are two or more; with the defaults the
            // second gets the blue color, and a lone button stays grey.
            button.setTextColor(which == mButtons.length && mButtons.length > 1 ? 0xff2c89ce : 0xff999da4);
            button.setPadding(0, SystemUtil.dipTOpx(12), 0, SystemUtil.dipTOpx(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(which);
                }
            });
            // A zero width with weight 1 shares the row equally among the buttons.
            mButtonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        super.show();
    }

    private void onButtonClick(int which) {
        // With no listener, every click closes the dialog.
        if (mOnClickListener == null || !mOnClickListener.onRemindItemClick(which, mId)) {
            dismiss();
        }
    }

    /**
     * Shows the view between the message and the buttons.
     */
    public void addExtra(View view) {
        // Detaching the view from its current parent first lets the same view be added again; any
        // earlier extra view is replaced.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mExtraLayout.removeAllViews();
        mExtraLayout.addView(view);
    }

    public void openSoftInput() {
        if (getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields take the keyboard, and
            // STATE_VISIBLE asks for the keyboard to show when the window gains focus.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
