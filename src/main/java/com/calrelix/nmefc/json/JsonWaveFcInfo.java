/*
 * Holds the wave forecast reply: a result code and a block with a post time and a list of entries.
 * Each entry pairs a forecast hour with the address of its chart image. Getters return the held
 * objects themselves, so a caller gets this list and not a copy.
 */
package com.calrelix.nmefc.json;

import java.util.Date;
import java.util.List;

/**
 * Reply of matineenv/wave_fc_info: one chart image per forecast hour.
 */
public class JsonWaveFcInfo {

    private int result;
    private JsonWaveData waveData;

    public int getResult() {
        return result;
    }

    public JsonWaveData getWaveData() {
        return waveData;
    }

    public static class JsonWaveData {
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
     * A separate type from JsonWindfarmInfo.JsonData even though the fields match, so values of
     * one cannot be passed as the other.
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
