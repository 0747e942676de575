/*
 * Background job that refreshes resort forecasts, either for one resort code or, when the code is
 * null, for every resort stored locally. In the null case it first makes sure a resort list exists
 * by running ResortListJob on the same thread. It then sends all codes in one comma-joined
 * request. A single-code run skips the request when the first stored forecast row for that code
 * passes CityFcJob.isFresh, unless force is set. EventResortFcJob with states 0 and 1 brackets the
 * work.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Resort;
import com.calrelix.nmefc.bean.ResortFcInfo;
import com.calrelix.nmefc.controller.CityAndTravelController;
import com.calrelix.nmefc.events.EventResortFcJob;
import com.calrelix.nmefc.json.JsonResortFcInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ResortFcJob extends Job {

    private Context mContext;
    private String mResortCode;
    private boolean mForce;

    /**
     * A null code fetches the forecasts of every stored resort, loading the resort list first
     * when none is stored.
     */
    public ResortFcJob(Context context, String resortCode, boolean force) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-resort-fc"));
        mContext = context;
        mResortCode = resortCode;
        mForce = force;
    }

    public static void doUpdate(Context context, String resortCode, boolean force) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new ResortFcJob(context, resortCode, force));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventResortFcJob(mResortCode, 0));

        String codes = mResortCode;
        if (codes == null) {
            List<Resort> resorts = CityAndTravelController.getResortList(mContext);
            if (resorts == null || resorts.size() == 0) {
                // Calls onRun directly instead of queueing, so the list is saved before the
                // re-query below. The inner job also posts its own list events, and an exception
                // it throws ends this run too.
                new ResortListJob(mContext).onRun();
                resorts = CityAndTravelController.getResortList(mContext);
            }
            StringBuilder all = new StringBuilder();
            if (resorts != null) {
                for (Resort resort : resorts) {
                    // For codes "R1" and "R2" this builds "R1,R2". A null or empty list leaves the
                    // string empty.
                    all.append(all.length() == 0 ? "" : ",").append(resort.getResortCode());
                }
            }
            codes = all.toString();
        }

        // An empty code string, from no resorts or a passed empty code, sends nothing. Freshness
        // is checked only for a single code; a run over all resorts always requests when there are
        // codes.
        if (codes.length() > 0 && (mForce || mResortCode == null || !isFresh())) {
            JsonResortFcInfo result = ApiToJson.getJsonResortFcInfo(mContext, codes, "");
            // Only result code 0 is saved; anything else keeps the stored forecasts.
            if (result != null && result.getResult() == 0) {
                JsonToBean.saveJsonResortFcInfoToBean(mContext, result);
            }
        }

        EventBus.getDefault().post(new EventResortFcJob(mResortCode, 1));
    }

    /**
     * Fresh only when at least one forecast row exists for mResortCode and the first row's update
     * time passes CityFcJob.isFresh.
     */
    private boolean isFresh() {
        List<ResortFcInfo> list = CityAndTravelController.getResortFcInfoList(mContext, mResortCode);
        return list != null && list.size() > 0 && CityFcJob.isFresh(list.get(0).getUpdateTime());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
