/*
 * Holds one process-wide JobManager under the queue id "push_job_manager". Its jobs are kept apart
 * from any other JobManager the app creates.
 */
package com.calrelix.lib.push;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

/**
 * The push library's own job queue, apart from the app's.
 */
public class MyJobManager {

    private static MyJobManager sInstance;

    private final JobManager mJobManager;

    private MyJobManager(Context context) {
        mJobManager = new JobManager(context, "push_job_manager");
    }

    public static synchronized MyJobManager getInstance(Context context) {
        if (sInstance == null) {
            // Stores the application context, so the singleton never holds on to an Activity that
            // called it first.
            sInstance = new MyJobManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public JobManager getJobManager() {
        return mJobManager;
    }
}
