/*
 * Writes debug log lines and creates random device ids.
 */
package com.calrelix.lib.push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Util {

    private static final String TAG = "push";

    /**
     * Logs under the fixed tag "push"; the two-argument form lets the caller pick the tag.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * A new random device id.
     */
    public static String createDeviceUuid(Context context) {
        // Returns a new random id on every call. Callers must store it to keep a device's id
        // stable.
        return UUID.randomUUID().toString();
    }
}
