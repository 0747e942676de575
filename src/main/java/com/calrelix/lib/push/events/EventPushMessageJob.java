/*
 * Carries a push message id and a delay in milliseconds; PushMessageJob posts it on the EventBus
 * after a failed send.
 */
package com.calrelix.lib.push.events;

public class EventPushMessageJob {
    public long msgId;
    public long delay;
    public EventPushMessageJob(long msgId){
        this.msgId = msgId;
        delay = 0;
    }

    public EventPushMessageJob(long msgId, long delay){
        this.msgId = msgId;
        this.delay = delay;
    }
}
