package com.calrelix.nmefc.events;

public class EventVersionFcInfoJob extends EventBaseJob {
    /**
     * Status is 0 when the version job starts and 1 when it ends, whether or not the
     * fetch succeeded.
     */
    public EventVersionFcInfoJob(int status) {
        this.status = status;
    }
}
