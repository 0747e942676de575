package com.calrelix.nmefc.bean;

import java.util.List;

/**
 * The scene photos handed to the details screen as JSON: four parallel lists indexed by pager
 * position, and the position to open on.
 */
public class RealTimeSceneImageDetailsBean {

    private List<String> urls;
    private List<String> types;
    private List<String> cities;
    private List<String> times;
    private int position;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
