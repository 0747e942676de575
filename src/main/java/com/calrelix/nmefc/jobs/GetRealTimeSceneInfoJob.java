/*
 * Background job that fetches one page of real-time scene images and hands it to JsonToBean
 * together with a change listener. The page index and size are stored at construction and passed
 * unchanged to ApiToJson. The job posts EventGetRealTimeSceneImages status 0 before the request
 * and 1 after it. The listener hears of a failed fetch as -1 from this job; on success, JsonToBean
 * is given the listener.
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
import com.calrelix.nmefc.events.EventGetRealTimeSceneImages;
import com.calrelix.nmefc.json.JsonRealTimeSceneInfo;

import de.greenrobot.event.EventBus;

public class GetRealTimeSceneInfoJob extends Job {
    private static final String TAG = "GetRealTimeSceneInfoJob";

    private int mPageIndex = 0;
    private int mPageSize = 0;
    private Context mContext;

    /**
     * The listener may be null. The failure path checks for this; the success path passes it to
     * the save call as is.
     */
    private JsonToBean.RealTimeSceneInfoChangeListener mCallback;

    protected GetRealTimeSceneInfoJob(int pageIndex,
                                      int pageSize,
                                      Context ctx,
                                      JsonToBean.RealTimeSceneInfoChangeListener callback) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("get-rts-info"));

        // The values are kept as given; no range check is made here.
        mPageIndex = pageIndex;
        mPageSize = pageSize;
        mContext = ctx;
        mCallback = callback;
    }

    public static void getRealTimeSceneInfo(int pageIndex,
                                            int pageSize,
                                            Context ctx,
                                            JsonToBean.RealTimeSceneInfoChangeListener callback) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetRealTimeSceneInfoJob(pageIndex,
                pageSize,
                ctx,
                callback));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        boolean bSuccess = false;
        EventBus.getDefault().post(new EventGetRealTimeSceneImages(0));

        JsonRealTimeSceneInfo jsonRealTimeSceneInfo =
                ApiToJson.getRealTimeSceneInfo(mContext, mPageIndex, mPageSize);

        Log.d(TAG, "onRun check jsonRealTimeSceneInfo: "
                + jsonRealTimeSceneInfo);

        // Success needs a non-empty image list as well as result code 0. For example, result 0
        // with an empty list counts as a failure and reports -1.
        if (jsonRealTimeSceneInfo != null
                && jsonRealTimeSceneInfo.getImaginList() != null
                && !jsonRealTimeSceneInfo.getImaginList().isEmpty()
                && jsonRealTimeSceneInfo.getResult() == 0) {
            bSuccess = true;
        }

        if (bSuccess) {
            // The callback goes with the data, so on success this job does not call the listener
            // directly.
            JsonToBean.saveJsonRealTimeSceneInfoToBean(mContext,
                    jsonRealTimeSceneInfo,
                    mCallback);
        } else {
            if (mCallback != null) {
                // -1 signals failure to the listener, covering a null response, a missing or empty
                // list, or a non-zero code.
                mCallback.onRealTimeSceneInfoChanged(-1);
            }
        }

        // Posted after either branch. It is not posted if a throwable escapes, because the job is
        // not rerun.
        EventBus.getDefault().post(new EventGetRealTimeSceneImages(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
