/*
 * Stand-in for the Baidu map SDK's MKGeneralListener: the engine's callbacks for the network state and the
 * map key check (0 = key accepted).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
