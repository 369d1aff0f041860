/*
 * Base implementation of every OnBackListener method, so a caller can subclass it and override
 * only the callbacks it needs; OnProxyBackListener falls back to these answers when it has no
 * listener.
 */
package com.yn.framework.review.manager;

import android.view.View;

/**
 * Defaults: nothing handled, nothing blocked, no values, no confirm dialog.
 */
public class OnYNBackListener implements OnBackListener {

    @Override
    public boolean onItemClick(View v, int position, Object data) {
        return false;
    }

    @Override
    public boolean checkParams() {
        return false;
    }

    @Override
    public String[] getHttpValue() {
        return null;
    }

    @Override
    public Object[] getTitleAndMsgValue() {
        return null;
    }

    @Override
    public String[] getButtonString() {
        return null;
    }

    @Override
    public void onHttpSuccess(View v, int id, Object data) {
    }
}
