package com.brilator.sgycl.entity;

/**
 * A rescue service station parsed by RescueBiz from station.php / stationTop.php: name is the
 * "company" key, count the "sum" key, imgurl the "img" key; distance is metres from the user,
 * set only for station.php. The getters without a caller in the tree are for the station list
 * (StationAdapter).
 */
public class Station {

    private String id;
    private String name;
    private String address;
    private String phone;
    private String type;
    private String imgurl;
    /**
     * Stored as doubles, unlike StationInfo, which keeps weidu and jingdu as text.
     */
    private double latitude;
    private double longitude;
    /**
     * Metres from the user, as a float; stays 0 for stationTop.php entries, where it is not set.
     */
    private float distance;
    /**
     * Already an int here, so the "sum" text is parsed before setCount.
     */
    private int count;

    public Station() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
