/*
 * Turns incoming push broadcasts into either a reload request for the home screen or a custom
 * notification. onReceive checks the payload, unwraps its escaped content into a JSON object, and
 * picks a handler by subject. Each get...Gson handler asks isTopActivity whether the app process
 * is in the foreground. If it is, the handler sends a Message with a type-specific what code to
 * HomeActivity's static handler. Otherwise it builds a RemoteViews notification that opens
 * StartLoadActivity with tab and item extras. onReceive must assign mTimeFormat before the beach,
 * resort and typhoon handlers run, because their getTime calls depend on it.
 */
package com.calrelix.nmefc.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calrelix.lib.push.IPush;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.VersionFactory;
import com.calrelix.nmefc.activity.HomeActivity;
import com.calrelix.nmefc.activity.StartLoadActivity;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.json.JsonBeachPushInfo;
import com.calrelix.nmefc.json.JsonPushInfo;
import com.calrelix.nmefc.json.JsonResortPushInfo;
import com.calrelix.nmefc.json.JsonTyphoonPushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Handles push messages: refreshes the home screen when it is in front,
 * otherwise posts a notification.
 */
public class PushMsgReceiver extends BroadcastReceiver {


    private static final String TAG = "PushMsgReceiver";
    /**
     * Created anew on each push in onReceive and read only by getTime, so getTime needs onReceive
     * to have set it first.
     */
    private SimpleDateFormat mTimeFormat;
    public SharedPreferences disaster;


    /**
     * Acts on two actions and ignores every other or empty action. The push library's receive
     * action carries a JSON string in the push_message extra, which is checked and dispatched by
     * subject. Boot completion initializes the push library through IPush.init.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "PushMsgReceiver onReceive check action: " + action);

        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("com.calrelix.lib.push.ACTION_RECEIVE_PUSH_MSG")) {
            String json = intent.getStringExtra("push_message");
            Log.d(TAG, "check msg: " + json);
            Log.i("onReceive", "receive a message:" + json);

            // An empty object carries nothing to dispatch, so it is dropped like a missing
            // payload.
            if (TextUtils.isEmpty(json) || json.equals("{}")) {
                Log.d(TAG, "PUSH MESSAGE FORMAT ERROR ERROR: Push message is null!");
                return;
            }

            Gson gson = new Gson();
            // Assigned before dispatch so the handlers can format post times through getTime.
            mTimeFormat = new SimpleDateFormat("HH:mm");
            try {
                // Gson yields null for a payload such as the literal null, hence the check that
                // follows.
                JsonPushInfo jsonPushInfo = getGson(gson, json);
                if (jsonPushInfo == null) {
                    Log.d(TAG, "PUSH MESSAGE FORMAT ERROR: Push message is null!");
                    return;
                }

                String content = jsonPushInfo.getContent();
                String subject = jsonPushInfo.getSubject();
                // At least two characters are needed because the content loses its first and last
                // character below; with exactly two, the result is the empty object {}.
                if (TextUtils.isEmpty(content) || content.length() < 2) {
                    Log.d(TAG, "PUSH MESSAGE FORMAT ERROR: content [" + content + "]" +
                            " Content of jsonPushInfo is null or length less than 2!");
                    return;
                }

                // Five characters guard the startsWith and substring calls at offset 5 below. Only
                // the characters after index 5 decide the type; the prefix itself is never
                // compared.
                if (TextUtils.isEmpty(subject) || subject.length() < 5) {
                    Log.d(TAG, "PUSH MESSAGE FORMAT ERROR: subject [" + subject + "] " +
                            "Subject of jsonPushInfo is null or length less than 5!");
                    return;
                }

                // content arrives as an escaped, quoted string: strip the quotes and backslashes and wrap it as an object
                String contentJson = jsonPushInfo.getContent().substring(1, jsonPushInfo
                        .getContent().length() - 1).replace("\\", "");
                // Example: content "\"code\":7" loses its outer quotes to give \"code\":7, then
                // loses the backslashes to give "code":7, and is wrapped here into {"code":7}.
                contentJson = "{" + contentJson + "}";

                // subject is "noti_" followed by the type; city subjects may carry a city code after it
                if (subject.startsWith("city", 5)) {
                    // "noti_city" is nine characters, so anything after it becomes the city code.
                    // For example, noti_city12345 passes 12345, while a bare noti_city passes an
                    // empty code.
                    if (jsonPushInfo.getSubject().length() > 9) {
                        getCityGson(context, gson, contentJson, subject.substring(9));
                    } else {
                        getCityGson(context, gson, contentJson, "");
                    }
                } else if (subject.substring(5).equals("beach")) {
                    getBeachGson(context, gson, contentJson);
                } else if (subject.substring(5).equals("resort")) {
                    getResortGson(context, gson, contentJson);
                } else if (subject.substring(5).equals("typhoon")) { //process typhoon push
                    // Typhoon pushes are handled only when MyApp reports the pro build; otherwise
                    // they are logged and dropped.
                    if(MyApp.isProVersion()) {
                        getTyphoonGson(context, gson, contentJson);
                    }else{
                        Log.d("onReceive", " Do not show Typhoon info for market build");
                    }
                }
            } catch (JsonSyntaxException e) {
                // a payload or content that is no JSON object is dropped, as notifyMessage does
                Log.d(TAG, "PUSH MESSAGE FORMAT ERROR: " + e);
            }


        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            IPush.init(context);
        }

    }

    /**
     * Parses a push_message extra that holds the subject and content pairs without outer braces:
     * it removes every backslash and adds braces. Subjects are then matched exactly against the
     * SUBJECT_TYPE constants, and content is handed to the chosen handler unchanged as that
     * handler's JSON.
     */
    private void notifyMessage(Intent intent, Context context) {
        String messageStr = intent.getStringExtra("push_message");

        if (TextUtils.isEmpty(messageStr)) {
            return;
        }

        try {
            Gson gson = new Gson();
            messageStr = messageStr.replace("\\", "");
            messageStr = "{" + messageStr + "}";
            JsonPushInfo jsonPushMessage = gson.fromJson(messageStr, JsonPushInfo.class);
            String subject = jsonPushMessage.getSubject();
            String content = jsonPushMessage.getContent();

            if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)) {
                Log.d(TAG, "Error push_message format: {\"subject\":" + subject
                        + "\"content\":" + content + "}");
                return;
            }

