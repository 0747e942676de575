/*
 * Background job that sends the device id with a longitude and latitude through ApiToJson.save. It
 * passes the caller's Handler along so the outcome can reach the caller as a message. Unlike the
 * fetch jobs, it posts no EventBus events and stores nothing itself.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;
import android.os.Handler;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;

public class UploadLocationJob extends Job {

    private Context mContext;
    private String mLongitude;
    private String mLatitude;
    /**
     * Kept inside the job until it runs and then handed to the API call, so the caller's Handler
     * must still be usable at that time.
     */
    private Handler mHandler;

    public UploadLocationJob(Context context, String longitude, String latitude, Handler handler) {
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("upload-location"));
        mContext = context;
        mLongitude = longitude;
        mLatitude = latitude;
        mHandler = handler;
    }

    /**
     * Registers the device with its position. On HTTP 200 the handler gets message 103 with the
     * boolean "request" set in its data.
     */
    public static void doUpload(Context context, String longitude, String latitude, Handler handler) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new UploadLocationJob(context, longitude, latitude, handler));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // The device id is read when the job runs, not when it is queued.
        ApiToJson.save(ApiToJson.getDeviceId(mContext), mLongitude, mLatitude, mHandler);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throw from save makes the queue run the upload again with the same coordinates and
        // handler.
        return true;
    }
}
