package com.calrelix.nmefc.events;

public class EventResortFcJob extends EventBaseJob {
    public String resortCode;

    /**
     * Status is 0 when the forecast job starts and 1 when it ends. A null code means
     * every resort.
     */
    public EventResortFcJob(String resortCode, int status) {
        this.resortCode = resortCode;
        this.status = status;
    }
}
