package com.calrelix.nmefc.json;

/**
 * Content of a typhoon push; postTime is in epoch milliseconds.
 */
public class JsonTyphoonPushInfo {

    private String name;
    private String postTime;

    public String getName() {
        return name;
    }

    public String getPostTime() {
        return postTime;
    }
}
