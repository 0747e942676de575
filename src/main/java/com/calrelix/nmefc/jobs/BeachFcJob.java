/*
 * Background job that fetches beach forecasts and stores them, posting EventBeachFcJob with status
 * 0 before and 1 after. Given a code, it fetches that beach unless the stored forecast is fresh by
 * CityFcJob.isFresh, or force is set. Given a null code, it joins every stored beach code with
 * commas and always fetches; if the table is empty it first runs BeachListJob inline. Results are
 * saved only when the reply's result code is 0.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Beach;
import com.calrelix.nmefc.bean.BeachFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventBeachFcJob;
import com.calrelix.nmefc.json.JsonBeachFcInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BeachFcJob extends Job {

    private Context mContext;
    private String mBeachCode;
    private boolean mForce;

    /**
     * A null code fetches the forecasts of every stored beach, loading the beach list first when
     * none is stored.
     */
    public BeachFcJob(Context context, String beachCode, boolean force) {
        // Jobs share the group fetch-beach-fc, so the queue runs them one at a time, and each
        // waits until a network is available.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-beach-fc"));
        mContext = context;
        mBeachCode = beachCode;
        mForce = force;
    }

    public static void doUpdate(Context context, String beachCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new BeachFcJob(context, beachCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventBeachFcJob(mBeachCode, 0));

        String codes = mBeachCode;
        if (codes == null) {
            List<Beach> beaches = CityAndTravelController.getBeachList(mContext);
            if (beaches == null || beaches.size() == 0) {
                // BeachListJob.onRun is called directly rather than queued, so the list is stored
                // before the codes are read back. It also posts its own start and end events from
                // this thread.
                new BeachListJob(mContext).onRun();
                beaches = CityAndTravelController.getBeachList(mContext);
            }
            StringBuilder all = new StringBuilder();
            if (beaches != null) {
                for (Beach beach : beaches) {
                    // Example: stored codes A, B and C give "A,B,C"; a comma goes before every
                    // code except the first.
                    all.append(all.length() == 0 ? "" : ",").append(beach.getBeachCode());
                }
            }
            codes = all.toString();
        }

        // An empty code string skips the request, as when no beach is stored even after the list
        // job. The end event is still posted.
        if (codes.length() > 0 && (mForce || mBeachCode == null || !isFresh())) {
            JsonBeachFcInfo result = ApiToJson.getJsonBeachFcInfo(mContext, codes, "");
            // Only result code 0 is saved; anything else keeps the stored forecasts.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonBeachFcInfoToBean(mContext, result);
            }
        }

        EventBus.getDefault().post(new EventBeachFcJob(mBeachCode, 1));
    }

    private boolean isFresh() {
        List<BeachFcInfo> list = CityAndTravelController.getBeachFcInfoList(mContext, mBeachCode);
        // Only the first row, the nearest prediction_time, is checked for its update time.
        return list != null && list.size() > 0 && CityFcJob.isFresh(list.get(0).getUpdateTime());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true asks the queue to run the job again after any throwable, including a
        // failed request.
        return true;
    }
}
