/*
 * Carries only the request path for the media save call.
 */
package com.calrelix.nmefc.json;

public class JsonSaveRealTimeImageInfo {
    public final static String URL = "matine/v1/media/save";
}
