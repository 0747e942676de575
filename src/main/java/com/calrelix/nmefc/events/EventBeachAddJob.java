package com.calrelix.nmefc.events;

public class EventBeachAddJob extends EventBaseJob {
    /**
     * Status 1 is posted once the marked beaches were changed.
     */
    public EventBeachAddJob(int status) {
        this.status = status;
    }
}
