/*
 * Walks a screen's list of view ids and, for each bound view that declares a request id, sends
 * that request with its argument row. Results come back through a Hook: onSuccess with the view
 * and reply text, then onDone; an error calls only onDone. Both the activity base and the fragment
 * base use it.
 */
package com.yn.framework.activity;

import android.view.View;

import com.yn.framework.http.HttpClient;
import com.yn.framework.review.YJNView;
import com.yn.framework.review.YNBindView;

/**
 * Sends the ynHttpId request of each view a screen lists in getHttpId(), with the matching row of
 * getHttpValue().
 */
final class ScreenHttp {

    interface Hook {
        void onSuccess(View view, String data);

        void onDone();
    }

    static void send(View root, int[] ids, String[][] values, final Hook hook) {
        if (root == null || ids == null) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            final View view = root.findViewById(ids[i]);
            if (!(view instanceof YNBindView)) {
                continue;
            }
            YJNView yjnView = ((YNBindView) view).getYJNView();
            if (yjnView.getHttpId() == 0) {
                continue;
            }
            // A missing, short or null values array still sends the request, with an empty
            // argument row; ids and values pair by position.
            String[] row = values != null && i < values.length && values[i] != null ? values[i] : new String[0];
            yjnView.sendHttp(row, new HttpClient.Callback() {
                @Override
                public void onSuccess(String data) {
                    // onDone follows each reply, so callers can end a progress or refresh
                    // indicator for each request.
                    hook.onSuccess(view, data);
                    hook.onDone();
                }

                @Override
                public void onError(String msg) {
                    hook.onDone();
                }
            });
        }
    }
}
