package com.calrelix.nmefc.events;

public class EventResortInfoJob extends EventBaseJob {
    public String resortCode;

    /**
     * Status is 0 when the introduction job starts and 1 when it ends.
     */
    public EventResortInfoJob(String resortCode, int status) {
        this.resortCode = resortCode;
        this.status = status;
    }
}
