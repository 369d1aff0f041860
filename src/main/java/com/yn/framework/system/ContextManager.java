package com.yn.framework.system;

import android.content.Context;

/**
 * The application context: the running application, or else the one the first framework
 * activity or fragment handed over.
 */
public class ContextManager {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // not available: the context handed over
        }
        return sContext;
    }

    public static String[] getArrayString(int arrayRes) {
        return getContext().getResources().getStringArray(arrayRes);
    }
}
