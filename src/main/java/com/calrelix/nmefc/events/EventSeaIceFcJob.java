package com.calrelix.nmefc.events;

public class EventSeaIceFcJob extends EventBaseJob {
    /**
     * Status is 0 when the bulletin job starts and 1 when it ends, whether or not the
     * fetch succeeded.
     */
    public EventSeaIceFcJob(int status) {
        this.status = status;
    }
}
