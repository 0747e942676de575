package com.calrelix.lib.push;

import android.content.Context;
import android.content.Intent;

/**
 * Entry points of the push library for the app.
 */
public final class IPush {

    private IPush() {
    }

    /**
     * Starts PushService and asks it to connect to the push server.
     */
    public static void init(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(PushService.ACTION_CONNECT_PUSH);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // the system refuses to start a service while the app is in the background
            Util.log("IPush", "start push service refused: " + e);
        }
    }

    /**
     * The id of this device, kept in the push preferences.
     */
    public static String getDeviceUuid(Context context) {
        return Configuration.getDeviceUuid(context);
    }
}
