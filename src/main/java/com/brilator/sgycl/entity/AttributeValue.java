package com.brilator.sgycl.entity;

/**
 * One value of a goods attribute (JSON "attrVal") and its price (JSON "attrPrice").
 */
public class AttributeValue {

    private String value;
    /**
     * A double, so sums of prices can pick up rounding error.
     */
    private double price;

    public void setValue(String value) {
        this.value = value;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
