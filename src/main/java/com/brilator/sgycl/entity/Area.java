/*
 * A plain holder for one area, filled either all at once through the six-argument constructor or
 * field by field through the setters. Values are stored as given with no checks: level can be any
 * string and the coordinates any double.
 */
package com.brilator.sgycl.entity;

/**
 * A city or district from the area list (AccidentBiz.getAreas): id is the "citycode", adcode the
 * district code, level "city" or "district"; latitude/longitude are its centre.
 */
public class Area {

    private String id;
    private String adcode;
    private String name;
    private double latitude;
    private double longitude;
    private String level;

    public Area() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order: id, adcode, name, latitude,
     * longitude, level. Because the two codes share a type, as do the two coordinates, swapping
     * either pair still compiles.
     */
    public Area(String id, String adcode, String name, double latitude, double longitude, String level) {
        this.id = id;
        this.adcode = adcode;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
