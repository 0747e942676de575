/*
 * Background job that fetches the latest version information and stores it through JsonToBean when
 * the result code is 0. It brackets the work with EventVersionFcInfoJob status 0 and 1. It is
 * queued through doUpdate and rerun by the queue after any throwable.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventVersionFcInfoJob;
import com.calrelix.nmefc.json.JsonLastVersionInfo;

import de.greenrobot.event.EventBus;

public class VersionInfoJob extends Job {
	private Context mContext;

	public VersionInfoJob(Context context, String versionCode) {
		super(new Params(Priority.LOW)
				.requireNetwork()
				.groupBy("fetch-version-info"));

		// Only the context is kept. The version code argument is not stored.
		mContext = context;
	}

	public static void doUpdate(Context context, String code) {
		JobManager jobManager = MyApp.getInstance().getJobManager();
		jobManager.addJobInBackground(new VersionInfoJob(context, code));
	}


	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {
		boolean success = false;

		EventBus.getDefault().post(new EventVersionFcInfoJob(0));

		JsonLastVersionInfo result = ApiToJson.getLastVersionInfo(mContext);

		// Success requires a non-null response with result code 0. Anything else posts status 1
		// without saving.
		if (result != null && result.getResult() == 0)
			success = true;

		if (success) {
			JsonToBean.saveJsonLastVersionInfoToBean(mContext, result);
		}
		EventBus.getDefault().post(new EventVersionFcInfoJob(1));

	}

	@Override
	protected void onCancel() {

	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// True makes the queue rerun the job after any throwable. Each rerun posts status 0 again.
		return true;
	}
}
