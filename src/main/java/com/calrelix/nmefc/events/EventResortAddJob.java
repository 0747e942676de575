package com.calrelix.nmefc.events;

public class EventResortAddJob extends EventBaseJob {
    /**
     * Status 1 is posted once the marked resorts were changed.
     */
    public EventResortAddJob(int status) {
        this.status = status;
    }
}
