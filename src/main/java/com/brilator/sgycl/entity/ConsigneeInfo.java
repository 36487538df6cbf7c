package com.brilator.sgycl.entity;

import java.io.Serializable;

/**
 * A delivery address from the address list reply, filled by hand with the reply's keys and passed
 * to the edit screen as the Serializable extra "ConsigneeInfo". istop is "1" for the default
 * address; address is the region and detail the street part.
 */
public class ConsigneeInfo implements Serializable {
    /**
     * Serializable without a serialVersionUID, so the default ID changes whenever these fields
     * change.
     */
    public String id;
    /**
     * A string, so test the default address with "1".equals(istop), not ==.
     */
    public String istop;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String country;
    public String address;
    public String detail;
    public String delete_time;
    public String update_time;
    public String postcode;
    public String user_id;
}
