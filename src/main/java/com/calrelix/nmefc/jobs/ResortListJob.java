/*
 * Background job that downloads the full resort list with empty filters and stores it when the
 * reply's result is 0. EventResortListJob with state 0 is posted before and 1 after. ResortFcJob
 * also runs this job inline through onRun when no resorts are stored, so its events can come from
 * either path.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventResortListJob;
import com.calrelix.nmefc.json.JsonResortList;

import de.greenrobot.event.EventBus;

public class ResortListJob extends Job {

    private Context mContext;

    public ResortListJob(Context context) {
        // Queued list jobs share one group and run one at a time. An inline run from ResortFcJob
        // calls onRun directly and does not go through the queue.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-resort-list"));
        mContext = context;
    }

    public static void doUpdate(Context context) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new ResortListJob(context));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventResortListJob(0));

        JsonResortList result = ApiToJson.getJsonResortList(mContext, "", "");
        // Only result code 0 is saved; anything else keeps the stored resorts.
        if (result != null && result.getResult() == 0) {
            JsonToBean.saveJsonResortListToBean(mContext, result);
        }

        EventBus.getDefault().post(new EventResortListJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable makes the queue run the job again, including when it was started inline by
        // a forecast job.
        return true;
    }
}
