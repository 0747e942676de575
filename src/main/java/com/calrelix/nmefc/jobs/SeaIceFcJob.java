/*
 * Background job that refreshes the sea-ice bulletin of one ocean type. It reads the stored
 * OceanFcInfo for that type and requests a new one only when force is set, nothing is stored, or
 * the stored update time fails CityFcJob.isFresh. A reply with result 0 is saved together with the
 * same type. EventSeaIceFcJob with 0 and 1 brackets each run, but the events do not carry the
 * type.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.OceanFcInfo;
import com.calrelix.nmefc.controller.MatineenvController;
import com.calrelix.nmefc.events.EventSeaIceFcJob;
import com.calrelix.nmefc.json.JsonSeaIceFcInfo;

import de.greenrobot.event.EventBus;

public class SeaIceFcJob extends Job {

    private Context mContext;
    private int mOceanType;
    private boolean mForce;

    public SeaIceFcJob(Context context, int oceanType, boolean force) {
        // All sea-ice jobs share one group, so requests for different ocean types run one after
        // the other.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-sea-ice-fc"));
        mContext = context;
        mOceanType = oceanType;
        mForce = force;
    }

    /**
     * Without force, a bulletin of this type stored less than CityFcJob.FRESH_MILLIS ago is not
     * fetched again.
     */
    public static void doUpdate(Context context, int oceanType, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new SeaIceFcJob(context, oceanType, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventSeaIceFcJob(0));

        OceanFcInfo stored = MatineenvController.getSeaIceFcInfo(mContext, mOceanType);
        // Example: with force false and a stored bulletin that isFresh accepts, no request is made
        // and only the two events are posted.
        if (mForce || stored == null || !CityFcJob.isFresh(stored.getUpdateTime())) {
            JsonSeaIceFcInfo result = ApiToJson.getJsonSeaIceFcInfo(mContext, mOceanType, "");
            // Only result code 0 is saved; anything else keeps the stored bulletin.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonSeaIceFcInfoToBean(mContext, result, mOceanType);
            }
        }

        // Posted after a skipped request as well as after a real one. It is not posted when the
        // request throws, and the job is then rerun.
        EventBus.getDefault().post(new EventSeaIceFcJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
