package com.calrelix.nmefc.json;

/**
 * Push marks sent to publish/set_push: type holds the city codes joined with ",", status the
 * matching "1"/"0" marks in the same order.
 */
public class JsonForecastswitch {

    private String type;
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
