package com.calrelix.nmefc.events;

public class EventCityAddJob extends EventBaseJob {
    /**
     * Status 1 is posted once the marked cities were changed.
     */
    public EventCityAddJob(int status) {
        this.status = status;
    }
}
