/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix with its Baidu result code (61 satellite fix,
 * 161 network fix, 62 no fix possible), and the city and address that Android's Geocoder gives for it (null
 * when it gives none). Baidu's own city codes have no Android counterpart, so the city code is null.
 */
package com.baidu.location;

public class BDLocation {
    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mAddrStr;

    BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mAddrStr = addrStr;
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
        return mCity;
    }

    public String getCityCode() {
        return null;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
