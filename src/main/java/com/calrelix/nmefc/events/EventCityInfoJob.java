package com.calrelix.nmefc.events;

public class EventCityInfoJob extends EventBaseJob {
    public String cityCode;

    /**
     * Status is 0 when the introduction job starts and 1 when it ends.
     */
    public EventCityInfoJob(String cityCode, int status) {
        this.cityCode = cityCode;
        this.status = status;
    }
}
