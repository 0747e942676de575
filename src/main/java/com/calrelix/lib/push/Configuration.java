/*
 * Stores the push client's settings in the private "push_configuration" preferences: device id,
 * push server url, push token, heartbeat period, a first-boot flag and per-fragment helper-page
 * flags. The url and token pass through Encryptor on write and read, while the other values are
 * stored as given. When no url is stored, getPushServerUrl falls back to an address resolved once
 * per process from the database row with _id 1 and the "srv_pref" override, then cached in
 * DEFAULT_PUSH_SERVER.
 */
package com.calrelix.lib.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calrelix.nmefc.bean.ServerUrlInformation;
import com.calrelix.nmefc.database.DatabaseManager;

import java.util.HashMap;

public class Configuration {
    /**
     * Filled by the first getSrvAddr call and reused afterwards; while it is non-null, later
     * database or preference changes are not read.
     */
    public static String DEFAULT_PUSH_SERVER;
    private static final String PREF_NAME = "push_configuration";

    /**
     * Milliseconds, so 10 seconds; used when no period has been stored.
     */
    public static final int     DEFAULT_HEART_BEAT_PERIOD = 10*1000;

    private static String DEVICE_UUID = "device_uuid";
    private static final String PUSH_SERVER_URL = "push_server_url";
    private static final String PUSH_TOKEN = "push_token";
    private static final String HEART_BEAT_PERIOD = "heat_beat_period";

    private static final String FIRST_BOOT = "first_boot";

    private static synchronized String getSrvAddr(Context ctx) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", 1);
        ServerUrlInformation serverUrlInformation = (ServerUrlInformation)DatabaseManager.getInstance(ctx).query(ServerUrlInformation.class, params);

        // Only the first call resolves the address, and synchronized keeps two threads from
        // resolving it at once.
        if(DEFAULT_PUSH_SERVER == null) {
            DEFAULT_PUSH_SERVER = serverUrlInformation != null && !TextUtils.isEmpty(serverUrlInformation.getPushServer())
                    ? serverUrlInformation.getPushServer() : "ws://203.0.113.10:9090/websocket";
            SharedPreferences srvPref = ctx.getSharedPreferences("srv_pref", Context.MODE_PRIVATE);
            String pushSrvAddr = srvPref.getString("pushSrvAddr", "");
            if (!TextUtils.isEmpty(pushSrvAddr)) {
                DEFAULT_PUSH_SERVER = "ws://" + pushSrvAddr + "/websocket";
            }
            Log.d("ApiToJson", "init nmefc server push:" + DEFAULT_PUSH_SERVER);
        }
        return DEFAULT_PUSH_SERVER;
    }

    /**
     * Encrypts before writing; if Encryptor throws, the stack trace is printed and the value is
     * written as passed in. commit() writes synchronously.
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        try {
            value = Encryptor.encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString(key, value).commit();
    }

    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPreferences.edit();
        String value = mPreferences.getString(key, defaultValue);
        // A missing, empty or default-equal value is returned as the default without decrypting,
        // so the getSrvAddr fallback is never passed to Encryptor. A decrypt failure also yields
        // the default.
        if(!TextUtils.isEmpty(value) && !TextUtils.equals(value, defaultValue)) {
            try {
                value = Encryptor.decrypt(value);
            } catch (Exception e) {
                value = defaultValue;
                e.printStackTrace();
            }
            defaultValue = value;
        }
        return defaultValue;
    }

    /**
     * Creates and persists an id on first use so later calls return the same one; synchronized
     * keeps concurrent first calls from each creating an id. The id is read and written without
     * Encryptor, unlike the url and token.
     */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPreferences.edit();
        String deviceUuid = mPreferences.getString(DEVICE_UUID, "");
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = Util.createDeviceUuid(context);
            setDeviceUuid(context, deviceUuid);
        }

        return deviceUuid;
    }

    public static void setDeviceUuid(Context context, String deviceUuid) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(DEVICE_UUID, deviceUuid).commit();
    }

    public static String getPushServerUrl(Context context) {
        return getString(context, PUSH_SERVER_URL, getSrvAddr(context));
    }

    public static void setPushServerUrl(Context context, String pushServerUrl) {
        putString(context, PUSH_SERVER_URL, pushServerUrl);
    }

    public static String getPushToken(Context context) {
        return getString(context, PUSH_TOKEN, "");
    }

    public static void setPushToken(Context context, String pushToken) {
        putString(context, PUSH_TOKEN, pushToken);
    }

    /**
     * Used by PushService when the token expires or a connection times out; the url is reset
     * together with the token.
     */
    public static void clearPushToken(Context context) {
        setPushToken(context, "");
        setPushServerUrl(context, "");
    }

    /**
     * Stored in milliseconds; PushService compares it with the time since the last pong.
     */
    public static long getHeartBeatPeriod(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPreferences.edit();
        return mPreferences.getLong(HEART_BEAT_PERIOD, DEFAULT_HEART_BEAT_PERIOD);
    }

    public static void setHeartBeatPeriod(Context context, long heartBeatPeriod) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPreferences.edit().putLong(HEART_BEAT_PERIOD, heartBeatPeriod).commit();
    }

    /**
     * True until setFirstBoot stores otherwise.
     */
    public static boolean isFirstBoot(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPreferences.getBoolean(FIRST_BOOT, true);
    }

    public static void setFirstBoot(Context context, boolean isBoot) {
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean(FIRST_BOOT, isBoot).commit();
    }


    /**
     * The fragment name is itself the preference key, in the same file as the other settings, so a
     * name equal to one of the keys above would share that value; defaults to true.
     */
    public static boolean needShowHelperPager(Context ctx, String currentFragmentSampleName){
        SharedPreferences mPreferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return mPreferences.getBoolean(currentFragmentSampleName, true);
    }

    public static void setFragmentNeedShowHelperPager(Context ctx,String currentFragmentSampleName, boolean need){
        SharedPreferences mPreferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(currentFragmentSampleName, need).commit();
    }

}
