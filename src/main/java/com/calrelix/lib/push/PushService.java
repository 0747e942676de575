/*
 * Background service that keeps one websocket PushClient connected to the push server and runs its
 * events through mHandler on the main thread. Start intents connect, send, subscribe or
 * unsubscribe, while the five-minute alarm and connectivity broadcasts reach mPushReceiver, which
 * posts to mHandler or closes the client. Once the socket opens a handshake is sent, and a result
 * with id 0 marks registration, broadcasts success and flushes queued messages through
 * PushMessageJob. Commands addressed to this device's uuid are rebroadcast within the app and
 * acknowledged, while token expiry or a 30-second connect timeout clears the stored token and url
 * and asks the app for a new one.
 */
package com.calrelix.lib.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calrelix.lib.push.database.PushMessageController;
import com.calrelix.lib.push.events.EventPushMessageJob;
import com.calrelix.lib.push.jobs.PushMessageJob;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushService extends Service {

    private static final String TAG = "PushService";

    /**
     * push handler
     */
    public static final int MSG_HEART_ALARM_NOTIFY = 1000;
    public static final int MSG_WEBSOCKET_OPEN = 1001;
    public static final int MSG_WEBSOCKET_CLOSE = 1002;
    public static final int MSG_WEBSOCKET_MESSAGE = 1003;
    public static final int MSG_WEBSOCKET_PONG = 1004;
    public static final int MSG_WEBSOCKET_ERROR = 1005;
    public static final int MSG_PUSHTOKEN_EXPIRED = 1006;
    private static final int MSG_CONNECT_PUSH_TIMEOUT = 1007;
    private static final int MSG_NETWORK_CHANGED = 1011;
    private static final int MSG_UPLOAD_DATA = 1012;

    /**
     * constant
     */
    public static final int THREAD_COUNT = 1;

    /**
     * push action
     */
    public static final String ACTION_CONNECT_PUSH = "com.calrelix.lib.push.ACTION_CONNECT_PUSH";
    /**
     * Actions handled by onStartCommand; the channel actions read a "channel" extra and
     * ACTION_SEND_MESSAGE reads "push_message".
     */
    public static final String ACTION_SUBCHANNEL = "com.calrelix.lib.push.ACTION_SUBCHANNEL";
    public static final String ACTION_UNSUBCHANNEL = "com.calrelix.lib.push.ACTION_UNSUBCHANNEL";
    public static final String ACTION_SEND_MESSAGE = "com.calrelix.lib.push.ACTION_SEND_MESSAGE";
    public static final String ACTION_RESETSUBCHANNEL = "com.calrelix.lib.push.ACTION_RESETSUBCHANNEL";

    /**
     * Broadcast fired by the repeating alarm from correctAlarm and caught by mPushReceiver.
     */
    public static final String ACTION_PUSH_ALARM = "com.calrelix.mdm.action.PUSH_ALARM";


    /**
     * Wall-clock time of the last pong, 0 until one arrives, so the first heartbeat check passes
     * for any ordinary period.
     */
    private long mLastHeartBeatTime = 0;

    private final ExecutorService mExecutorService  = Executors.newFixedThreadPool(THREAD_COUNT);

    private PushClient mPushClient;

    /**
     * Last network type seen connected, or -1 when none; starting at -1 makes the first connected
     * broadcast count as a change and schedule a reconnect.
     */
    private int mPrevNetworkType = -1;

    /**
     * Built while the service is constructed on the main thread, so it uses the main looper and
     * handles socket, alarm and timeout events one at a time.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEART_ALARM_NOTIFY:
                    doHeartStuff();
                    break;
                case MSG_WEBSOCKET_OPEN:
                    Util.log("MSG_WEBSOCKET_OPEN");
                    // Cancels the 30-second timeout posted by connectPushServer so the new
                    // connection is not closed.
                    removeMessages(MSG_CONNECT_PUSH_TIMEOUT);
                    shakeHandWithPushServer();
                    break;
                case MSG_WEBSOCKET_CLOSE:
                    Util.log("MSG_WEBSOCKET_CLOSE");
                    break;
                case MSG_WEBSOCKET_MESSAGE:
                    Util.log("MSG_WEBSOCKET_MESSAGE : " + msg.obj);
                    parseMessage((String) msg.obj);
                    break;
                case MSG_WEBSOCKET_PONG:
                    Util.log("MSG_WEBSOCKET_PONG");
                    // Feeds doHeartStuff, which skips the keepalive while a pong is newer than the
                    // heartbeat period.
                    mLastHeartBeatTime = System.currentTimeMillis();
                    break;
                case MSG_WEBSOCKET_ERROR:
                    Util.log("MSG_WEBSOCKET_ERROR");
                    break;
                case MSG_CONNECT_PUSH_TIMEOUT:
                    closePushClient();
                    // falls through: a connect timeout also drops the stored push url
                case MSG_PUSHTOKEN_EXPIRED:
                    // Both cases clear token and url, then broadcast ACTION_PUSH_URL_NULL so the
                    // app can provide a new url.
                    Configuration.clearPushToken(getApplicationContext());
                    notifyNeedNewPushUrl();
                    break;
                case MSG_NETWORK_CHANGED:
                    // Posted one second after a network type change; pings an open client and
                    // reconnects if needed.
                    keepAliveWithPushServer();
                    break;

                default:
            }
        }
    };

    private PendingIntent mAlarmIntent;

    private AlarmManager mAlarmManager;

    private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }
            Util.log(TAG, "receiver action :" + action);

            if (ACTION_PUSH_ALARM.equals(action)) {
                // Goes through mHandler so the heartbeat runs on the same thread as socket events.
                mHandler.sendEmptyMessage(MSG_HEART_ALARM_NOTIFY);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State stateWifi = null;
                NetworkInfo.State state3G = null;

                NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetwork != null) {
                    stateWifi = wifiNetwork.getState();
                }
                NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetwork != null) {
                    state3G = mobileNetwork.getState();
                }

                // Wi-Fi is checked first, so when both report connected the type is Wi-Fi. A
                // reconnect is scheduled only when the type changes: moving from Wi-Fi to mobile
                // closes the client, records mobile and reconnects after 1000 ms, while a repeated
                // mobile broadcast does nothing.
                if (NetworkInfo.State.CONNECTED == stateWifi) {
                    if (mPrevNetworkType != ConnectivityManager.TYPE_WIFI) {
                        closePushClient();
                        mPrevNetworkType = ConnectivityManager.TYPE_WIFI;
                        // Removing the pending message first collapses a burst of broadcasts into
                        // one reconnect.
                        mHandler.removeMessages(MSG_NETWORK_CHANGED);
                        mHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 1000);
                    }
                } else if (NetworkInfo.State.CONNECTED == state3G) {
                    if (mPrevNetworkType != ConnectivityManager.TYPE_MOBILE) {
                        closePushClient();
                        mPrevNetworkType = ConnectivityManager.TYPE_MOBILE;
                        mHandler.removeMessages(MSG_NETWORK_CHANGED);
                        mHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 1000);
                    }
                } else
                    mPrevNetworkType = -1;

                // With no network the client is closed and stays closed until a later broadcast,
                // alarm or start command reconnects it.
                if (mPrevNetworkType == -1) {
                    closePushClient();
                }
            }
        }
    };

    /**
     * Nulls the field after closing so connectPushServer builds a new client next time.
     */
    private void closePushClient() {
        if (null != mPushClient) {
            mPushClient.close();
            mPushClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_PUSH_ALARM);
        registerReceiver(mPushReceiver, filter);
        correctAlarm();

        correctUploadAlarm();

        // Registers onEventMainThread for EventPushMessageJob events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        // Tears down the receiver, the socket, the event subscription and the push message
        // database.
        unregisterReceiver(mPushReceiver);
        closePushClient();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        PushMessageController.closeDb(this);
    }

    /**
     * Starts this service with an explicit intent and no action, so onStartCommand does nothing
     * but return START_STICKY.
     */
    public void startService() {
        Intent intent = new Intent();
        intent.setClass(this, PushService.class);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and such a start does
        // nothing here.
        if (null != intent) {
            String action = intent.getAction();

            Util.log(TAG, "onStartCommand action" + action);

            if (null != action) {
                if (ACTION_CONNECT_PUSH.equals(action)) {
                    doConnectPushServer();
                } else if (ACTION_SEND_MESSAGE.equals(action)) {
                    String message = intent.getStringExtra("push_message");
                    sendMessage(message);
                } else if (ACTION_SUBCHANNEL.equals(action)) {
                    String channel = intent.getStringExtra("channel");
                    sendSubChannel(channel);
                } else if (ACTION_UNSUBCHANNEL.equals(action)) {
                    String channel = intent.getStringExtra("channel");
                    sendUnsubChannel(channel);
                } else if (ACTION_RESETSUBCHANNEL.equals(action)){
                    sendResetSubChannel();
                }
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * EventBus handler for push message jobs
     * @param evt the job event
     */
    public void onEventMainThread(EventPushMessageJob evt) {
        // Runs on the main thread, the same thread that replaces mPushClient, and passes the
        // current client, which can be null while disconnected.
        PushMessageJob.postMessage(this,mPushClient, evt.msgId, evt.delay);
    }

    public static final String ACTION_PUSH_UPLOAD = "com.calrelix.lib.UPLOAD_DEVICE_COORDINATES";

    /**
     * Repeats every 5*60*1000 = 300000 ms of elapsed real time, waking the device, and first fires
     * five minutes from now. With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is
     * reused, so AlarmManager replaces the earlier alarm rather than adding one each time the
     * service is created.
     */
    private void correctAlarm() {
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_PUSH_ALARM);
        mAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long delay = 5*60*1000;
        long triggerTime = SystemClock.elapsedRealtime() + delay;
        // 定时唤醒
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, delay, mAlarmIntent);
    }

    /**
     * Same pattern on a 30*60*1000 = 1800000 ms cycle for ACTION_PUSH_UPLOAD, which mPushReceiver
     * does not filter; it reassigns mAlarmIntent, so that field then holds the upload intent.
     */
    private void correctUploadAlarm() {
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_PUSH_UPLOAD);
        mAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long delay = 30*60*1000;
        long triggerTime = SystemClock.elapsedRealtime() + delay;
        // 定时唤醒
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, delay, mAlarmIntent);
    }


    /**
     * With the default 10000 ms period and a 300000 ms alarm, an alarm 300000 ms after the last
     * pong gives 300000 > 10000 and triggers keepAliveWithPushServer; only a pong within the last
     * 10 seconds skips it.
     */
    private void doHeartStuff() {
        long time = System.currentTimeMillis();
        if ((time - mLastHeartBeatTime) > Configuration.getHeartBeatPeriod(getApplicationContext())) {
            keepAliveWithPushServer();
        }
    }

    /**
     * Pings an open client, whose pong updates mLastHeartBeatTime, then calls doConnectPushServer,
     * which acts only when the client is missing or not open; a failed ping is logged and ignored.
     */
    private void keepAliveWithPushServer() {
        Util.log(TAG, "keepAliveWithPushServer " + (null == mPushClient ? " client is null " : ("client is opened:" + mPushClient.isOpen())));
        if (null != mPushClient && mPushClient.isOpen()) {
            try {
                Util.log("ping!!!!!!!!!");
                mPushClient.ping("ping");
            } catch (Exception e) {
                Util.log(TAG, "ping push server error");
                e.printStackTrace();
            }
        }
        doConnectPushServer();
    }

    /**
     * The url is the stored one or the getSrvAddr fallback, and an empty url means nothing is
     * attempted.
     */
    private void doConnectPushServer() {
        String pushUrl = Configuration.getPushServerUrl(getApplicationContext());
        if (!TextUtils.isEmpty(pushUrl)) {
            connectPushServer(pushUrl);
        }
    }

    private void connectPushServer(String pushUrl) {
        Util.log("pushClient is :" + (null == mPushClient ? ("null") : ("not null")));
        Util.log("pushClient opened :" + ((null == mPushClient || !mPushClient.isOpen()) ? "not opened" : " opened"));
        // An open client is left untouched, so repeated calls do not reconnect it; a closed or
        // unopened one is replaced by a new client for pushUrl.
        if (null == mPushClient || !mPushClient.isOpen()) {
           if (null == mPushClient || !mPushClient.isOpen()) {
               closePushClient();
               mPushClient = new PushClient(URI.create(pushUrl), mHandler);
            }
            try {
                mPushClient.connect();
                // If MSG_WEBSOCKET_OPEN does not arrive within 30*1000 = 30000 ms, the timeout
                // closes the client and clears token and url; a connect that throws posts no
                // timeout.
                mHandler.sendEmptyMessageDelayed(MSG_CONNECT_PUSH_TIMEOUT, 30*1000);
                Util.log("pushClient connect:" + pushUrl);
            } catch (Exception e) {
                Util.log(TAG, "connect push server error : ");
                e.printStackTrace();
            }
        }
    }


    /**
     * Sent on each socket open and again when the server answers with reason 4.
     */
    private void shakeHandWithPushServer() {
        sendStringToPush(PushMessageManager.genShakeHandMessage(this));
    }

    private void sendMessage(String message) {
        sendStringToPush(PushMessageManager.createPushMessage(this, message));
    }

    private void sendSubChannel(String channel) {
        sendStringToPush(PushMessageManager.createSubMessage(this, channel));
    }

    private void sendUnsubChannel(String channel) {
        sendStringToPush(PushMessageManager.createUnsubMessage(this, channel));
    }

    private void sendResetSubChannel(){
        sendStringToPush(PushMessageManager.createResetsubMessage(this));
    }

    /**
     * Every outgoing message goes through PushMessageJob with the current client, which may be
     * null.
     */
    private void sendStringToPush(PushMessage msg) {
        PushMessageJob.postMessage(PushService.this, mPushClient,msg);
    }

    private void parseMessage(String message) {
        PushMessage pushMessage = PushMessage.fromJson(message);

        if (null == pushMessage) {
            Util.log(TAG, "push message is null");
        } else {
            Util.log(TAG, "push message type :" + pushMessage);
            // Types 0, 1 and 2 are handled; any other type is ignored.
            switch(pushMessage.getType()) {
                case 0: // command
                    Util.log(TAG, "in the send type");
                    String cmdMessage = pushMessage.getParams().getMessage();
                    // A failure in the device check or the broadcast is printed, and the receipt
                    // below is still sent.
                    try {
                        String deviceId = pushMessage.getParams().getDevice();
                        String deviceUuid = Configuration.getDeviceUuid(getApplicationContext());
                        Util.log(TAG, "check deviceId: " + deviceId + " deviceUuid: " + deviceUuid);
                        if (!TextUtils.equals(deviceId, deviceUuid)) {
                            // not for this device: no broadcast and no receipt
                            break;
                        }
                        notifyReceiveMessage(cmdMessage);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    // 将result包装成命令回执消息,然后发送给push server,告诉它我们收到消息了
                    sendStringToPush(PushMessageManager.createResponseMessage(pushMessage.getId()));
                    break;
                case 1: // result
                    // Id 0 is the answer to the handshake: registration succeeded and the queue
                    // can be flushed.
                    if (0 == pushMessage.getId()) {
                        notifyRegisterSuccess();
                        // 注册成功后,发送队列中的消息
                        PushMessageJob.postMessage(PushService.this, mPushClient);
                    }
                    // 发送成功,将其删除
                    PushMessageController.removePushInfo(this, pushMessage.getId());
                    break;
                case 2: // response
                    int reason = pushMessage.getReason();
                    // Only reasons 2 and 4 act; others are ignored.
                    switch(reason) {
                        // Posted instead of handled inline, so it shares the token clearing and
                        // broadcast with the timeout path.
                        case 2: // push token expired
                            // 通知应用向server请求
                            mHandler.sendEmptyMessage(MSG_PUSHTOKEN_EXPIRED);
                            break;
                        case 4: // handshake needed
                            shakeHandWithPushServer();
                            break;
                    }
                    break;
            }
        }
    }

    private void notifyRegisterSuccess() {
        // setPackage limits delivery to this app, and the package-name category means a receiver's
        // filter must also list that category to match.
        Intent intent = new Intent("com.calrelix.lib.push.ACTION_REGISTER_SUCCESS");
        intent.addCategory(getPackageName());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void notifyReceiveMessage(String message) {
        Util.log(TAG, "notifyReceiveMessage");
        // Carries the command text in the "push_message" extra.
        Intent intent = new Intent("com.calrelix.lib.push.ACTION_RECEIVE_PUSH_MSG");
        intent.addCategory(getPackageName());
        intent.setPackage(getPackageName());
        intent.putExtra("push_message", message);
        sendBroadcast(intent);
    }

    private void notifyNeedNewPushUrl() {
        // Sent after token expiry or a connect timeout so the app can supply a new url.
        Intent intent = new Intent("com.calrelix.lib.push.ACTION_PUSH_URL_NULL");
        intent.addCategory(getPackageName());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}
