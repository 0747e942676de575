/*
 * Background job that downloads the city list and stores it through JsonToBean. Callers use
 * needUpdate to see whether a stored list exists, then doUpdate to queue the job. While it runs it
 * posts EventCityListJob with status 0 at the start and 1 at the end.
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
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityListJob;
import com.calrelix.nmefc.json.JsonCityList;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CityListJob extends Job {

    private Context mContext;

    public CityListJob(Context context) {
        // Jobs that share a groupBy key run one at a time, so two queued city fetches never
        // overlap.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-city-list"));
        mContext = context;
    }

    public static  void doUpdate(Context context){
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new CityListJob(context));
    }

    public static boolean needUpdate(Context context){
        List<City> cityList = CityAndTravelController.getCityList(context);
        // A null or empty stored list both count as needing a download.
        return cityList == null || cityList.size() == 0;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        boolean success = false;

        EventBus.getDefault().post(new EventCityListJob(0));

        JsonCityList result = ApiToJson.getJsonCityList(mContext, "", "");
        Log.d("wp", "onRun: check jsonCityList: " + result);
        // Only a non-null response with result code 0 is stored. Any other code is dropped without
        // a distinct event.
        if (result != null && result.getResult() == 0)
            success = true;

        if (success) {
            JsonToBean.saveJsonCityListToBean(mContext, result);
        }

        // Status 1 is posted whether or not the list was saved. It is skipped only when an
        // exception escapes from the lines above.
        EventBus.getDefault().post(new EventCityListJob(1));

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true makes the queue run the job again after any throwable. Each rerun posts
        // status 0 again.
        return true;
    }
}
