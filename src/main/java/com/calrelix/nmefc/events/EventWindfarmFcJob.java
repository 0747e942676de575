package com.calrelix.nmefc.events;

public class EventWindfarmFcJob extends EventBaseJob {
    public String screenType;

    /**
     * Status is 0 when a wind-field job starts and 1 when it ends; 4 when the section
     * is hidden.
     */
    public EventWindfarmFcJob(String screenType, int status) {
        this.screenType = screenType;
        this.status = status;
    }
}
