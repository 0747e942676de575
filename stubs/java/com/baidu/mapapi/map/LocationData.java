/*
 * Stand-in for the Baidu map SDK's LocationData (a position shown on the map). The app only creates one.
 */
package com.baidu.mapapi.map;

public class LocationData {
}
