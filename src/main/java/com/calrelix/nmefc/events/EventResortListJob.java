package com.calrelix.nmefc.events;

public class EventResortListJob extends EventBaseJob {
    /**
     * Status is 0 when the list job starts and 1 when it ends, whether or not the fetch
     * succeeded.
     */
    public EventResortListJob(int status) {
        this.status = status;
    }
}
