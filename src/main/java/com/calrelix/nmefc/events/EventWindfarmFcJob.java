package com.calrelix.nmefc.events;

public class EventWindfarmFcJob extends EventBaseJob {
    public String screenType;

    /**
     * Status 4 is posted when the section is hidden. The wind-field charts are fetched by
     * MatineenvFcJob, which posts EventMatineenvFcJob instead.
     */
    public EventWindfarmFcJob(String screenType, int status) {
        this.screenType = screenType;
        this.status = status;
    }
}
