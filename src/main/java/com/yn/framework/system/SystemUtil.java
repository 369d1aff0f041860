/*
 * Device helpers built on platform services: pixel conversion, status bar height, screen size, GPS
 * state and settings, dialing, and delayed keyboard display. dipTOpx, getStatusHeight and the GPS
 * methods take their context from ContextManager, so it must be able to supply one before they are
 * called. Both intent-starting methods catch ActivityNotFoundException, so a missing handler does
 * not crash the app.
 */
package com.yn.framework.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

    public static int dipTOpx(float dp) {
        float density = ContextManager.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * density + 0.5f);
    }

    public static float getStatusHeight() {
        Context context = ContextManager.getContext();
        // The platform's own status bar dimension is looked up by name. An id of 0 means it does
        // not exist, and 24 dp is used instead.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dipTOpx(24);
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getPhoneScreenWH(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isStartGPS() {
        LocationManager manager = (LocationManager) ContextManager.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the location settings.
     */
    public static void startGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The flag is needed because the context that starts the settings screen may not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextManager.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void callPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses the view and shows the keyboard for it 200 ms later.
     */
    public static void showInputMethodManagerDelay(final View view) {
        // Posting on the view runs the focus request and keyboard call on the UI thread once the
        // delay has passed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }
}
