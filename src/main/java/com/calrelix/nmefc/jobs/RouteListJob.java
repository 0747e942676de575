/*
 * Background job that downloads the whole route list with empty filters and saves it when the
 * reply's result is 0. EventRouteListJob with state 0 is posted before and 1 after. RouteFcJob
 * also calls its onRun inline when no routes are stored, so these events can come from that path
 * as well.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventRouteListJob;
import com.calrelix.nmefc.json.JsonRoutesList;

import de.greenrobot.event.EventBus;

public class RouteListJob extends Job {

    private Context mContext;

    public RouteListJob(Context context) {
        // Queued route-list jobs share one group and run one at a time. Inline runs from
        // RouteFcJob bypass the queue.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-route-list"));
        mContext = context;
    }

    public static void doUpdate(Context context) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new RouteListJob(context));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventRouteListJob(0));

        JsonRoutesList result = ApiToJson.getJsonRoutesList(mContext, "", "");
        // Only result code 0 is saved; anything else keeps the stored routes.
        if (result != null && result.getResult() == 0) {
            JsonToBean.saveJsonRouteListToBean(mContext, result);
        }

        EventBus.getDefault().post(new EventRouteListJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable makes the queue run the job again.
        return true;
    }
}
