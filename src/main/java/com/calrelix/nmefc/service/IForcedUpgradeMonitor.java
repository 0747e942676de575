/*
 * Declares the seven activity lifecycle callbacks that ForcedUpgradeMonitor implements to track
 * created and started activities and to show or dismiss the forced-upgrade dialog.
 */
package com.calrelix.nmefc.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity生命周期的监听
 */
public interface IForcedUpgradeMonitor {

    public void onCreate(Activity activity, Bundle bundle);

    public void onStarted(Activity activity);

    public void onResumed(Activity activity);

    public void onPaused(Activity activity);

    public void onStopped(Activity activity);

    public void onSaveInstanceState(Activity activity, Bundle bundle);

    public void onDestroyed(Activity activity);

}
