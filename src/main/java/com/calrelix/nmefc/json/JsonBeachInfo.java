package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of citytravel/beach_info: one introduction with its pictures.
 */
public class JsonBeachInfo {

    private int result;
    private JsonBeach beach;

    public int getResult() {
        return result;
    }

    public JsonBeach getBeach() {
        return beach;
    }

    public static class JsonBeach {
        private String code;
        private String name;
        private String introduce;
        private List<JsonImage> images;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }

        public List<JsonImage> getImages() {
            return images;
        }
    }

    /**
     * One picture: smallImage is stored as the image URL, bigImage (one or more URLs joined
     * with ",") as the thumbnail URL.
     */
    public static class JsonImage {
        private String smallImage;
        private String bigImage;

        public String getSmallImage() {
            return smallImage;
        }

        public String getBigImage() {
            return bigImage;
        }
    }
}
