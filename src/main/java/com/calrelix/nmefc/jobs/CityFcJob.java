/*
 * Background job that fetches city forecasts and stores them, posting EventCityFcJob with status 0
 * before and 1 after, both with the same code. A single code is fetched only when forced, or when
 * its first stored forecast row is older than FRESH_MILLIS. A null code lists every stored city
 * and always fetches; it first refreshes the list inline through CityListJob when
 * CityListJob.needUpdate asks for it. The static isFresh(Date) is shared with BeachFcJob.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.City;
import com.calrelix.nmefc.bean.CityFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventCityFcJob;
import com.calrelix.nmefc.json.JsonCityFcInfo;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class CityFcJob extends Job {

    /**
     * Without force, a city whose stored forecast is younger than this is not fetched again.
     */
    static final long FRESH_MILLIS = 30 * 60 * 1000;

    private Context mContext;
    private String mCityCode;
    private boolean mForce;

    /**
     * A null code fetches the forecasts of every stored city, loading the city list first when
     * none is stored.
     */
    public CityFcJob(Context context, String cityCode, boolean force) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-city-fc"));
        mContext = context;
        mCityCode = cityCode;
        mForce = force;
    }

    public static void doUpdate(Context context, String cityCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new CityFcJob(context, cityCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventCityFcJob(mCityCode, 0));

        String codes = mCityCode;
        if (codes == null) {
            // The list job runs inline so the city table is current before the codes are joined.
            // Its events are posted on this thread.
            if (CityListJob.needUpdate(mContext)) {
                new CityListJob(mContext).onRun();
            }
            StringBuilder all = new StringBuilder();
            List<City> cities = CityAndTravelController.getCityList(mContext);
            if (cities != null) {
                for (City city : cities) {
                    all.append(all.length() == 0 ? "" : ",").append(city.getCityCode());
                }
            }
            codes = all.toString();
        }

        // The freshness check applies only to a single code; a null code always fetches when any
        // city is stored.
        if (codes.length() > 0 && (mForce || mCityCode == null || !isFresh(mContext, mCityCode))) {
            JsonCityFcInfo result = ApiToJson.getJsonCityFcInfo(mContext, codes);
            // Only result code 0 is saved; anything else keeps the stored forecasts.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonCityFcToBean(mContext, result);
            }
        }

        EventBus.getDefault().post(new EventCityFcJob(mCityCode, 1));
    }

    private static boolean isFresh(Context context, String cityCode) {
        List<CityFcInfo> list = CityAndTravelController.getCityFcInfoList(context, cityCode);
        return list != null && list.size() > 0 && isFresh(list.get(0).getUpdateTime());
    }

    /**
     * True when the stored rows were written less than FRESH_MILLIS ago; the sibling jobs use it
     * too.
     */
    static boolean isFresh(Date updateTime) {
        // Example: a row updated 10 minutes ago gives 600,000 ms, under 1,800,000, so it is fresh.
        // A null time, or one 31 minutes old, is stale. A time in the future gives a negative
        // difference and also counts as fresh.
        return updateTime != null
                && System.currentTimeMillis() - updateTime.getTime() < FRESH_MILLIS;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
