/*
 * Holds the wind-field reply: a result code and a block with a post time and a list of
 * hour-and-image entries. Getters hand back the held objects as they are.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of metewarn/windfarm_info: one wind-field chart per forecast hour.
 */
public class JsonWindfarmInfo {

    private int result;
    private JsonWindFarm windFarm;

    public int getResult() {
        return result;
    }

    public JsonWindFarm getWindFarm() {
        return windFarm;
    }

    public static class JsonWindFarm {
        private Date postTime;
        private List<JsonData> data;

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonData> getData() {
            return data;
        }
    }

    /**
     * A separate nested type, so it is not the same class as the entry type in JsonWaveFcInfo.
     */
    public static class JsonData {
        private int hour;
        private String imageUrl;

        public int getHour() {
            return hour;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
