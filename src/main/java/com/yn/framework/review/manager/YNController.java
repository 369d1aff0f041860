package com.yn.framework.review.manager;

import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.http.HttpClient;

import java.lang.reflect.Method;

/**
 * Sends a described request and calls, on the method object, the method its "success:" entry
 * names (default onSuccess) with the reply's data as text, or its "error:" method (default
 * onError) with the message. A method the object lacks is skipped.
 */
public class YNController {

    protected Object mMethodObj;
    protected YNCommonActivity mActivity;

    public YNController(YNCommonActivity activity) {
        this(activity, activity);
    }

    public YNController(Object methodObj, YNCommonActivity activity) {
        mMethodObj = methodObj;
        mActivity = activity;
    }

    public void sendMessage(int arrayRes, String[] values) {
        final HttpClient.Request request = HttpClient.read(arrayRes);
        final Object target = mMethodObj;
        HttpClient.send(request, values, new HttpClient.Callback() {
            @Override
            public void onSuccess(String data) {
                call(target, request.success, data);
            }

            @Override
            public void onError(String msg) {
                call(target, request.error, msg);
            }
        });
    }

    private static void call(Object target, String name, String value) {
        if (target == null || name == null) {
            return;
        }
        Method method;
        try {
            method = target.getClass().getMethod(name, String.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
