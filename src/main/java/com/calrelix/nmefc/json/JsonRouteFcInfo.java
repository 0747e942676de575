/*
 * Models a route forecast reply as a result code and one entry per route, holding the route's code
 * and name, a post time, an image string and a list of hourly forecasts. Each hourly entry gives
 * wave height, wave level, wind power, sea state, weather appearance, cloud count, visibility,
 * sighDistance and a prompt. All of these are strings, so units and formats are not checked here.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of route/route_fc_info: per route, its chart image and one entry per forecast hour.
 */
public class JsonRouteFcInfo {

    private int result;
    private List<JsonRoute> routes;

    public int getResult() {
        return result;
    }

    public List<JsonRoute> getRoutes() {
        return routes;
    }

    public static class JsonRoute {
        private String routeCode;
        private String routeName;
        private Date postTime;
        /**
         * image is a single String per route, not one per forecast hour.
         */
        private String image;
        private List<JsonFcData> fcDatas;

        public String getRouteCode() {
            return routeCode;
        }

        public String getRouteName() {
            return routeName;
        }

        public Date getPostTime() {
            return postTime;
        }

        public String getImage() {
            return image;
        }

        public List<JsonFcData> getFcDatas() {
            return fcDatas;
        }
    }

    public static class JsonFcData {
        /**
         * hour is the only field in an hourly entry that marks which forecast time the entry
         * covers.
         */
        private int hour;
        private String waveHeight;
        private String prompt;
        private String weatherAppearance;
        private String cloudCount;
        private String sighDistance;
        private String visibility;
        private String waveLevel;
        private String windPower;
        private String seaState;

        public int getHour() {
            return hour;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getWeatherAppearance() {
            return weatherAppearance;
        }

        public String getCloudCount() {
            return cloudCount;
        }

        public String getSighDistance() {
            return sighDistance;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getWaveLevel() {
            return waveLevel;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getSeaState() {
            return seaState;
        }
    }
}
