/*
 * Gives the OrmLite row of the push queue table. Each field annotated with DatabaseField is a
 * column named after the field, except msgId and status, which use the constants below.
 */
package com.calrelix.lib.push.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One message waiting to be sent to the push server (or acknowledged by it). status: 1 sending,
 * 2 sent, 4 failed.
 */
@DatabaseTable(tableName = "push_info")
public class PushInfo {

    /**
     * Column names shared with the query, update and delete builders in PushMessageController.
     * Renaming these values changes both the schema and every lookup.
     */
    public static final String MSG_ID = "msgId";
    public static final String STATUS = "status";

    /**
     * The generated id grows with each insert. getQueuedPushInfos sorts on it to return rows in
     * the order they were stored.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * The index is not unique, so the table itself allows duplicate ids.
     * PushMessageController.save removes old rows with the same id before inserting to keep one
     * row per id.
     */
    @DatabaseField(columnName = MSG_ID, index = true)
    private long msgId;
    @DatabaseField
    private String command;
    @DatabaseField
    private int type;
    @DatabaseField
    private String message;
    @DatabaseField
    private String channel;
    @DatabaseField
    private String deviceId;
    /**
     * Has only a setter, so the stored time is written but not read back through this class.
     */
    @DatabaseField
    private Date postTime;
    @DatabaseField(columnName = STATUS)
    private int status;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }
}
