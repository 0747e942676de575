package com.calrelix.nmefc.data;

import com.calrelix.nmefc.TestUtil;
import com.path.android.jobqueue.Job;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs the app's blocking calls (a job's onRun, ApiToJson) off the main thread, as the job queue does. */
final class Flow {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Flow() {
    }

    static <T> T call(Callable<T> work) throws Exception {
        Future<T> result = WORKER.submit(work);
        TestUtil.waitFor("background call", result::isDone);
        return result.get();
    }

    static void run(Job job) throws Exception {
        call(() -> {
            try {
                job.onRun();
            } catch (Throwable t) {
                throw new Exception(t);
            }
            return null;
        });
    }
}
