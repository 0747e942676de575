package com.calrelix.nmefc.jobs;

/**
 * Priority values for queued jobs; a higher number is taken first.
 */
public class Priority {
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;
}
