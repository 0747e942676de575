package com.calrelix.nmefc.json;

/**
 * Reply of fishing/fishport_list. Only the result code is read.
 */
public class JsonFishPortList {

    private int result;

    public int getResult() {
        return result;
    }
}
