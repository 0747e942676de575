package com.calrelix.nmefc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.jobs.UploadLocationJob;

/**
 * 使用百度定位获取位置并上传
 */

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    /**
     * 消息：上传百度定位得到的位置
     */
    public static final int MSG_UPLOAD_DATA = 0x65;

    public static final int MSG_UPLOAD_OK = 0x67;

    LocationClient mLocClient;
    LocationData mLocData = null;
    MyLocationListener mLocListener;
    private Boolean request = false;


    /**
     * The no-arg Handler binds to the Looper of the thread that constructs this object, so that
     * thread needs a Looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_DATA:
                    // Uploads the coordinates last saved in Configuration, longitude before
                    // latitude. Nothing is sent until both are non-empty.
                    if (!TextUtils.isEmpty(Configuration.getLastLatitude())
                            && !TextUtils.isEmpty(Configuration.getLastLongitude())) {
                        try {
                            UploadLocationJob.doUpload(
                                    MyApp.getInstance(),
                                    Configuration.getLastLongitude(),
                                    Configuration.getLastLatitude(),
                                    mHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_UPLOAD_OK:
                    // false when the message bundle has no "request" entry.
                    request = msg.getData().getBoolean("request");
                    if (request) {
                        Log.i("request",
                                "============= gps ok " + String.valueOf(request));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts high-accuracy Baidu location in bd09ll coordinates with address lookup. The listener
     * stops the client after its first accepted fix, so the 1 s interval only repeats until then.
     */
    public void init(Context context) {
        mLocClient = new LocationClient(context);
        mLocData = new LocationData();
        mLocListener = new MyLocationListener(mHandler);
        mLocClient.registerLocationListener(mLocListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000 * 1); // 设置发起定位请求的间隔时间为1s
        option.setNeedDeviceDirect(false); // 定位结果不需要包含手机机头的方向
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    /**
     * Safe to call twice: a null client is skipped. init must be called again to restart.
     */
    public void stopLocal() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
            mLocClient = null;
        }
    }

    /**
     * Receives com.calrelix.lib.UPLOAD_DEVICE_COORDINATES (PushService's 30-minute alarm, CommonUitls) and
     * starts one location fix and upload.
     */
    public static class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LocationUtils().init(context.getApplicationContext());
        }
    }

    class MyLocationListener implements BDLocationListener {
        Handler handler;

        MyLocationListener(Handler handler) {
            this.handler = handler;
        }

        // 返回定位结果
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                // Only the types listed in the first group are treated as a usable fix; all other
                // types are only logged.
                switch (bdLocation.getLocType()) {
                    case 61:
                    case 65:
                    case 66:
                    case 68:
                    case 161:
                        double lat = bdLocation.getLatitude();
                        double lon = bdLocation.getLongitude();
                        // Negative latitude or longitude is dropped, so only fixes with both
                        // values at least 0 are kept.
                        if (lat >= 0 && lon >= 0) {// 异常过滤
                            Message msg = new Message();
                            // Values are saved before the message is sent, because the handler
                            // reads them back from Configuration rather than from the message.
                            Configuration.setLastLatitude("" + lat);
                            Configuration.setLastLongitude("" + lon);
                            Configuration.setLastCityName(bdLocation.getCity());
                            Configuration.setLastCityCode(bdLocation.getCityCode());
                            Configuration.setLastAddressStr(bdLocation.getAddrStr());
                            Log.d(TAG, "Location:" + lat + ", Longitude:" + lon + ", city:" + bdLocation.getCity() +
                                    ", addrStr: " + bdLocation.getAddrStr() + ", cityCode:" + bdLocation.getCityCode());
                            msg.what = MSG_UPLOAD_DATA;
                            handler.sendMessage(msg);
                            // Ends location updates after the first accepted fix.
                            stopLocal();
                        }
                        break;
                    case 62:
                        Log.e(TAG, "scan location accordant fail");
                        break;
                    case 63:
                        Log.e(TAG, "network exception, req to server fail");
                        break;
                    case 67:
                        Log.e(TAG, "offline location fail");
                        break;
                    case 505:
                        Log.e(TAG, "key not exists or invalid");
                        break;
                    case 502:
                        Log.e(TAG, "key param mistake");
                        break;
                    case 601:
                        Log.e(TAG, "key service is prevented by developer");
                        break;
                    case 602:
                        Log.e(TAG, "mcode not match");
                        break;
                    default:
                        // Types not matched above are logged by range: 163 to 166, and 501 to 700.
                        if (bdLocation.getLocType() > 162 && bdLocation.getLocType() < 167) {
                            Log.e(TAG, "server location fail");
                        } else if (bdLocation.getLocType() >= 501 && bdLocation.getLocType() <= 700) {
                            Log.e(TAG, "key validation fail");
                        }
                        break;
                }
            }
        }
    }

}
