/*
 * Background job that fetches the latest version information and stores it through JsonToBean when
 * the result code is 0. It posts EventGetLastVersionJob status 0 before the request and 1 after
 * it. It is queued with checkLastVersion and is not retried after an exception.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;
import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventGetLastVersionJob;
import com.calrelix.nmefc.json.JsonLastVersionInfo;

import de.greenrobot.event.EventBus;

public class GetLastVersionInfo extends Job {
    private static final String TAG = "GetLastVersionInfo2";

    Context mContext;

    protected GetLastVersionInfo(Context ctx) {
        // The group key serializes runs of this job. The group is separate from VersionInfoJob,
        // which calls the same API.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("get-last-version2"));

        mContext = ctx;
    }

    public static void checkLastVersion(Context ctx) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetLastVersionInfo(ctx));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        boolean bCheckSuccess = false;
        EventBus.getDefault().post(new EventGetLastVersionJob(0));

        JsonLastVersionInfo result = ApiToJson.getLastVersionInfo(mContext);

        // Result code 0 is the only success case. A null response or any other code leaves stored
        // version data unchanged.
        if (result != null
                && result.getResult() == 0){
            bCheckSuccess = true;
        }

        if (bCheckSuccess) {
            Log.d(TAG, "check last version info: " + result);
            JsonToBean.saveJsonLastVersionInfoToBean(mContext, result);
        } else {
            Log.d(TAG, "error check result code: " +
                    (result != null ? result.getResult() : ""));
        }

        // Status 1 is posted after both the success and the failure branch.
        EventBus.getDefault().post(new EventGetLastVersionJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
