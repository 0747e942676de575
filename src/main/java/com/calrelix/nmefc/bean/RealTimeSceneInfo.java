/*
 * Maps a scene photo to an ORMLite table with a generated key, its url, two times, the server's
 * id, a type string and a city name. Unlike the forecast classes, it keeps its times as epoch
 * numbers in long fields rather than as Date, so sorting them is numeric.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A scene photo of the scene list: url, times in epoch milliseconds, the server's id
 * (api_request_id, the list order), the tables it is shared under and its city.
 */
@DatabaseTable
public class RealTimeSceneInfo {

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "url")
    private String url;
    /**
     * A long is needed here. Epoch milliseconds passed Integer.MAX_VALUE (about 2.1 billion)
     * within the first 25 days of 1970, so an int would overflow.
     */
    @DatabaseField
    private long createTime;
    /**
     * Like createTime, this is epoch milliseconds in a long, and it reads 0 when never set.
     */
    @DatabaseField
    private long userUpdateTime;
    /**
     * This value is separate from the generated _id and comes from the server, so local insert
     * order and server order can differ.
     */
    @DatabaseField(columnName = "api_request_id")
    private int apiRequestId;
    /**
     * The type is a single text value, so any matching against several tables has to be done by
     * the reader.
     */
    @DatabaseField
    private String type;
    @DatabaseField
    private String cityName;

    public RealTimeSceneInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUserUpdateTime() {
        return userUpdateTime;
    }

    public void setUserUpdateTime(long userUpdateTime) {
        this.userUpdateTime = userUpdateTime;
    }

    public int getApiRequestId() {
        return apiRequestId;
    }

    public void setApiRequestId(int apiRequestId) {
        this.apiRequestId = apiRequestId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
