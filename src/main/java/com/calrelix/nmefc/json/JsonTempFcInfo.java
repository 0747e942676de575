package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of matineenv/temp_fc_info: per scope (a Temp code such as A201), one chart per
 * forecast hour; hour -1 is not a forecast.
 */
public class JsonTempFcInfo {

    private int result;
    private List<JsonTempData> fcData;

    public int getResult() {
        return result;
    }

    public List<JsonTempData> getFcData() {
        return fcData;
    }

    public static class JsonTempData {
        private String scope;
        private Date postTime;
        private List<JsonData> fcds;

        public String getScope() {
            return scope;
        }

        public Date getPostTime() {
            return postTime;
        }

        public List<JsonData> getFcds() {
            return fcds;
        }
    }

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
