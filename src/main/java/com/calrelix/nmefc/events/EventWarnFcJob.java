package com.calrelix.nmefc.events;

public class EventWarnFcJob extends EventBaseJob {
    public int disasterType;

    /**
     * Status is 0 when the warning job for this disaster type starts and 1 when it ends, whether
     * or not the fetch succeeded.
     */
    public EventWarnFcJob(int disasterType, int status) {
        this.disasterType = disasterType;
        this.status = status;
    }
}
