/*
 * Keeps the server addresses in one ORMLite row. The key is a plain id field preset to 1, not a
 * generated one. Every new instance therefore refers to the same row, and writing one by its id
 * overwrites the stored addresses instead of adding a row.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The server addresses from the server config, in the single row with _id 1.
 */
@DatabaseTable
public class ServerUrlInformation {

    /**
     * id = true makes this a caller-supplied primary key, and the initializer fills in 1. Calling
     * setId with any other value lets a second row exist beside row 1.
     */
    @DatabaseField(id = true, columnName = "_id")
    private int id = 1;
    /**
     * Each address is plain text with no format check. On update, ORMLite writes every column, so
     * a field left null here clears the stored value.
     */
    @DatabaseField
    private String deleteResources;
    @DatabaseField
    private String downloadGuest;
    @DatabaseField
    private String getGuestUrl;
    @DatabaseField
    private String upload;
    @DatabaseField
    private String pushServer;
    @DatabaseField
    private String iosHelp;
    @DatabaseField
    private String androidHelp;

    /**
     * ORMLite builds objects from query rows through this no-argument constructor.
     */
    public ServerUrlInformation() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeleteResources() {
        return deleteResources;
    }

    public void setDeleteResources(String deleteResources) {
        this.deleteResources = deleteResources;
    }

    public String getDownloadGuest() {
        return downloadGuest;
    }

    public void setDownloadGuest(String downloadGuest) {
        this.downloadGuest = downloadGuest;
    }

    public String getGetGuestUrl() {
        return getGuestUrl;
    }

    public void setGetGuestUrl(String getGuestUrl) {
        this.getGuestUrl = getGuestUrl;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getPushServer() {
        return pushServer;
    }

    public void setPushServer(String pushServer) {
        this.pushServer = pushServer;
    }

    public String getIosHelp() {
        return iosHelp;
    }

    public void setIosHelp(String iosHelp) {
        this.iosHelp = iosHelp;
    }

    public String getAndroidHelp() {
        return androidHelp;
    }

    public void setAndroidHelp(String androidHelp) {
        this.androidHelp = androidHelp;
    }
}
