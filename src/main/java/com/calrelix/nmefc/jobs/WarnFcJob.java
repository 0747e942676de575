/*
 * Background job that refreshes the warning of one disaster type. It reads the stored
 * OceanWarnInfo for that type and requests a new one only when force is set, nothing is stored, or
 * the stored update time fails CityFcJob.isFresh. A reply with result 0 is saved together with the
 * same type. EventWarnFcJob carries the type with states 0 and 1, so listeners can match each run
 * to the type they asked for.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.OceanWarnInfo;
import com.calrelix.nmefc.controller.DisasterController;
import com.calrelix.nmefc.events.EventWarnFcJob;
import com.calrelix.nmefc.json.JsonWarnInfo;

import de.greenrobot.event.EventBus;

public class WarnFcJob extends Job {

    private Context mContext;
    private int mDisasterType;
    private boolean mForce;

    public WarnFcJob(Context context, int disasterType, boolean force) {
        // All warning jobs share one group, so requests for different disaster types run one after
        // the other.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-warn-fc"));
        mContext = context;
        mDisasterType = disasterType;
        mForce = force;
    }

    /**
     * Without force, a warning of this type stored less than CityFcJob.FRESH_MILLIS ago is not
     * fetched again.
     */
    public static void doUpdate(Context context, int disasterType, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new WarnFcJob(context, disasterType, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventWarnFcJob(mDisasterType, 0));

        OceanWarnInfo stored = DisasterController.getWarnInfo(mContext, mDisasterType);
        // Example: with force false and a stored warning that isFresh rejects, a new request is
        // sent; with force true, the stored row is read but not consulted.
        if (mForce || stored == null || !CityFcJob.isFresh(stored.getUpdateTime())) {
            JsonWarnInfo result = ApiToJson.getJsonWarnInfo(mContext, mDisasterType, "");
            // Only result code 0 is saved; anything else keeps the stored warning.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonWarnInfoToBean(mContext, result, mDisasterType);
            }
        }

        // Posted after a skipped request as well as after a real one. When the request throws,
        // this event is not posted and the job is rerun.
        EventBus.getDefault().post(new EventWarnFcJob(mDisasterType, 1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
