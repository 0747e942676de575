/*
 * Background job that fetches a city's introduction and stores it, posting EventCityInfoJob with
 * status 0 before and 1 after. It reads the stored city first and calls the server only when
 * forced, when the city is not stored, or when its introduction is empty. A reply with a nonzero
 * result code leaves the stored row unchanged.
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
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityInfoJob;
import com.calrelix.nmefc.json.JsonCityInfo;

import de.greenrobot.event.EventBus;

public class CityInfoJob extends Job {

    private Context mContext;
    private String mCityCode;
    private boolean mForce;

    public CityInfoJob(Context context, String cityCode, boolean force) {
        // Grouped as fetch-city-info, so introduction fetches run one at a time, each waiting
        // until a network is available.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-city-info"));
        mContext = context;
        mCityCode = cityCode;
        mForce = force;
    }

    /**
     * Without force, a city whose introduction is already stored is not fetched again.
     */
    public static void doUpdate(Context context, String cityCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new CityInfoJob(context, cityCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventCityInfoJob(mCityCode, 0));

        // Unlike CityFcJob, a null code has no special meaning here; it goes to the lookup and the
        // request as it is.
        City city = CityAndTravelController.getCityInfo(mContext, mCityCode);
        if (mForce || city == null || TextUtils.isEmpty(city.getIntroduction())) {
            JsonCityInfo result = ApiToJson.getJsonCityInfo(mContext, mCityCode, "");
            // Only result code 0 is saved; anything else keeps the stored introduction.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonCityInfoToBean(mContext, result);
            }
        }

        EventBus.getDefault().post(new EventCityInfoJob(mCityCode, 1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable makes the queue rerun the job, so the start event is posted again before
        // the retry.
        return true;
    }
}
