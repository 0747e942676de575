/*
 * Holds the parsed warning reply: a result code and one warning record whose getters return the
 * stored values unchanged. Nothing here checks or converts them.
 */
package com.calrelix.nmefc.json;

import java.util.Date;

/**
 * Reply of matinedis/warn_info: the warning for the requested type; warnLevel "无" means lifted.
 */
public class JsonWarnInfo {

    /**
     * The status code exactly as received. The code never compares it with any value.
     */
    private int result;
    private JsonWarnData warnData;

    public int getResult() {
        return result;
    }

    public JsonWarnData getWarnData() {
        return warnData;
    }

    public static class JsonWarnData {
        private String number;
        private String organization;
        private String title1;
        private Date time;
        private String content;
        /**
         * The level text as received. Per the class comment, the value 无 means the warning was
         * lifted, so in that case it names no level.
         */
        private String warnLevel;
        private String tel;
        private String images;

        public String getNumber() {
            return number;
        }

        public String getOrganization() {
            return organization;
        }

        public String getTitle1() {
            return title1;
        }

        public Date getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getWarnLevel() {
            return warnLevel;
        }

        public String getTel() {
            return tel;
        }

        public String getImages() {
            return images;
        }
    }
}
