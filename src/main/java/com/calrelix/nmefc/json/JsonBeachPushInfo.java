/*
 * Carries one beach push: the beach's code and name, the post time as a string, and a list of
 * forecast entries, each with water temperature, swimming status and prompt text, all as strings.
 */
package com.calrelix.nmefc.json;

import java.util.List;

/**
 * Content of a beach push; postTime is in epoch milliseconds.
 */
public class JsonBeachPushInfo {

    private String beachCode;
    private String beachName;
    /**
     * Kept as a String, so a caller must parse it to a number of milliseconds before building a
     * date from it.
     */
    private String postTime;
    private List<JsonBeachPushFc> fcData;

    public String getBeachCode() {
        return beachCode;
    }

    public String getBeachName() {
        return beachName;
    }

    public String getPostTime() {
        return postTime;
    }

    public List<JsonBeachPushFc> getFcData() {
        return fcData;
    }

    public static class JsonBeachPushFc {
        private String waterTemperature;
        private String swimmingStatus;
        private String prompt;

        public String getWaterTemperature() {
            return waterTemperature;
        }

        public String getSwimmingStatus() {
            return swimmingStatus;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}
