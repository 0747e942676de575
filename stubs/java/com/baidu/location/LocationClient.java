/*
 * Stand-in for the Baidu location SDK's LocationClient. Fixes come from Android's LocationManager: on start
 * the newest last-known fix of the enabled providers (GPS only with openGps, and network), then each update
 * they report, asked for once per scan span. Listeners get them on the main thread as BDLocation, locType 61
 * for GPS and 161 otherwise; when no provider is enabled they get one locType 62 (no fix possible).
 * Coordinates are Android's, not converted to Baidu's bd09ll. With the address option, Android's Geocoder
 * names the fix's city and address, off the main thread, before it is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private LocationManager mManager;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        boolean anyProvider = false;
        List<String> providers = new ArrayList<String>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                if (!mManager.isProviderEnabled(provider)) {
                    continue;
                }
                anyProvider = true;
                Location last = mManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                mManager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0, mUpdates,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        final Location first = newest;
        final boolean noProvider = !anyProvider;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first != null) {
                    deliver(first);
                } else if (noProvider && mManager != null) {
                    send(new BDLocation(62, 0, 0, null, null));
                }
            }
        });
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mManager != null) {
            mManager.removeUpdates(mUpdates);
            mManager = null;
        }
    }

    private void deliver(Location location) {
        if (mManager == null) {
            return;
        }
        final int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        if (!mOption.isNeedAddress || !Geocoder.isPresent()) {
            send(new BDLocation(locType, latitude, longitude, null, null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address found = null;
                try {
                    List<Address> addresses = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = addresses.get(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Address address = found;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mManager != null) {
                            send(new BDLocation(locType, latitude, longitude,
                                    address != null ? address.getLocality() : null,
                                    address != null ? address.getAddressLine(0) : null));
                        }
                    }
                });
            }
        }).start();
    }

    private void send(BDLocation location) {
        // a listener may stop the client or unregister itself while being told
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
