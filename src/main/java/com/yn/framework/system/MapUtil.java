/*
 * Launches whatever app handles geo: URIs to search for an address, and shows a toast instead of
 * crashing when none is installed.
 */
package com.yn.framework.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yn.framework.remind.ToastUtil;

public class MapUtil {

    /**
     * Opens a map app on the address through a geo: intent.
     */
    public static void startMap(Context context, String address) {
        // Encoding keeps spaces, "&" or "#" in the address inside the q parameter, and a null
        // address becomes an empty query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(StringUtil.getString(address))));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showNormalMessage("没有可用的地图应用");
        }
    }
}
