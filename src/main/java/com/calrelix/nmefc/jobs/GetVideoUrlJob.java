/*
 * Background job that fetches media video information and passes the raw response to a
 * caller-supplied Callback. Unlike the other jobs, it applies no result-code check and saves
 * nothing. It posts EventGetVideoUrlJob status 0 before the request and 1 after the callback
 * returns.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;
import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.events.EventGetVideoUrlJob;
import com.calrelix.nmefc.json.JsonGetMediaVideoInfo;

import de.greenrobot.event.EventBus;

public class GetVideoUrlJob extends Job {

    private final static String TAG = "GetVideoUrlJob";

    Callback mCallback;
    Context mContext;

    protected GetVideoUrlJob(Context context, Callback callback) {
        // The group key keeps video-info fetches from running concurrently.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("get-video-url")
        );

        mContext = context;
        mCallback = callback;
    }

    /**
     * Queues the job on the app's shared JobManager. The callback is held by the job until it
     * runs.
     */
    public static void getVideoUrl(Context ctx, Callback callback) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetVideoUrlJob(ctx, callback));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new EventGetVideoUrlJob(0));

        JsonGetMediaVideoInfo jsonGetMediaVideoInfo =
                ApiToJson.getMediaVideoInfo(mContext);

        Log.d(TAG, "onRun check jsonGetMediaVideoInfo: "
                + jsonGetMediaVideoInfo);

        if (mCallback != null) {
            // The response is passed as is, so the callback must handle null and error result
            // codes itself. The callback is invoked from onRun, on the thread that runs the job
            // rather than the caller's thread.
            mCallback.onGetVideoUrlCallback(jsonGetMediaVideoInfo);
        }

        // Because this follows the callback, listeners see status 1 only after the callback has
        // returned.
        EventBus.getDefault().post(new EventGetVideoUrlJob(1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry, so a throwable means the callback is never invoked for that run.
        return false;
    }

    /**
     * Receives whatever ApiToJson returned for the video info request.
     */
    public interface Callback {
        public void onGetVideoUrlCallback(JsonGetMediaVideoInfo data);
    }
}
