/*
 * Holds the data of one rescue order as plain fields with getters and setters, and carries the
 * whole order between screens through the Parcelable pair. writeToParcel and the Parcel
 * constructor must agree field for field. The shared order is 25 strings, then 8 doubles, then one
 * long, then the photo list. Adding, removing or moving a field in one of the two without the
 * other shifts every later value on the receiving side. No method checks or computes anything:
 * every value is exactly what a caller set or what came out of the parcel.
 */
package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A road rescue order. Built on RescueUserInfoActivity for a new request and filled from
 * rescueInfo.php / rescueList.php by RescueBiz; passed to PayActivity as the Parcelable "KEY"
 * extra. Money fields are yuan. getListPhoto() is never null.
 */
public class RescueOrder implements Parcelable {
    private String id;
    /** Order number (orderNum) the server gives on submit. */
    private String orderId;
    /** Start address (myAddress); latitude/longitude are its coordinates. */
    private String start;
    /** Destination address; eLatitude/eLongitude are its coordinates. */
    private String end;
    private String name;
    private String phone;
    /** Starting mileage ("start" in rescueInfo.php), shown with startPreice and unitprice. */
    private String mileage;
    private String startPreice;
    private String unitprice;
    private String carNumber;
    /** Remark on extra fees (beizhu). */
    private String other;
    /** Payment number (apiNumber). */
    private String payId;
    private String imgurl;
    private String carType;
    private String brand;
    private String color;
    /** Audit state code (shenhe): "0" pending, "1" approved, ... */
    private String state;
    /** z_juli, in km, as sent by the server. */
    private String distance;
    /** s_juli, in km, as sent by the server. */
    private String distance1;
    private String rescueType;
    private String reason;
    /** Surveyor number (xnumber). */
    private String num;
    private String weather;
    /** Random string sent as "str" with a new order. */
    private String code;
    /** Surveyor's company. Nothing sets it in the tree. */
    private String company;
    private double latitude;
    private double longitude;
    private double eLatitude;
    private double eLongitude;
    /** Amount due (yingfu). */
    private double money;
    /** Amount paid (shifu); 0 means not paid yet. */
    private double payMoney;
    /** Extra fees (fjfy). */
    private double otherMoney;
    /** Total (heji). */
    private double totalMoney;
    /** Order time, epoch milliseconds. */
    private long time;
    /**
     * Photos attached to the order, kept as PhotoInfo objects that use their own parcel format.
     * There is no setter, so the list made by a constructor is the one the object keeps for its
     * whole life.
     */
    private ArrayList<PhotoInfo> listPhoto;

