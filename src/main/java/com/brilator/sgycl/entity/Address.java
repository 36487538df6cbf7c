/*
 * Holds one delivery address plus two UI flags and round-trips them through an Android Parcel. The
 * four strings are written first, then the two booleans as single bytes (1 for true, 0 for false).
 * The Parcel constructor reads them back in that sequence and treats any non-zero byte as true.
 */
package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address of the older address screens, passed as the Parcelable extra "KEY". select
 * marks the row picked in the list; isDefault marks the default address.
 */
public class Address implements Parcelable {

    private String name;
    private String phone;
    private String address;
    private String zipCode;
    /**
     * With the empty constructor both booleans start false, so a new address is neither the
     * default nor selected until a setter changes it.
     */
    private boolean isDefault;
    private boolean isSelect;

    public Address() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        name = in.readString();
        phone = in.readString();
        address = in.readString();
        zipCode = in.readString();
        isDefault = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(zipCode);
        // The booleans go out as bytes. For example, isDefault true and isSelect false write 1
        // then 0, which the constructor turns back into true and false.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Changes only this object; this class has no list, so keeping a single default address is up
     * to the caller.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
