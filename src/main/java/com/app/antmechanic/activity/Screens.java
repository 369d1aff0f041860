package com.app.antmechanic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen with string extras given as key, value pairs.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * A request code of 0 or more starts the screen for a result when the context is an activity.
     */
    public static void open(Context context, Class<?> cls, int requestCode, String... keyValues) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
