/*
 * Models the reply to the scene image query: a result code and a list of RealTimeSceneInfo
 * entries. Each entry describes one image by url, two times, an id, a type and a city name. PARAMS
 * gives the key names for position and paging sent with the request. Equality and hashing pass
 * from the outer reply into every list entry through List.equals and List.hashCode.
 */
package com.calrelix.nmefc.json;

import java.util.List;

public class JsonRealTimeSceneInfo {
    public final static String URL = "matine/v1/media/get_imagin";

    public static class PARAMS {
        public final static String LONGITUDE = "longitude";
        public final static String LATITUDE = "latitude";
        public final static String PAGE_INDEX = "pageIndex";
        /**
         * The value sent for PAGE_SIZE is the text pageSise, so the constant name and the key
         * differ.
         */
        public final static String PAGE_SIZE = "pageSise";
    }


    private int result;
    /**
     * May be null; equals and hashCode treat two null lists as equal and give a null list the hash
     * 0.
     */
    private List<RealTimeSceneInfo> imaginList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<RealTimeSceneInfo> getImaginList() {
        return imaginList;
    }

    public void setImaginList(List<RealTimeSceneInfo> imaginList) {
        this.imaginList = imaginList;
    }

    @Override
    public String toString() {
        return "JsonRealTimeSceneInfo{" +
                "result=" + result +
                ", imaginList=" + imaginList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonRealTimeSceneInfo)) return false;

        JsonRealTimeSceneInfo that = (JsonRealTimeSceneInfo) o;

        // Result codes are compared before the list, so a mismatch there skips the list walk.
        if (result != that.result) return false;
        return !(imaginList != null ? !imaginList.equals(that.imaginList) : that.imaginList != null);

    }

    @Override
    public int hashCode() {
        int result1 = result;
        result1 = 31 * result1 + (imaginList != null ? imaginList.hashCode() : 0);
        return result1;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing JsonRealTimeSceneInfo;
     * code outside must create it through an outer instance, as outer.new RealTimeSceneInfo().
     */
    public class RealTimeSceneInfo {
        /**
         * Fields have package access, so other classes in com.calrelix.nmefc.json can read and
         * write them without the accessors.
         */
        String url;
        long update_time;
        long create_time;
        int imaginId;
        String type;
        String city_name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Accessor names drop the underscore, so getUpdateTime reads update_time.
         */
        public long getUpdateTime() {
            return update_time;
        }

        public void setUpdateTime(long update_time) {
            this.update_time = update_time;
        }

        public long getCreateTime() {
            return create_time;
        }

        public void setCreateTime(long create_time) {
            this.create_time = create_time;
        }

        public int getImaginId() {
            return imaginId;
        }

        public void setImaginId(int imaginId) {
            this.imaginId = imaginId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCityName() {
            return city_name;
        }

        public void setCityName(String city_name) {
            this.city_name = city_name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RealTimeSceneInfo)) return false;

            RealTimeSceneInfo that = (RealTimeSceneInfo) o;

            // The three number fields are checked first, then the three strings with the usual
            // both-null-is-equal rule.
            if (update_time != that.update_time) return false;
            if (create_time != that.create_time) return false;
            if (imaginId != that.imaginId) return false;
            if (url != null ? !url.equals(that.url) : that.url != null) return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            return !(city_name != null ? !city_name.equals(that.city_name) : that.city_name != null);

        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            // Folds a long into an int by XOR of its high and low halves: an update_time of 1L<<32
            // gives 0x100000001, which casts to 1.
            result = 31 * result + (int) (update_time ^ (update_time >>> 32));
            result = 31 * result + (int) (create_time ^ (create_time >>> 32));
            result = 31 * result + imaginId;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (city_name != null ? city_name.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RealTimeSceneInfo{" +
                    "url='" + url + '\'' +
                    ", update_time=" + update_time +
                    ", create_time=" + create_time +
                    ", imaginId=" + imaginId +
                    ", type='" + type + '\'' +
                    ", city_name='" + city_name + '\'' +
                    '}';
        }
    }
}
