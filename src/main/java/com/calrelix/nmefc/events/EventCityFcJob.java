package com.calrelix.nmefc.events;

public class EventCityFcJob extends EventBaseJob {
    public String cityCode;

    /**
     * Status is 0 when the forecast job starts and 1 when it ends. A null code means
     * every city.
     */
    public EventCityFcJob(String cityCode, int status) {
        this.cityCode = cityCode;
        this.status = status;
    }
}
