/*
 * Event whose inherited status is set to 0 before a server-URL fetch and 1 after.
 */
package com.calrelix.nmefc.events;

public class EventGetServerConfig extends EventBaseJob {
    public EventGetServerConfig(int status) {
        this.status = status;
    }
}
