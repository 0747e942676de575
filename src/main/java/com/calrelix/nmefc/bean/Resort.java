/*
 * Maps a resort to an ORMLite table with a generated key, resort code, name, bookmark flag,
 * introduction, full and thumbnail image addresses, and an update time. Its resort_code column has
 * the same name used by ResortFcInfo, so a resort's forecast row can be found by this code.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A resort of the resort list, with the user's bookmark and its introduction.
 */
@DatabaseTable
public class Resort {

    /**
     * The database assigns this key on insert. It reads 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "resort_code")
    private String resortCode;
    @DatabaseField
    private String resortName;
    /**
     * This is stored as a boolean column named mark. It defaults to false, so a resort saved
     * without calling setMark(true) is not bookmarked.
     */
    @DatabaseField(columnName = "mark")
    private boolean mark;
    @DatabaseField
    private String introduction;
    @DatabaseField
    private String imageUrl;
    /**
     * The thumbnail is kept apart from imageUrl so a list can load the small picture. Either one
     * may be null on its own.
     */
    @DatabaseField
    private String thumbnailUrl;
    /**
     * This value stays null unless the caller sets it. Nothing in the mapping fills it
     * automatically.
     */
    @DatabaseField
    private Date updateTime;

    public Resort() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResortCode() {
        return resortCode;
    }

    public void setResortCode(String resortCode) {
        this.resortCode = resortCode;
    }

    public String getResortName() {
        return resortName;
    }

    public void setResortName(String resortName) {
        this.resortName = resortName;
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
