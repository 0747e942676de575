/*
 * An ORMLite row for one city of the city list. It holds its code and name, the user's bookmark,
 * introduction text, picture URLs and an update time. It shares the city_code column name with
 * CityFcInfo, whose rows hold that city's forecasts. ORMLite needs the empty constructor to build
 * rows when reading.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A city of the city list. mark is the user's bookmark; imageUrl holds the introduction's small
 * picture and thumbnailUrl its big pictures (","-joined).
 */
@DatabaseTable
public class City {

    /**
     * The database assigns the id on insert; before that it is 0.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * The explicit column name lets queries filter on "city_code".
     */
    @DatabaseField(columnName = "city_code")
    private String cityCode;
    @DatabaseField
    private String cityName;
    /**
     * A row saved without calling setMark stores false.
     */
    @DatabaseField(columnName = "mark")
    private boolean mark;
    @DatabaseField
    private String introduction;
    @DatabaseField
    private String imageUrl;
    /**
     * Splitting on commas gives one URL per picture, so "a,b" yields two pictures.
     */
    @DatabaseField
    private String thumbnailUrl;
    /**
     * Null when the writer sets no time.
     */
    @DatabaseField
    private Date updateTime;

    public City() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
