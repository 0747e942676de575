/*
 * Background job that refreshes typhoon data in two steps. It downloads the forecast post list and
 * stores it when the result is 0. It then reads every stored Typhoon row and requests the track
 * info for all their port codes in one comma-joined call. The second step reads the database, so
 * it still uses previously stored rows when the list request fails, and skips the request when
 * none exist. EventTyphoonFcJob with 0 and 1 marks start and end.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.bean.Typhoon;
import com.calrelix.nmefc.database.DatabaseManager;
import com.calrelix.nmefc.events.EventTyphoonFcJob;
import com.calrelix.nmefc.json.JsonTyphoonFcInfo;
import com.calrelix.nmefc.json.JsonTyphoonList;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fetches the forecast posts, then the typhoons with their tracks as those posts forecast them.
 */
public class TyphoonFcJob extends Job {

    private Context mContext;

    public TyphoonFcJob(Context context) {
        // Priority.LOW is 0. Typhoon jobs share one group and therefore run one at a time, and
        // each waits for a network connection.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-typhoon-fc"));
        mContext = context;
    }

    public static void doUpdate(Context context) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new TyphoonFcJob(context));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventTyphoonFcJob(0));

        JsonTyphoonList posts = ApiToJson.getJsonTyphoonList(mContext, "", "");
        if (posts != null && posts.getResult() == 0) {
            JsonToBean.saveJsonTyphoonListToBean(mContext, posts);
        }
        // Read after the save above, so newly stored posts are part of the code list.
        List<Typhoon> typhoons = DatabaseManager.getInstance(mContext).queryForAll(Typhoon.class);
        if (typhoons != null && typhoons.size() > 0) {
            StringBuilder codes = new StringBuilder();
            for (Typhoon typhoon : typhoons) {
                // A comma goes before each code but the first, so codes "P1" and "P2" give
                // "P1,P2".
                codes.append(codes.length() > 0 ? "," : "").append(typhoon.getPortCode());
            }
            JsonTyphoonFcInfo info = ApiToJson.getJsonTyphoonInfoList(mContext, codes.toString());
            if (info != null && info.getResult() == 0) {
                JsonToBean.saveJsonTyphoonInfoListToBean(mContext, info);
            }
        }

        // Skipped when a request throws; the queue then reruns the whole job.
        EventBus.getDefault().post(new EventTyphoonFcJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
