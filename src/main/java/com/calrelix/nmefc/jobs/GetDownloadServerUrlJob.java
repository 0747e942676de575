/*
 * Background job that fetches the download-server URL information and stores it through
 * JsonToBean. It brackets the work with EventGetServerConfig status 0 and 1. The job is created
 * only through getDownloadServerUrl, which queues it on the app's shared JobManager.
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
import com.calrelix.nmefc.events.EventGetServerConfig;
import com.calrelix.nmefc.json.JsonServerUrlInformation;

import de.greenrobot.event.EventBus;

public class GetDownloadServerUrlJob extends Job {
    private static final String TAG = "GetDownloadServerUrlJob";

    private Context mContext;

    /**
     * The constructor is protected, so outside code queues the job through getDownloadServerUrl.
     */
    protected GetDownloadServerUrlJob(Context ctx) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("get-download-server-url-info"));
        mContext = ctx;
    }

    public static void getDownloadServerUrl(Context ctx) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetDownloadServerUrlJob(ctx));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        boolean bCheckSuccess = false;
        EventBus.getDefault().post(new EventGetServerConfig(0));

        JsonServerUrlInformation jsonDownloadServerUrlInfo =
                ApiToJson.getDownloadServerUrlInfo(mContext);

        Log.d(TAG, "onRun check jsonDownloadServerUrlInfo: "
                + jsonDownloadServerUrlInfo);

        // A response counts as usable only if its result code is 0 and urldate is non-null and
        // non-empty. A response with code 0 but a blank urldate is not saved.
        if (jsonDownloadServerUrlInfo != null
                && jsonDownloadServerUrlInfo.getResult() == 0
                && jsonDownloadServerUrlInfo.getUrldate() != null
                && !jsonDownloadServerUrlInfo.getUrldate().isEmpty()) {

            bCheckSuccess = true;
        }

        if (bCheckSuccess) {
            JsonToBean.saveDownloadServerUrlInfoToBean(mContext, jsonDownloadServerUrlInfo);
        }

        // Status 1 follows whether or not anything was saved.
        EventBus.getDefault().post(new EventGetServerConfig(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable ends the job with no retry. In that case status 1 is never posted for that
        // run.
        return false;
    }
}
