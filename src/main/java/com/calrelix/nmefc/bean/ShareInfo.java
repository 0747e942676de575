package com.calrelix.nmefc.bean;

/**
 * One uploaded file to record: its server uuid and the table codes it is shared under.
 */
public class ShareInfo {

    private String uuid;
    private String type;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
