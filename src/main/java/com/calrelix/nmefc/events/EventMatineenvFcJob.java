package com.calrelix.nmefc.events;

public class EventMatineenvFcJob extends EventBaseJob {
    /**
     * One of the MatineenvFcJob.TYPE_* values.
     */
    public int type;
    /**
     * The temperature scope or tide-station code the job ran for; "" for the wind-field charts
     * and null for the other types.
     */
    public String code;

    /**
     * Status is 0 when the job starts and 1 when it ends, whether or not the fetch succeeded.
     */
    public EventMatineenvFcJob(int type, String code, int status) {
        this.type = type;
        this.code = code;
        this.status = status;
    }
}
