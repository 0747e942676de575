/*
 * Event whose inherited status is set to 0 before a version fetch and 1 after.
 */
package com.calrelix.nmefc.events;

public class EventGetLastVersionJob extends EventBaseJob {
    public EventGetLastVersionJob(int status) {
        this.status = status;
    }
}