    /**
     * Creates the empty photo list so callers can add to getListPhoto() at once. Every other field
     * stays null or zero until set.
     */
    public RescueOrder() {
        listPhoto = new ArrayList<>();
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, since a Parcel has no keys. For
     * example, if writeToParcel wrote the 25 strings and then latitude, but this constructor read
     * latitude one string earlier, readDouble would consume string bytes and every later field,
     * time and photos included, would come out wrong.
     */
    protected RescueOrder(Parcel in) {
        id = in.readString();
        orderId = in.readString();
        start = in.readString();
        end = in.readString();
        name = in.readString();
        phone = in.readString();
        mileage = in.readString();
        startPreice = in.readString();
        unitprice = in.readString();
        carNumber = in.readString();
        other = in.readString();
        payId = in.readString();
        imgurl = in.readString();
        carType = in.readString();
        brand = in.readString();
        color = in.readString();
        state = in.readString();
        distance = in.readString();
        distance1 = in.readString();
        rescueType = in.readString();
        reason = in.readString();
        num = in.readString();
        weather = in.readString();
        code = in.readString();
        company = in.readString();
        // The eight doubles follow the 25 strings: start coordinates, end coordinates, then the
        // four money amounts in the same order as writeToParcel.
        latitude = in.readDouble();
        longitude = in.readDouble();
        eLatitude = in.readDouble();
        eLongitude = in.readDouble();
        money = in.readDouble();
        payMoney = in.readDouble();
        otherMoney = in.readDouble();
        totalMoney = in.readDouble();
        time = in.readLong();
        // The photo list comes last and each element is rebuilt by PhotoInfo.CREATOR. The
        // receiving screen therefore gets its own PhotoInfo objects, not the sender's.
        listPhoto = in.createTypedArrayList(PhotoInfo.CREATOR);
    }

    /**
     * Flags are ignored. The whole order is written as plain values, so the same output serves
     * both an Intent extra and saved state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String block, 25 values. A null string is written and read back as null, so unset text
        // fields survive the trip unchanged.
        dest.writeString(id);
        dest.writeString(orderId);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(mileage);
        dest.writeString(startPreice);
        dest.writeString(unitprice);
        dest.writeString(carNumber);
        dest.writeString(other);
        dest.writeString(payId);
        dest.writeString(imgurl);
        dest.writeString(carType);
        dest.writeString(brand);
        dest.writeString(color);
        dest.writeString(state);
        dest.writeString(distance);
        dest.writeString(distance1);
        dest.writeString(rescueType);
        dest.writeString(reason);
        dest.writeString(num);
        dest.writeString(weather);
        dest.writeString(code);
        dest.writeString(company);
        // Coordinates first: start, then destination, the same pairing as start/end above.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(eLatitude);
        dest.writeDouble(eLongitude);
        // Money amounts in the order money, payMoney, otherMoney, totalMoney. The constructor
        // reads them back into the same four fields by position only.
        dest.writeDouble(money);
        dest.writeDouble(payMoney);
        dest.writeDouble(otherMoney);
        dest.writeDouble(totalMoney);
        // time is a long and must be read with readLong. Reading it as an int would leave four
        // bytes behind and break the photo list that follows.
        dest.writeLong(time);
        // Writes the list size and then each PhotoInfo through its own writeToParcel. It stays
        // last so its variable length cannot misplace any fixed-size field.
        dest.writeTypedList(listPhoto);
    }

    /**
     * No file descriptors are written, so 0 is the correct mask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<RescueOrder> CREATOR = new Creator<RescueOrder>() {
        @Override
        public RescueOrder createFromParcel(Parcel in) {
            return new RescueOrder(in);
        }

        @Override
        public RescueOrder[] newArray(int size) {
            // Used when an array of orders is unparcelled. It returns slots that are all null; the
            // framework fills them.
            return new RescueOrder[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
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

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getStartPreice() {
        return startPreice;
    }

    public void setStartPreice(String startPreice) {
        this.startPreice = startPreice;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance1() {
        return distance1;
    }

    public void setDistance1(String distance1) {
        this.distance1 = distance1;
    }

    public String getRescueType() {
        return rescueType;
    }

    public void setRescueType(String rescueType) {
        this.rescueType = rescueType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    /**
     * Destination latitude, paired with end. Note that the getter keeps the odd spelling
     * geteLatitude, which callers must use as is.
     */
    public double geteLatitude() {
        return eLatitude;
    }

    public void seteLatitude(double eLatitude) {
        this.eLatitude = eLatitude;
    }

    /**
     * Destination longitude, paired with end and geteLatitude.
     */
    public double geteLongitude() {
        return eLongitude;
    }

    public void seteLongitude(double eLongitude) {
        this.eLongitude = eLongitude;
    }

    /**
     * Amount due in yuan. It is stored separately from totalMoney and otherMoney, and nothing here
     * adds them up, so each must be set by the caller.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Amount paid in yuan, read together with getMoney when showing what is still owed.
     */
    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(double otherMoney) {
        this.otherMoney = otherMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    /**
     * Stored as given. For example, setting money 100 and otherMoney 20 leaves totalMoney at 0
     * until setTotalMoney(120) is called.
     */
    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the field itself, not a copy. Adding or removing photos through it changes this
     * order and what writeToParcel sends next.
     */
    public ArrayList<PhotoInfo> getListPhoto() {
        return listPhoto;
    }

    /**
     * Lists every field, including the photos through PhotoInfo.toString. The text can be long and
     * includes the name and phone of the person on the order.
     */
    @Override
    public String toString() {
        return "RescueOrder{" +
                "id='" + id + '\'' +
                ", orderId='" + orderId + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", mileage='" + mileage + '\'' +
                ", startPreice='" + startPreice + '\'' +
                ", unitprice='" + unitprice + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", other='" + other + '\'' +
                ", payId='" + payId + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", carType='" + carType + '\'' +
                ", brand='" + brand + '\'' +
                ", color='" + color + '\'' +
                ", state='" + state + '\'' +
                ", distance='" + distance + '\'' +
                ", distance1='" + distance1 + '\'' +
                ", rescueType='" + rescueType + '\'' +
                ", reason='" + reason + '\'' +
                ", num='" + num + '\'' +
                ", weather='" + weather + '\'' +
                ", code='" + code + '\'' +
                ", company='" + company + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", eLatitude=" + eLatitude +
                ", eLongitude=" + eLongitude +
                ", money=" + money +
                ", payMoney=" + payMoney +
                ", otherMoney=" + otherMoney +
                ", totalMoney=" + totalMoney +
                ", time=" + time +
                ", listPhoto=" + listPhoto +
                '}';
    }
}
