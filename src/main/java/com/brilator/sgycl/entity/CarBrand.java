package com.brilator.sgycl.entity;

/**
 * A car brand from carBrand.php (RescueBiz.getCarBrand). first is the upper-case initial used to
 * group the list, or '#'; bid is the brand id for the model lookup.
 */
public class CarBrand {

    private String id;
    private String name;
    private String bid;
    private char first;

    public CarBrand() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setFirst(char first) {
        this.first = first;
    }
}
