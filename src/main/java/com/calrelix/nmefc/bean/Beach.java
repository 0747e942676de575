/*
 * An ORMLite table row for one beach. It holds its code, name, the user's bookmark, introduction
 * text, image URLs and an update time. It shares the beach_code column name with BeachFcInfo,
 * whose rows hold that beach's forecasts. ORMLite needs the empty constructor to build rows when
 * reading.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A beach of the beach list, with the user's bookmark and its introduction.
 */
@DatabaseTable
public class Beach {

    /**
     * The database assigns the id on insert; before that it is 0.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * The explicit column name lets queries name "beach_code". Fields without a columnName get
     * ORMLite's default column name.
     */
    @DatabaseField(columnName = "beach_code")
    private String beachCode;
    @DatabaseField
    private String beachName;
    /**
     * Stored as a boolean column, so a row created without calling setMark holds false.
     */
    @DatabaseField(columnName = "mark")
    private boolean mark;
    @DatabaseField
    private String introduction;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String thumbnailUrl;
    /**
     * Null when the writer sets no time.
     */
    @DatabaseField
    private Date updateTime;

    public Beach() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBeachCode() {
        return beachCode;
    }

    public void setBeachCode(String beachCode) {
        this.beachCode = beachCode;
    }

    public String getBeachName() {
        return beachName;
    }

    public void setBeachName(String beachName) {
        this.beachName = beachName;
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
