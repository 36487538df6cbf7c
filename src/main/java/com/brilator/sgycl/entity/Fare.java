package com.brilator.sgycl.entity;

/**
 * A delivery option shown in the order screen's spinner: its label and its fare in whole yuan.
 */
public class Fare {

    private String name;
    /**
     * Whole yuan as an int, so fare sums stay exact; 12 means 12 yuan.
     */
    private int price;

    public Fare(String name, int price) {
        this.name = name;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The label, as the spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
