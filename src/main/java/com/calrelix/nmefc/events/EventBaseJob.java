package com.calrelix.nmefc.events;

/**
 * Base of the events that jobs and screens post: status is set by each subclass constructor.
 */
public class EventBaseJob {
    public int status;
}
