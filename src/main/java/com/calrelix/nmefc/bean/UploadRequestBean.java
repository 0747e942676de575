package com.calrelix.nmefc.bean;

/**
 * Reply of the file upload: result 0 means stored, uuid names the stored file on the server.
 */
public class UploadRequestBean {

    private int result;
    private String uuid;

    public int getResult() {
        return result;
    }

    public String getUuid() {
        return uuid;
    }
}
