package com.brilator.sgycl.entity;

import java.util.ArrayList;

/**
 * A specification of a goods item (JSON "attrName") with the values it can take.
 */
public class GoodsAttribute {

    private String name;
    private ArrayList<AttributeValue> listValue;

    /**
     * Creates the attribute with its first value; later values are added to getListValue().
     */
    public GoodsAttribute(String name, AttributeValue value) {
        this.name = name;
        // The list always starts with exactly one element, which is null when a null value was
        // passed.
        this.listValue = new ArrayList<>();
        this.listValue.add(value);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this attribute.
     */
    public ArrayList<AttributeValue> getListValue() {
        return listValue;
    }
}
