/*
 * Picks launcher and main icon resources by comparing the build's versionType with
 * VERSION_TYPE_PRO. A match gives the pro icons, and any other value gives the general ones. Each
 * method starts from its pro value, so the comparison alone decides the result.
 */
package com.calrelix.nmefc;

import android.text.TextUtils;

public class VersionFactory {
    public static final String VERSION_TYPE_PRO = "0";
    public static final String VERSION_TYPE_GENERAL = "1";
    public static int getSmallIconResByVersionType(){
        String versionType = BuildConfig.versionType;
        int result = R.drawable.launcher2pro;
        if(TextUtils.equals(versionType, VERSION_TYPE_PRO)){
            result = R.drawable.launcher2pro;
        }else{
            result = R.drawable.launcher2public;
        }
        return result;
    }

    public static int getMainIconResByVersionType(){
        int result = R.drawable.professional;
        if(TextUtils.equals(BuildConfig.versionType,VERSION_TYPE_PRO)){
            result = R.drawable.professional;
        }else{
            result = R.drawable.general;
        }
        return result;
    }
}
