package com.brilator.sgycl.entity;

/**
 * A car owner service booking sent by ServiceBiz.upLoadInfo (ownerService.php): plate, engine and
 * frame (VIN) numbers, owner name and ID number, phone, service type, vehicle type, the SMS code
 * and a random code sent as "str".
 */
public class CarServiceInfo {

    /**
     * There are no setters or constructor, so every getter returns null unless the fields are
     * written directly, as Gson does.
     */
    private String carNumber;
    private String engine;
    private String frame;
    private String name;
    private String userID;
    private String phone;
    private String type;
    private String carType;
    private String code;
    private String randomCode;

    public String getCarNumber() {
        return carNumber;
    }

    public String getEngine() {
        return engine;
    }

    public String getFrame() {
        return frame;
    }

    public String getName() {
        return name;
    }

    public String getUserID() {
        return userID;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getCarType() {
        return carType;
    }

    public String getCode() {
        return code;
    }

    /**
     * Sent as "str", kept apart from code, the SMS code.
     */
    public String getRandomCode() {
        return randomCode;
    }
}
