/*
 * Holds the request path and key names for the register call, plus a reply of two strings, result
 * and error, which are compared and hashed field by field.
 */
package com.calrelix.nmefc.json;

public class JsonLocationFcInfo {


    public final static String URL = "matine/v1/register/register";

    /**
     * Key names sent with the call: position as northernLatitude and eastLongitude, plus device
     * model, device id, type and versionType.
     */
    public static class PARAMS {
        public final static String NORTHERN = "northernLatitude";
        public final static String EASTLONG = "eastLongitude";
        public final static String DEVICE_MODEL = "deviceModel";
        public final static String DEVICEID = "deviceId";
        public final static String TYPE = "type";
        public final static String VERSION_TYPE = "versionType";
    }


    /**
     * Here result is a String, unlike the int result codes of the sibling reply classes.
     */
    private String result;
    private String error;

    @Override
    public String toString() {
        return "JsonLocationFcInfo{" +
                "result='" + result + '\'' +
                ", error='" + error + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonLocationFcInfo)) return false;

        JsonLocationFcInfo that = (JsonLocationFcInfo) o;

        if (result != null ? !result.equals(that.result) : that.result != null) return false;
        return !(error != null ? !error.equals(that.error) : that.error != null);

    }

    @Override
    public int hashCode() {
        // Both fields null gives 0; error is folded in after result with multiplier 31.
        int result1 = result != null ? result.hashCode() : 0;
        result1 = 31 * result1 + (error != null ? error.hashCode() : 0);
        return result1;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
