package com.calrelix.nmefc.events;

public class EventBeachFcJob extends EventBaseJob {
    public String beachCode;

    /**
     * Status is 0 when a beach forecast job starts and 1 when it ends. A null code
     * means every beach.
     */
    public EventBeachFcJob(String beachCode, int status) {
        this.beachCode = beachCode;
        this.status = status;
    }
}
