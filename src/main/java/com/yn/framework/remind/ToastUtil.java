/*
 * Shows short toasts with the app context from any thread; both public methods behave the same.
 */
package com.yn.framework.remind;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yn.framework.system.ContextManager;

public class ToastUtil {

    public static void showNormalMessage(String message) {
        show(message);
    }

    public static void showSuccess(String message) {
        show(message);
    }

    private static void show(final String message) {
        if (message == null || message.length() == 0) {
            return;
        }
        // Off the main thread, the call re-posts itself to the main looper and returns. Null or
        // empty messages are dropped before that.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        Toast.makeText(ContextManager.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
