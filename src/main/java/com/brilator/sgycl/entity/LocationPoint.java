package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: coordinates plus the address text shown for it. Passed between the rescue screens as
 * the Parcelable "KEY" extra (SearchAddressActivity and MapSelectActivity return it with result
 * 200) and kept as the last known location in MApplication.
 */
public class LocationPoint implements Parcelable {

    private String address;
    private String city;
    private String district;
    /** Nothing sets the province in the tree, so it is null unless a caller adds that. */
    private String province;
    private double latitude;
    private double longitude;

    /**
     * Coordinates start at 0.0 and the texts at null until the setters fill them.
     */
    public LocationPoint() {
    }

    public LocationPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both.
     */
    protected LocationPoint(Parcel in) {
        address = in.readString();
        city = in.readString();
        district = in.readString();
        province = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(province);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the point from the "KEY" extra.
     */
    public static final Creator<LocationPoint> CREATOR = new Creator<LocationPoint>() {
        @Override
        public LocationPoint createFromParcel(Parcel in) {
            return new LocationPoint(in);
        }

        @Override
        public LocationPoint[] newArray(int size) {
            return new LocationPoint[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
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
}
