package com.calrelix.nmefc;

import android.content.Context;

import standin.StandIns;

/**
 * The app as tests run it: before MyApp starts, its own srv_pref settings point it at the stand-in servers on this
 * machine, so no test reaches the fixed addresses in the code.
 */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        getSharedPreferences("srv_pref", Context.MODE_PRIVATE).edit()
                .putString("srvAddr", "127.0.0.1:" + StandIns.forecast().port())
                .putString("pushSrvAddr", "127.0.0.1:" + StandIns.push().port())
                .commit();
        super.onCreate();
    }
}
