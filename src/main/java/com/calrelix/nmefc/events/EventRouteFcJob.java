package com.calrelix.nmefc.events;

public class EventRouteFcJob extends EventBaseJob {
    public String routeCode;

    /**
     * Status is 0 when the forecast job starts and 1 when it ends. A null code means
     * every route.
     */
    public EventRouteFcJob(String routeCode, int status) {
        this.routeCode = routeCode;
        this.status = status;
    }
}
