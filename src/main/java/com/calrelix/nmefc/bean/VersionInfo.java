/*
 * Persists client version details as an ORMLite row with a generated key. The generated key does
 * not hold the table to one row: each create adds a row, so keeping a single row depends on
 * writers updating or clearing the existing one. Every version attribute is text, including the
 * ones that look numeric.
 */
package com.calrelix.nmefc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The latest client version known (at most one row); forceUpdate "1" means a forced update.
 */
@DatabaseTable
public class VersionInfo {

    /**
     * Generated, unlike the fixed key of ServerUrlInformation, so nothing here stops a second row.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField
    private String appAuthor;
    @DatabaseField
    private String url;
    @DatabaseField
    private String appName;
    @DatabaseField
    private String appIcon;
    /**
     * Size is text with no separate unit field. Its unit is whatever the sender wrote.
     */
    @DatabaseField
    private String appSize;
    @DatabaseField
    private String updateInfo;
    /**
     * The version code is text. Comparing it with an int build code needs a parse, because as
     * strings "9" sorts after "10".
     */
    @DatabaseField
    private String appVersionCode;
    @DatabaseField
    private String appVersionName;
    /**
     * Text flag. The class doc gives "1" the meaning of a forced update, and values such as "true"
     * or "01" carry no documented meaning.
     */
    @DatabaseField
    private String forceUpdate;
    /**
     * Minimum platform level as text. Parse it before comparing it with an int level.
     */
    @DatabaseField
    private String minSdk;
    @DatabaseField
    private Date updateTime;

    /**
     * No-argument constructor required by ORMLite.
     */
    public VersionInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppAuthor() {
        return appAuthor;
    }

    public void setAppAuthor(String appAuthor) {
        this.appAuthor = appAuthor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getMinSdk() {
        return minSdk;
    }

    public void setMinSdk(String minSdk) {
        this.minSdk = minSdk;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
