/*
 * Queues push messages and sends them through a background job queue. A message is first saved as
 * a PushInfo record, and then a job carrying only its id is added. When the job runs, it rebuilds
 * the message from storage, marks the record 1, sends its JSON through the PushClient and marks
 * the record 2. If there is no client or an Exception is raised, the record is marked 4 and an
 * EventPushMessageJob with a 10000 ms delay is posted. Jobs need network, run at low priority and
 * share the "fetch-push" group, so the queue runs them one after another.
 */
package com.calrelix.lib.push.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.lib.push.MyJobManager;
import com.calrelix.lib.push.PushClient;
import com.calrelix.lib.push.PushMessage;
import com.calrelix.lib.push.PushMessageManager;
import com.calrelix.lib.push.bean.PushInfo;
import com.calrelix.lib.push.database.PushMessageController;
import com.calrelix.lib.push.events.EventPushMessageJob;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PushMessageJob extends Job {
    /**
     * Shared by all instances, so each job created in this process gets the next number, starting
     * at 1.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private Context mContext;
    private PushClient mPushClient;
    /**
     * Only the id is held; the message body is reloaded from the database when the job runs.
     */
    private long mMsgId;

    public PushMessageJob(Context context, PushClient client,long msgId,long delayMs) {
        // The job is held back delayMs and runs only while a network is available; sharing one
        // group keeps these jobs from running in parallel.
        super(new Params(Priority.LOW).delayInMs(delayMs).requireNetwork().groupBy("fetch-push"));
        this.id = jobCounter.incrementAndGet();
        mContext = context;
        mPushClient = client;
        mMsgId = msgId;
    }

    /**
     * Saves the message before queueing it, so the job can find it by id; the job is queued with
     * no delay. A null message does nothing, and null params leave message, channel and device id
     * unset.
     */
    public static void postMessage(Context context, PushClient client, PushMessage message) {
        if (message != null) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.setMsgId(message.getId());
            pushInfo.setCommand(message.getCommand());
            pushInfo.setType(message.getType());
            if (message.getParams() != null) {
                pushInfo.setMessage(message.getParams().getMessage());
                pushInfo.setChannel(message.getParams().getChannel());
                pushInfo.setDeviceId(message.getParams().getDevice());
            }
            pushInfo.setPostTime(new Date());
            PushMessageController.save(context, pushInfo);
            PushMessageJob.postMessage(context, client, message.getId(), 0);
        }
    }

    /**
     * The job is added in the background, so this returns before the job is stored in the queue.
     */
    public static void postMessage(Context context, PushClient client,long msgId,long delayMs) {
        JobManager jobManager = MyJobManager.getInstance(context).getJobManager();
        jobManager.addJobInBackground(new PushMessageJob(context,client,msgId,delayMs));
    }

    /**
     * Re-queues, with no delay, each PushInfo that the controller reports as queued; a null or
     * empty list adds nothing.
     */
    public static void postMessage(Context context, PushClient client){
        JobManager jobManager = MyJobManager.getInstance(context).getJobManager();
        List<PushInfo> pushInfoList = PushMessageController.getQueuedPushInfos(context);
        if(pushInfoList != null && pushInfoList.size() > 0){
            for (PushInfo pushInfo : pushInfoList) {
                jobManager.addJobInBackground(new PushMessageJob(context,client,pushInfo.getMsgId(),0));
            }
        }
    }

    @Override
    public void onAdded() {
    }

    // Push status: 1 before sending, 2 after sending, 4 on failure
    @Override
    public void onRun() throws Throwable {
        try {
            if (mPushClient != null) {
                PushMessage message;
                // If no message can be built for the id, nothing is sent and the status is left as
                // it was.
                message = PushMessageManager.createPushMessage(mContext, mMsgId);
                if (message != null){
                    // Status 1 is written before the send, so a run that stops during the send
                    // leaves the record at 1 rather than 2.
                    PushMessageController.updatePushInfoStatus(mContext, mMsgId, 1);
                    mPushClient.send(message.toJson());
                    PushMessageController.updatePushInfoStatus(mContext, mMsgId, 2);
                }
            } else {
                // Without a client no send is tried; the record is marked failed and a retry event
                // with a 10000 ms delay is posted.
                PushMessageController.updatePushInfoStatus(mContext, mMsgId, 4);
                EventBus.getDefault().post(new EventPushMessageJob(mMsgId, 10000));
            }
        } catch (Exception e) {
            PushMessageController.updatePushInfoStatus(mContext, mMsgId, 4);
            EventBus.getDefault().post(new EventPushMessageJob(mMsgId, 10000));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Tells the queue to run the job again after any throwable that escapes onRun.
        return true;
    }
}
