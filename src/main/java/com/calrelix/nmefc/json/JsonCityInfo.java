package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Reply of citytravel/city_info: one introduction with its pictures.
 */
public class JsonCityInfo {

    private int result;
    private JsonCity city;

    public int getResult() {
        return result;
    }

    public JsonCity getCity() {
        return city;
    }

    public static class JsonCity {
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
