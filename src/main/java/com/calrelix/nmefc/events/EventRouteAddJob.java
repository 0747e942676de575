package com.calrelix.nmefc.events;

public class EventRouteAddJob extends EventBaseJob {
    /**
     * Status 1 is posted once the marked routes were changed.
     */
    public EventRouteAddJob(int status) {
        this.status = status;
    }
}
