package com.calrelix.nmefc.events;

public class EventBeachListJob extends EventBaseJob {
    /**
     * Status is 0 when the beach list job starts and 1 when it ends, whether or not the fetch
     * succeeded.
     */
    public EventBeachListJob(int status) {
        this.status = status;
    }
}
