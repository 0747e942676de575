package com.calrelix.nmefc.json;

/**
 * A push message: subject "noti_city[code]", "noti_beach", "noti_resort" or "noti_typhoon", and
 * content, the forecast's fields as a quoted, escaped string.
 */
public class JsonPushInfo {

    private String subject;
    private String content;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
