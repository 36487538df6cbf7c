package com.brilator.sgycl.entity;

import java.io.Serializable;

/**
 * A service station as Gson reads it from station.php / stationTop.php (UserService.getStation,
 * getRecommendStation). Field names are the JSON keys, the same ones RescueBiz reads by hand:
 * company (name), tel, sum (count), img (image file), weidu (latitude) and jingdu (longitude),
 * both as text. distance is not sent by the server: ServicePresenterImpl sets it in metres from
 * the user. Serializable because it is passed to CompanyDetailsActivity as the "KEY" extra.
 * getId, getType, getSum and getImg have no caller in the tree; they are for the station list
 * and detail screens (CompanyAdapter, CompanyDetailsActivity).
 */
public class StationInfo implements Serializable {

    /**
     * Gson matches these names to the JSON keys, so renaming a field leaves it null.
     */
    private String id;
    private String company;
    private String address;
    private String tel;
    private String type;
    private String sum;
    private String img;
    /**
     * Text; parse to double before use, e.g. "31.23" gives 31.23.
     */
    private String weidu;
    private String jingdu;
    /**
     * 0 until setDistance; no key in the reply fills it.
     */
    private float distance;

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getWeidu() {
        return weidu;
    }

    public String getJingdu() {
        return jingdu;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Metres as a float, e.g. 1523.4 for about 1.5 km.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }
}
