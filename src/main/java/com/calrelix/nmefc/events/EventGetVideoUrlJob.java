/*
 * Event whose inherited status is set to 0 before a video-info fetch and 1 after.
 */
package com.calrelix.nmefc.events;

public class EventGetVideoUrlJob extends EventBaseJob {
    public EventGetVideoUrlJob(int status) {
        this.status = status;
    }
}
