/*
 * Maps a disaster warning to an ORMLite table, tagged with its type in the disaster_type column.
 * Each row holds an issue number, the issuing body, a title, a time, the text, the warning level,
 * a phone number and an image address, all as text except the type and time. DisasterType lists
 * the int values used for requests. The column stores whatever int was set, with no check against
 * those constants.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A disaster warning, one per disasterType (the type sent to warn_info); warnLevel "无" means
 * lifted. Storm surge uses types 1 (typhoon) and 2 (extratropical).
 */
@DatabaseTable
public class OceanWarnInfo {

    /**
     * Warning types, as sent to the server. TYPE_TYPHOON names the storm surge tab, which shows
     * types 1 and 2.
     */
    public static class DisasterType {
        /**
         * An unset disasterType also reads 0, so a row that was never given a type looks like it
         * belongs to this tab. The values 1 and 2 lie between this and TYPE_WAVE but have no
         * constants of their own.
         */
        public static final int TYPE_TYPHOON = 0;
        public static final int TYPE_WAVE = 3;
        public static final int TYPE_TSUNAMI = 4;
        /**
         * This 5 is unrelated to OceanFcInfo.OceanType.TYPE_ICE, which is 1. The two sets of
         * constants are separate and must not be mixed.
         */
        public static final int TYPE_ICE = 5;
    }

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * The column holds the raw int. An unset value reads 0, the same number as TYPE_TYPHOON.
     */
    @DatabaseField(columnName = "disaster_type")
    private int disasterType;
    @DatabaseField
    private String number;
    @DatabaseField
    private String organization;
    @DatabaseField
    private String title1;
    @DatabaseField
    private Date time;
    @DatabaseField
    private String content;
    /**
     * The level is text, so checking it against a particular level needs equals, not ==. Strings
     * read from the database are separate objects.
     */
    @DatabaseField
    private String warnLevel;
    @DatabaseField
    private String tel;
    /**
     * This field is camel case, so its column is imageUrl, unlike the imageurl column in
     * OceanFcInfo.
     */
    @DatabaseField
    private String imageUrl;
    /**
     * This value is set by the caller and is not stamped on save.
     */
    @DatabaseField
    private Date updateTime;

    public OceanWarnInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDisasterType() {
        return disasterType;
    }

    public void setDisasterType(int disasterType) {
        this.disasterType = disasterType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWarnLevel() {
        return warnLevel;
    }

    public void setWarnLevel(String warnLevel) {
        this.warnLevel = warnLevel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
