/*
 * Background job that refreshes fishing-ground data in two steps. It first downloads the list of
 * fishing grounds and stores it when the reply's result is 0. It then reads every Fishery row back
 * from the database and requests warning info for all of their numbers in one comma-joined call.
 * Because the second step reads the database rather than the reply, it still runs on the stored
 * grounds when the list request fails. EventFishSiteFcJob with 0 and 1 marks the start and end on
 * the EventBus.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Fishery;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventFishSiteFcJob;
import com.calrelix.nmefc.json.JsonFishSiteList;
import com.calrelix.nmefc.json.JsonFishSiteWarnInfo;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fetches the fishing grounds, then the wave and wind forecasts of all of them.
 */
public class FishSiteFcJob extends Job {

    private Context mContext;

    public FishSiteFcJob(Context context) {
        // Priority.LOW is 0, and requireNetwork holds the job until a connection is present. The
        // shared group name makes queued fish-site jobs run one at a time.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-fishsite-fc"));
        mContext = context;
    }

    public static void doUpdate(Context context) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new FishSiteFcJob(context));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventFishSiteFcJob(0));

        JsonFishSiteList sites = ApiToJson.getJsonFishSiteList(mContext, "", "");
        if (sites != null && sites.getResult() == 0) {
            JsonToBean.saveJsonFishSiteListToBean(mContext, sites);
        }
        // Read after the save above, so freshly stored grounds are included. An empty table skips
        // the warning request entirely.
        List<Fishery> fisheries = DatabaseManager.getInstance(mContext).queryForAll(Fishery.class);
        if (fisheries != null && fisheries.size() > 0) {
            StringBuilder codes = new StringBuilder();
            for (Fishery fishery : fisheries) {
                // A comma goes before every number but the first, so numbers 11, 12 and 13 give
                // "11,12,13".
                codes.append(codes.length() > 0 ? "," : "").append(fishery.getFisheryNumber());
            }
            JsonFishSiteWarnInfo info = ApiToJson.getJsonFishSiteWarnInfo(mContext, codes.toString());
            if (info != null && info.getResult() == 0) {
                JsonToBean.saveJsonFishSiteWarnInfoToBean(mContext, info);
            }
        }

        // Skipped when a call above throws; the queue then reruns the whole job because
        // shouldReRunOnThrowable returns true.
        EventBus.getDefault().post(new EventFishSiteFcJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
