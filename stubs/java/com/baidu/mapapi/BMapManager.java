/*
 * Stand-in for the Baidu map SDK's BMapManager (the map engine). There is no map key to check here, so
 * init accepts at once and reports the key as valid to the listener.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(0);
        }
        return true;
    }
}
