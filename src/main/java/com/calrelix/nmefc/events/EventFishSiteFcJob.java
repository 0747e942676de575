package com.calrelix.nmefc.events;

public class EventFishSiteFcJob extends EventBaseJob {
    /**
     * Status is 0 when a fishing-site job starts and 1 when it ends; 3 when the section
     * becomes visible and 4 when it is hidden.
     */
    public EventFishSiteFcJob(int status) {
        this.status = status;
    }
}
