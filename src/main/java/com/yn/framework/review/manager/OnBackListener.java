package com.yn.framework.review.manager;

import android.view.View;

/**
 * What a bound view asks on a click: onItemClick (true = handled, stop), checkParams (true =
 * blocked), the confirm dialog texts, the request values, and the success callback.
 */
public interface OnBackListener {

    boolean onItemClick(View v, int position, Object data);

    boolean checkParams();

    String[] getHttpValue();

    Object[] getTitleAndMsgValue();

    String[] getButtonString();

    void onHttpSuccess(View v, int id, Object data);
}
