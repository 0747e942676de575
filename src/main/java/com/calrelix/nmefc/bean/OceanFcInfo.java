/*
 * Maps an ocean bulletin to an ORMLite table, keyed by a generated id and tagged with its type in
 * the ocean_type column. Besides the type, number and time, each row carries the issuing body's
 * address, fax, phone and name, plus a title, the body text and an image address, all as text.
 * OceanType gives the int values, so the stored column and the request use the same numbers.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An ocean bulletin, one per oceanType (the type sent to ocean_fc_info); content is HTML.
 */
@DatabaseTable
public class OceanFcInfo {

    /**
     * Bulletin types, as sent to the server.
     */
    public static class OceanType {
        /**
         * The ocean_type column stores this int as it is, so changing the value would leave rows
         * saved earlier under the old number. This value is separate from
         * OceanWarnInfo.DisasterType.TYPE_ICE, which is 5.
         */
        public static final int TYPE_ICE = 1;
    }

    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * When unset this reads 0, which matches no constant in OceanType.
     */
    @DatabaseField(columnName = "ocean_type")
    private int oceanType;
    @DatabaseField
    private String number;
    @DatabaseField
    private Date time;
    @DatabaseField
    private String address;
    @DatabaseField
    private String content;
    @DatabaseField
    private String fax;
    @DatabaseField
    private String telephone;
    @DatabaseField
    private String organization;
    @DatabaseField
    private String title1;
    /**
     * The field is named imageurl in lower case, so its column is imageurl. This differs from the
     * imageUrl column in OceanWarnInfo and Resort.
     */
    @DatabaseField
    private String imageurl;
    /**
     * The caller must set this value. Nothing in the mapping fills it on save.
     */
    @DatabaseField
    private Date updateTime;

    public OceanFcInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOceanType() {
        return oceanType;
    }

    public void setOceanType(int oceanType) {
        this.oceanType = oceanType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
