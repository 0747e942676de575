/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix with its Baidu result code (61 satellite fix,
 * 161 network fix, 62 no fix possible). The stand-in does no reverse geocoding, so the city, city code and
 * address are null.
 */
package com.baidu.location;

public class BDLocation {
    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
