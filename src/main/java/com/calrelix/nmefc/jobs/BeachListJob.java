/*
 * Background job that downloads the beach list and saves it, bracketed by EventBeachListJob posts
 * of status 0 and 1. BeachFcJob also calls onRun directly when no beach is stored. In that case
 * the download runs on that job's thread, and these events are posted from there.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventBeachListJob;
import com.calrelix.nmefc.json.JsonBeachList;

import de.greenrobot.event.EventBus;

public class BeachListJob extends Job {

    private Context mContext;

    public BeachListJob(Context context) {
        // Grouped as fetch-beach-list, so queued list fetches run one at a time; the job also
        // waits until a network is available.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-beach-list"));
        mContext = context;
    }

    public static void doUpdate(Context context) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new BeachListJob(context));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventBeachListJob(0));

        JsonBeachList result = ApiToJson.getJsonBeachList(mContext, "");
        // Only result code 0 is saved; anything else keeps the stored beaches.
        if (result != null && result.getResult() == 0) {
            JsonToBean.saveJsonBeachListToBean(mContext, result);
        }

        EventBus.getDefault().post(new EventBeachListJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true makes the queue rerun the job after any throwable, which posts the start
        // event again.
        return true;
    }
}
