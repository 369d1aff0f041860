/*
 * Adapts an optional OnBackListener into one that is never null. Each method forwards to the
 * listener given at construction, and falls back to OnYNBackListener's answers when that listener
 * is null, so callers can invoke it without null checks.
 */
package com.yn.framework.review.manager;

import android.view.View;

/**
 * Hands every call to the wrapped listener (defaults when there is none).
 */
public class OnProxyBackListener extends OnYNBackListener {

    private OnBackListener mListener;

    public OnProxyBackListener(OnBackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onItemClick(View v, int position, Object data) {
        return mListener != null ? mListener.onItemClick(v, position, data) : super.onItemClick(v, position, data);
    }

    @Override
    public boolean checkParams() {
        return mListener != null ? mListener.checkParams() : super.checkParams();
    }

    @Override
    public String[] getHttpValue() {
        return mListener != null ? mListener.getHttpValue() : super.getHttpValue();
    }

    @Override
    public Object[] getTitleAndMsgValue() {
        return mListener != null ? mListener.getTitleAndMsgValue() : super.getTitleAndMsgValue();
    }

    @Override
    public String[] getButtonString() {
        return mListener != null ? mListener.getButtonString() : super.getButtonString();
    }

    @Override
    public void onHttpSuccess(View v, int id, Object data) {
        // The inherited version does nothing, so with no listener a success is simply ignored.
        if (mListener != null) {
            mListener.onHttpSuccess(v, id, data);
        }
    }
}
