package com.calrelix.nmefc.events;

public class EventCityListJob extends EventBaseJob {
    /**
     * Status is 0 when the list job starts, 1 when it ends, whether or not the fetch
     * succeeded, and 3 when the city marks were taken from the server's push settings.
     */
    public EventCityListJob(int status) {
        this.status = status;
    }
}
