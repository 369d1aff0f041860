/*
 * Holds one bound view's attributes and turns its clicks into actions. The constructor reads the
 * ynKey, ynFormat, ynValueType, ynHttpId and ynClick attributes, and it installs itself as the
 * click listener when the view is clickable and has a click mode or listener. A click first lets
 * the OnBackListener claim it or stop it on its params, and may ask for confirmation. It then
 * either posts the ynHttpId request or opens the screen that request names, with values from the
 * listener or from the bound JSON scope.
 */
package com.yn.framework.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.R;
import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpClient;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.system.StringUtil;

/**
 * The binding state of one bound view: its attributes (ynKey, ynHttpId, ynClick, ynFormat,
 * ynValueType), its OnBackListener, the JSON it was last bound within, and the click sequence:
 * onItemClick → checkParams → confirm dialog → request (click 1) or screen (click 2) →
 * onHttpSuccess.
 */
public class YJNView implements View.OnClickListener {

    /**
     * These are the ynClick modes that run handles; any other value, including the default 0,
     * makes run do nothing.
     */
    public static final int CLICK_HTTP = 1;
    public static final int CLICK_ACTIVITY = 2;

    private final View mView;
    private final boolean mClickable;
    private String mKey;
    private String mFormat;
    private String mValueType;
    private int mHttpId;
    private int mClick;
    private OnBackListener mListener;
    private String mScope;
    /**
     * Values last passed to sendHttp, returned by getLastValues; the click path does not update
     * them.
     */
    private String[] mLastValues;

    public YJNView(View view, AttributeSet attrs, boolean clickable) {
        mView = view;
        mClickable = clickable;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.YNView);
            mKey = a.getString(R.styleable.YNView_ynKey);
            mFormat = a.getString(R.styleable.YNView_ynFormat);
            mValueType = a.getString(R.styleable.YNView_ynValueType);
            mHttpId = a.getResourceId(R.styleable.YNView_ynHttpId, 0);
            // getResourceId and getInt return 0 when an attribute is absent, which leaves both the
            // request and the click action off.
            mClick = a.getInt(R.styleable.YNView_ynClick, 0);
            a.recycle();
        }
        updateClick();
    }

    public String getKey() {
        return mKey;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getValueType() {
        // An unset ynValueType reads as "text".
        return mValueType == null ? "text" : mValueType;
    }

    public int getHttpId() {
        return mHttpId;
    }

    public void setHttpId(int httpId) {
        mHttpId = httpId;
    }

    public int getClick() {
        return mClick;
    }

    public void setClick(int click) {
        mClick = click;
        updateClick();
    }

    public OnBackListener getOnBackListener() {
        return mListener;
    }

    public void setOnBackListener(OnBackListener listener) {
        mListener = listener;
        updateClick();
    }

    /**
     * Clears the listener but leaves the click handler installed, so a later click still runs the
     * ynClick request or screen.
     */
    public void reSetOnBackListener() {
        mListener = null;
    }

    /**
     * The JSON text the view was last bound within (its container's data, or its own).
     */
    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public String[] getLastValues() {
        return mLastValues;
    }

    private void updateClick() {
        // The handler is only attached here, never removed. Views that are not clickable never get
        // one.
        if (mClickable && (mClick != 0 || mListener != null)) {
            mView.setOnClickListener(this);
        }
    }

    /**
     * Sends the view's ynHttpId request with these values.
     */
    public void sendHttp(String[] values, HttpClient.Callback callback) {
        mLastValues = values;
        // mLastValues is stored even when there is no request id to send.
        if (mHttpId != 0) {
            HttpClient.send(mHttpId, values, callback);
        }
    }

    @Override
    public void onClick(View v) {
        final OnBackListener listener = mListener;
        // onItemClick returning true consumes the click. The scope is parsed into a fresh JSON, or
        // passed as null if the view was never bound.
        if (listener != null && listener.onItemClick(mView, mClick, mScope == null ? null : new JSON(mScope))) {
            return;
        }
        // checkParams returning true also stops the click, before any dialog or request.
        if (listener != null && listener.checkParams()) {
            return;
        }
        Object[] titleAndMsg = listener == null ? null : listener.getTitleAndMsgValue();
        if (titleAndMsg != null) {
            String[] buttons = listener.getButtonString();
            // A null or empty button list falls back to the same two defaults RemindAlertDialog
            // uses.
            final String[] texts = buttons == null || buttons.length == 0 ? new String[]{"取消", "确定"} : buttons;
            new RemindAlertDialog(mView.getContext(), texts, text(titleAndMsg, 0), text(titleAndMsg, 1), new RemindAlertDialog.OnClickListener() {
                @Override
                public boolean onRemindItemClick(int which, int id) {
                    // Only the last button confirms: with the defaults texts.length is 2, so
                    // button 2 runs the action and button 1 just closes. Returning false closes
                    // the dialog either way.
                    if (which == texts.length) {
                        run(listener);
                    }
                    return false;
                }
            }).show();
        } else {
            run(listener);
        }
    }

    private static String text(Object[] values, int index) {
        // Missing or null entries give "", so a one-element array yields a title and no message,
        // which the dialog then hides.
        return index < values.length && values[index] != null ? values[index].toString() : "";
    }

    private void run(final OnBackListener listener) {
        if (mHttpId == 0 || (mClick != CLICK_HTTP && mClick != CLICK_ACTIVITY)) {
            return;
        }
        HttpClient.Request request = HttpClient.read(mHttpId);
        // Listener values take precedence; null falls back to looking up each param in the bound
        // JSON.
        String[] values = listener == null ? null : listener.getHttpValue();
        if (values == null) {
            values = getScopeValues(request.params);
        }
        if (mClick == CLICK_HTTP) {
            // HttpClient.send already toasts errors, so onError is left empty here.
            HttpClient.send(request, values, new HttpClient.Callback() {
                @Override
                public void onSuccess(String data) {
                    if (listener != null) {
                        listener.onHttpSuccess(mView, mClick, data);
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        } else {
            openActivity(request, values);
        }
    }

    /**
     * Values for the request's params read from the bound JSON by name, or by the name's
     * snake_case form (orderId → order_id).
     */
    private String[] getScopeValues(String[] params) {
        JSON json = new JSON(mScope);
        String[] values = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            String value = json.getStrings(params[i]);
            if (StringUtil.isEmpty(value)) {
                // The regex puts an underscore between each lowercase-uppercase pair, then
                // lowercases the result: "orderId" gives "order_id" and "userID" gives "user_id".
                value = json.getStrings(params[i].replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase());
            }
            values[i] = value;
        }
        return values;
    }

    private void openActivity(HttpClient.Request request, String[] values) {
        Context context = mView.getContext();
        Intent intent;
        try {
            // A missing or unknown activity class name stops the launch after the stack trace is
            // printed.
            intent = new Intent(context, Class.forName(request.activity));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < request.params.length; i++) {
            // Each param becomes a string extra named after it; when there are fewer values than
            // params, the rest get "".
            intent.putExtra(request.params[i], i < values.length ? values[i] : "");
        }
        Activity activity = FloatWindow.getActivity(context);
        // Without an Activity, the context needs FLAG_ACTIVITY_NEW_TASK to start one. A request
        // code of 0 or more starts the screen for a result.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (request.requestCode >= 0) {
            activity.startActivityForResult(intent, request.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
