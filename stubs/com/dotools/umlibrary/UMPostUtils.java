// Stand-in for the com.dotools.umlibrary analytics library, which no registry serves: events are
// only logged.
package com.dotools.umlibrary;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the com.dotools.umlibrary analytics library (not served): events are only logged.
 */
public class UMPostUtils {
    private static final String TAG = "UMPostUtils";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEventMap(Context context, String event, Map<String, String> map) {
        Log.i(TAG, event + " " + map);
    }
}
