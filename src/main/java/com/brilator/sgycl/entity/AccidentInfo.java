/*
 * Carries one accident record as plain fields and flattens it into an Android Parcel.
 * writeToParcel writes the fourteen string fields and then the two coordinate doubles, and the
 * Parcel constructor reads them back in the same order. Adding or moving a field therefore means
 * changing both methods in step. CREATOR lets the framework rebuild instances from a parcel, and
 * toString prints every field.
 */
package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An accident report (事故快处). phone is the reporter, phone1..phone5 the other parties; form is
 * the accident form (shiGuType), type the accident type; num is the case number the server
 * returns; state is the server's "shenhe" code; time is epoch milliseconds as text.
 * Passed between the accident screens as the Parcelable "KEY" extra.
 */
public class AccidentInfo implements Parcelable {

    private String id;
    private String num;
    private String address;
    private String form;
    private String type;
    private String state;
    private String time;
    private String code;
    private String phone;
    private String phone1;
    private String phone2;
    private String phone3;
    private String phone4;
    private String phone5;
    /**
     * The coordinates are doubles rather than strings, so they go last in the parcel through
     * writeDouble and readDouble. A record whose coordinates were never set carries 0.0 for both.
     */
    private double latitude;
    private double longitude;

    /**
     * Leaves every string null and both coordinates at 0.0; callers fill in fields through the
     * setters.
     */
    public AccidentInfo() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. A Parcel stores no field
     * names, so a mismatch does not fail but shifts values into the wrong fields. readString gives
     * back null for a null that was written, so null strings survive the round trip.
     */
    protected AccidentInfo(Parcel in) {
        id = in.readString();
        num = in.readString();
        address = in.readString();
        form = in.readString();
        type = in.readString();
        state = in.readString();
        time = in.readString();
        code = in.readString();
        phone = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        phone3 = in.readString();
        phone4 = in.readString();
        phone5 = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * flags is not used; the layout is fixed and must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(num);
        dest.writeString(address);
        dest.writeString(form);
        dest.writeString(type);
        dest.writeString(state);
        dest.writeString(time);
        dest.writeString(code);
        dest.writeString(phone);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(phone3);
        dest.writeString(phone4);
        dest.writeString(phone5);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this exact static field name. The framework finds it and calls
     * createFromParcel to rebuild each record.
     */
    public static final Creator<AccidentInfo> CREATOR = new Creator<AccidentInfo>() {
        @Override
        public AccidentInfo createFromParcel(Parcel in) {
            return new AccidentInfo(in);
        }

        // Returns an array of nulls of the requested size, for the framework to fill.
        @Override
        public AccidentInfo[] newArray(int size) {
            return new AccidentInfo[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getPhone4() {
        return phone4;
    }

    public void setPhone4(String phone4) {
        this.phone4 = phone4;
    }

    public String getPhone5() {
        return phone5;
    }

    public void setPhone5(String phone5) {
        this.phone5 = phone5;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * There is no range check: any double is stored and goes into the parcel unchanged.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * String fields are quoted and null ones print as the text null; the coordinates appear
     * unquoted, for example latitude=0.0.
     */
    @Override
    public String toString() {
        return "AccidentInfo{" +
                "id='" + id + '\'' +
                ", num='" + num + '\'' +
                ", address='" + address + '\'' +
                ", form='" + form + '\'' +
                ", type='" + type + '\'' +
                ", state='" + state + '\'' +
                ", time='" + time + '\'' +
                ", code='" + code + '\'' +
                ", phone='" + phone + '\'' +
                ", phone1='" + phone1 + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", phone3='" + phone3 + '\'' +
                ", phone4='" + phone4 + '\'' +
                ", phone5='" + phone5 + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
