/*
 * Holds one ocean bulletin reply: a result code and a single fcData object rather than a list.
 * That object gives the bulletin's number, time and text content, the issuing organization with
 * its address, phone and fax, a title1 and an images string.
 */
package com.calrelix.nmefc.json;

import java.util.Date;

/**
 * Reply of matineenv/ocean_fc_info: one bulletin for the requested type; content is HTML and
 * images one image URL.
 */
public class JsonSeaIceFcInfo {

    private int result;
    /**
     * Being a single object, it holds one bulletin per reply, and it stays null unless assigned.
     */
    private JsonFcData fcData;

    public int getResult() {
        return result;
    }

    public JsonFcData getFcData() {
        return fcData;
    }

    public static class JsonFcData {
        private String number;
        /**
         * time is a Date, while number is kept as a String.
         */
        private Date time;
        private String address;
        private String content;
        private String fax;
        private String tel;
        private String organization;
        private String title1;
        private String images;

        public String getNumber() {
            return number;
        }

        public Date getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getFax() {
            return fax;
        }

        public String getTel() {
            return tel;
        }

        public String getOrganization() {
            return organization;
        }

        public String getTitle1() {
            return title1;
        }

        public String getImages() {
            return images;
        }
    }
}
