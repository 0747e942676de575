package com.calrelix.nmefc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the installed version, for the screens.
 */
public class NetworkUitls {

    /**
     * True when a connectivity service is there to ask, so that noNetworkTips can be trusted.
     */
    public static boolean Initial(Context context) {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) != null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when there is no connected network (the callers then show network_error).
     */
    public static boolean noNetworkTips(Context context) {
        return !isNetworkConnected(context);
    }

    /**
     * The installed versionName, "" if unknown.
     */
    public static String DetermineversionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The installed versionCode as a string, "" if unknown.
     */
    public static String DetermineversionCode(Context context) {
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
