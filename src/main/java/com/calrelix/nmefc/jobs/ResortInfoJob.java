/*
 * Background job that fetches one resort's introduction and stores it, posting EventResortInfoJob
 * with state 0 before and 1 after. It first reads the stored Resort through
 * CityAndTravelController. It calls the API only when force is set, no row exists, or the stored
 * introduction is null or empty. Once the text is saved, repeated opens of a resort cost no
 * request.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventResortInfoJob;
import com.calrelix.nmefc.json.JsonResortInfo;

import de.greenrobot.event.EventBus;

public class ResortInfoJob extends Job {

    private Context mContext;
    private String mResortCode;
    private boolean mForce;

    public ResortInfoJob(Context context, String resortCode, boolean force) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-resort-info"));
        mContext = context;
        mResortCode = resortCode;
        mForce = force;
    }

    /**
     * Without force, a resort whose introduction is already stored is not fetched again.
     */
    public static void doUpdate(Context context, String resortCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new ResortInfoJob(context, resortCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventResortInfoJob(mResortCode, 0));

        Resort resort = CityAndTravelController.getResortInfo(mContext, mResortCode);
        // TextUtils.isEmpty treats both null and "" as missing, so a stored resort row without an
        // introduction still triggers a fetch.
        if (mForce || resort == null || TextUtils.isEmpty(resort.getIntroduction())) {
            JsonResortInfo result = ApiToJson.getJsonResortInfo(mContext, mResortCode, "");
            // Only result code 0 is saved; anything else keeps the stored introduction.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonResortInfoToBean(mContext, result);
            }
        }

        // Posted whether or not a request was made, so a listener waiting for state 1 gets it even
        // when the stored text was reused. It is not posted when the request throws; the job is
        // then rerun.
        EventBus.getDefault().post(new EventResortInfoJob(mResortCode, 1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