            if (TextUtils.equals(SUBJECT_TYPE_TYPHOON, subject)) {
                if(MyApp.isProVersion()) {
                    getTyphoonGson(context, gson, content);
                }else{
                    Log.d(TAG, " Do not show Typhoon info with general version type!");
                }
            } else if (TextUtils.equals(SUBJECT_TYPE_BEACH, subject)) {
                getBeachGson(context, gson, content);
            } else if (TextUtils.equals(SUBJECT_TYPE_RESORT, subject)) {
                getResortGson(context, gson, content);
            } else if (subject.startsWith(SUBJECT_TYPE_CITY)) {

                String cityCode = "";

                // A city code must be exactly five characters after noti_city: noti_city12345
                // (length 14 minus 9 is 5) yields 12345. Any other length is logged, and the
                // handler still runs with an empty code.
                if (subject.length() > SUBJECT_TYPE_CITY.length()
                        && (subject.length() - SUBJECT_TYPE_CITY.length() == 5)) {
                    cityCode = subject.substring(SUBJECT_TYPE_CITY.length(), subject.length());
                } else {
                    Log.d(TAG, "Error push_message format: {\"subject\":" + subject
                            + "\"content\":" + content + "}");
                }
                getCityGson(context, gson, content, cityCode);
            } else {
                Log.d(TAG, "Error push_message format: {\"subject\":" + subject
                        + "\"content\":" + content + "}");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.d(TAG, "notifyMessage json format error: " + e);
        }
    }

    /**
     * Parses the outer push envelope; a JsonSyntaxException propagates to the caller's catch.
     */
    public JsonPushInfo getGson(Gson gson, String json) {
        return gson.fromJson(json, JsonPushInfo.class);

    }

    /**
     * Only citycode travels onward, either to the home screen under the key citycode with what
     * 10001, or as the index_name extra of the notification. The city notification shows no data
     * fields, only the notice_city layout and the main icon.
     */
    public void getCityGson(Context context, Gson gson, String json, String citycode) {

        // If the app is in front, ask the home screen to reload; otherwise post a notification
        boolean isHomeRunning = isTopActivity(MyApp.getInstance());

        if (isHomeRunning) { // sending message
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("citycode", citycode);
            msg.setData(data);
            msg.what = 10001;
            // The handler is a static field of HomeActivity; while it is null, the reload request
            // is dropped even though the app is in front, and no notification is posted either.
            if(HomeActivity.handler != null) {
                HomeActivity.handler.sendMessage(msg);
            }

        } else { // sending notification
            Notification notification;
            RemoteViews rv;
            // Each type has a fixed id, so a new city push replaces the previous city notification
            // instead of stacking. The same id serves as the PendingIntent request code, and
            // FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent.
            int notifyId = INDEX_CITY;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent messageIntent = new Intent(context, StartLoadActivity.class);
            messageIntent.putExtra("index", MyApp.getCityTravelIndex());
            // Every type sets the same three extras, index, index_tab and index_name; only their
            // values differ, with index_tab naming the forecast tab and index_name the item within
            // it.
            messageIntent.putExtra("index_tab", "city_fc");
            messageIntent.putExtra("index_name", citycode);

            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(mainPendingIntent);
            //Push notification icon
            builder.setSmallIcon(VersionFactory.getSmallIconResByVersionType());
            builder.setAutoCancel(true);
            builder.setTicker(context.getString(R.string.city_latest_forecast));
            notification = builder.build();

            rv = new RemoteViews(context.getPackageName(), R.layout.notice_city);
            rv.setImageViewResource(R.id.image_icon, VersionFactory.getMainIconResByVersionType());  //pass general icon as default setting
            // Assigning the custom RemoteViews and the fields below after build() overrides what
            // the builder produced. Flags and defaults are replaced outright, so FLAG_AUTO_CANCEL
            // dismisses the notification on tap and DEFAULT_SOUND plays the default sound.
            notification.contentView = rv;
            notification.contentIntent = mainPendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            // Notification Manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }

    }

    public void getBeachGson(Context context, Gson gson, String json) {

        // Parsed before the foreground check because both branches need the beach code. A
        // malformed body throws JsonSyntaxException to the caller, while {} yields a bean whose
        // fields are all null.
        JsonBeachPushInfo jsonBeachPushInfo = gson.fromJson(json, JsonBeachPushInfo.class);
        // If the app is in front, ask the home screen to reload; otherwise post a notification
        boolean isHomeRunning = isTopActivity(MyApp.getInstance());
        if (isHomeRunning) {   //sending message
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("beachcode", jsonBeachPushInfo.getBeachCode());
            msg.setData(data);
            // what 10002 tells the home screen's handler this is a beach reload; the code is read
            // from the Bundle key beachcode.
            msg.what = 10002;
            if(HomeActivity.handler != null) {
                HomeActivity.handler.sendMessage(msg);
            }

        }else {   //sending notification
            Notification notification;
            RemoteViews rv;
            int notifyId = INDEX_BEACH;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent messageIntent = new Intent(context, StartLoadActivity.class);
            messageIntent.putExtra("index", MyApp.getCityTravelIndex());
            messageIntent.putExtra("index_tab", "beach_fc");
            messageIntent.putExtra("index_name", jsonBeachPushInfo.getBeachCode());
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(mainPendingIntent);
            builder.setTicker(context.getString(R.string.beach_latest_forecast));
            //Push notification icon
            builder.setSmallIcon(VersionFactory.getSmallIconResByVersionType());
            builder.setAutoCancel(true);
            notification = builder.build();
            rv = new RemoteViews(context.getPackageName(), R.layout.notice_beach);
            rv.setImageViewResource(R.id.image_icon, VersionFactory.getMainIconResByVersionType());  //pass general icon as default setting

            // Only the first forecast entry is shown. With a null or empty list, the water,
            // swimmingStatus and prompt views keep whatever the notice_beach layout defines.
            boolean hasFcData = jsonBeachPushInfo.getFcData() != null
                    && !jsonBeachPushInfo.getFcData().isEmpty();

            if (hasFcData) {
                // A temperature such as 24 is shown as 24°C; a missing one sets the text to null
                // rather than to a bare suffix.
                rv.setTextViewText(R.id.water, (jsonBeachPushInfo.getFcData().get(0).getWaterTemperature() != null)
                        ? jsonBeachPushInfo.getFcData().get(0).getWaterTemperature() + "\u00b0C" : null);
            }

            rv.setTextViewText(R.id.beach_name, jsonBeachPushInfo.getBeachName());
            rv.setTextViewText(R.id.beach_time, getTime(context, jsonBeachPushInfo.getPostTime()));
            if (hasFcData) {
                rv.setTextViewText(R.id.swimmingStatus, jsonBeachPushInfo.getFcData().get(0).getSwimmingStatus());
                rv.setTextViewText(R.id.prompt, jsonBeachPushInfo.getFcData().get(0).getPrompt());
            }
            notification.contentView = rv;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.contentIntent = mainPendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Notification Manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }

    }

    public void getResortGson(Context context, Gson gson, String json) {

        // Unlike the beach bean, the resort bean carries its readings directly instead of in a
        // forecast list, so no emptiness check is needed before reading them.
        JsonResortPushInfo jsonResortPushInfo = gson.fromJson(json, JsonResortPushInfo.class);
        // If the app is in front, ask the home screen to reload; otherwise post a notification

        boolean isHomeRunning = isTopActivity(MyApp.getInstance());

        if (isHomeRunning) { //sending message
            Message msg = new Message();
            Bundle data = new Bundle();

            data.putString("resortcode", jsonResortPushInfo.getResortCode());
            msg.setData(data);
            // what 10003 marks a resort reload, with the code under the Bundle key resortcode.
            msg.what = 10003;

            if(HomeActivity.handler != null) {
                HomeActivity.handler.sendMessage(msg);
            }

        } else { //sending notification

            Notification notification;
            RemoteViews rv;
            int notifyId = INDEX_RESORT;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent messageIntent = new Intent(context, StartLoadActivity.class);
            messageIntent.putExtra("index", MyApp.getCityTravelIndex());
            messageIntent.putExtra("index_tab", "resort_fc");
            // Appending an empty string always yields text, so a null code becomes the string
            // "null" rather than a missing extra.
            messageIntent.putExtra("index_name", jsonResortPushInfo.getResortCode() + "");
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(mainPendingIntent);
            builder.setTicker(context.getString(R.string.resort_latest_forecast));
            //Push notification icon
            builder.setSmallIcon(VersionFactory.getSmallIconResByVersionType());
            builder.setAutoCancel(true);
            notification = builder.build();
            rv = new RemoteViews(context.getPackageName(), R.layout.notice_resort);
            rv.setImageViewResource(R.id.image_icon, VersionFactory.getMainIconResByVersionType());  //pass general icon as default setting

            rv.setTextViewText(R.id.resort_name, jsonResortPushInfo.getResortName());
            rv.setTextViewText(R.id.resort_time, getTime(context, jsonResortPushInfo.getPostTime()));
            // Water and air temperatures get the °C suffix only when present; either one may be
            // null on its own.
            rv.setTextViewText(R.id.water, (jsonResortPushInfo.getWaterTemperature() != null)
                    ? jsonResortPushInfo.getWaterTemperature() + "\u00b0C" : null);

            rv.setTextViewText(R.id.weatherAppearance, jsonResortPushInfo.getWeatherAppearance());
            rv.setTextViewText(R.id.airTemperature, (jsonResortPushInfo.getAirTemperature() != null)
                    ? jsonResortPushInfo.getAirTemperature() + "\u00b0C" : null);

            notification.contentView = rv;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.contentIntent = mainPendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }


    }

    /**
     * The typhoon's name serves as its key: it is sent under the Bundle key tyhpooncode with what
     * 10004, or as index_name in the notification.
     */
    public void getTyphoonGson(Context context, Gson gson, String json) {

        JsonTyphoonPushInfo jsonTyphoonPushInfo = gson.fromJson(json, JsonTyphoonPushInfo.class);
        // If the app is in front, ask the home screen to reload; otherwise post a notification
        boolean isHomeRunning = isTopActivity(MyApp.getInstance());
        if (isHomeRunning) {  //sending message
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("tyhpooncode", jsonTyphoonPushInfo.getName());
            msg.setData(data);
            msg.what = 10004;
            if(HomeActivity.handler != null) {
                HomeActivity.handler.sendMessage(msg);
            }

        }else {   //sending notification
            Notification notification;
            RemoteViews rv;
            int notifyId = INDEX_TYPHOON;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent messageIntent = new Intent(context, StartLoadActivity.class);
            // Unlike the other types, index here is the fixed string "2" rather than
            // MyApp.getCityTravelIndex().
            messageIntent.putExtra("index", "2");
            messageIntent.putExtra("index_tab", "typhoon_fc");
            messageIntent.putExtra("index_name", jsonTyphoonPushInfo.getName());
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(mainPendingIntent);
            builder.setTicker(context.getString(R.string.typhoon_latest_forecast));
            //Push notification icon
            builder.setSmallIcon(VersionFactory.getSmallIconResByVersionType());
            builder.setAutoCancel(true);
            notification = builder.build();
            rv = new RemoteViews(context.getPackageName(), R.layout.notice_typhoon);
            rv.setTextViewText(R.id.typhoon_name, jsonTyphoonPushInfo.getName());
            rv.setTextViewText(R.id.typhoon_time, getTime(context, jsonTyphoonPushInfo.getPostTime()));

            rv.setImageViewResource(R.id.image_icon, VersionFactory.getMainIconResByVersionType());  //pass general icon as default setting
            notification.contentView = rv;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.contentIntent = mainPendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Reads postTime as epoch milliseconds and formats it as 24-hour HH:mm in the device's default
     * time zone. The morning or afternoon string is then prefixed by hour: 14:05 has hour 14,
     * which is 12 or more, so it becomes the afternoon text plus 14:05, while 09:30 gets the
     * morning text. A null or empty postTime returns an empty string, and a non-numeric one makes
     * Long.parseLong throw NumberFormatException.
     */
    public String getTime(Context context,String postTime) {
        String timeStr = "";
        if(postTime!=null && !postTime.equals("")){
            Date date = new Date(Long.parseLong(postTime));
            timeStr = mTimeFormat.format(date);
            String[] timeParts = timeStr.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            if (hour >= 12) {
                timeStr = context.getString(R.string.afternoon) + timeStr ;
            } else {
                timeStr = context.getString(R.string.morning) + timeStr;
            }
        }
        return timeStr;
    }

    /**
     * Looks the code up through CityAndTravelController and returns the city's name, or an empty
     * string when no city is found.
     */
    public String getCodeCityName(Context context,String cityCode){
        City city = CityAndTravelController.getCityInfo(context, cityCode);
        String cityName = "";
        if(city!=null){
            cityName = city.getCityName();
        }
        return cityName;
    }

    /**
     * Returns whether the first running process named like the package has foreground importance.
     * A null list or no matching process counts as background, which leads the handlers to post a
     * notification. Only IMPORTANCE_FOREGROUND qualifies, so a process that is merely visible is
     * also treated as background.
     */
    private boolean isTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // the running task list holds only the caller's own tasks on current platforms, so the
        // importance of the app's process tells whether it is in front
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    // Push message subjects
    private static final String SUBJECT_TYPE_TYPHOON = "noti_typhoon";
    private static final String SUBJECT_TYPE_BEACH = "noti_beach";
    private static final String SUBJECT_TYPE_CITY = "noti_city";
    private static final String SUBJECT_TYPE_RESORT = "noti_resort";

    // Notification Message id
    private static final int INDEX_TYPHOON = 400;
    /**
     * Each id doubles as the notification id and the PendingIntent request code. Because the four
     * values differ, one type never replaces another type's notification or intent.
     */
    private static final int INDEX_BEACH = 200;
    private static final int INDEX_CITY = 100;
    private static final int INDEX_RESORT = 300;
}
