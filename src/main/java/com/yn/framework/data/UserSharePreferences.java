/*
 * Reads the signed-in user's token from the private "yn_user" preferences; HttpClient adds it to
 * the fields of the requests it builds.
 */
package com.yn.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yn.framework.system.ContextManager;

/**
 * The signed-in user's stored values.
 */
public class UserSharePreferences {

    private static final String NAME = "yn_user";

    private static SharedPreferences get() {
        return ContextManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // Returns an empty string when no token has been stored.
        return get().getString("token", "");
    }
}
