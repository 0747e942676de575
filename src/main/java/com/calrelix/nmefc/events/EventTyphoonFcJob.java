package com.calrelix.nmefc.events;

public class EventTyphoonFcJob extends EventBaseJob {
    /**
     * Status is 0 when a typhoon job starts and 1 when it ends; 3 when the section
     * becomes visible and 4 when it is hidden.
     */
    public EventTyphoonFcJob(int status) {
        this.status = status;
    }
}
