package com.calrelix.nmefc;

import android.content.Context;
import android.os.HandlerThread;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import standin.StandIns;

/**
 * The app as tests run it: before MyApp starts, its own srv_pref settings point it at the stand-in servers on this
 * machine, so no test reaches the fixed addresses in the code. Robolectric keeps statics from one test's app to the
 * next, while a real process starts MyApp once: the app's handler thread and the default EventBus (whose main-thread
 * poster stays stuck when a test ends with a delivery queued) are made new for each test's app.
 */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (mHandlerThread.getState() != Thread.State.NEW) {
            mHandlerThread.quit();
            mHandlerThread = new HandlerThread("MyApp");
        }
        getSharedPreferences("srv_pref", Context.MODE_PRIVATE).edit()
                .putString("srvAddr", "127.0.0.1:" + StandIns.forecast().port())
                .putString("pushSrvAddr", "127.0.0.1:" + StandIns.push().port())
                .commit();
        super.onCreate();
    }
}
