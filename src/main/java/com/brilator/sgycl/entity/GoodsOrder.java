package com.brilator.sgycl.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order of one goods item, passed to the order screen as the Parcelable extra "KEY". Prices
 * are in yuan; fare is a whole number of yuan.
 */
public class GoodsOrder implements Parcelable {

    private String name;
    private String imgUrl;
    /**
     * count and fare are 0 until set.
     */
    private int count;
    private double price;
    private double marketPrice;
    /**
     * An int, parcelled with writeInt and readInt; changing its type means changing both.
     */
    private int fare;
    /**
     * Stored as given. Nothing here recomputes it after setFare or from count and price.
     */
    private double totalPrice;

    public GoodsOrder() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected GoodsOrder(Parcel in) {
        name = in.readString();
        imgUrl = in.readString();
        count = in.readInt();
        price = in.readDouble();
        marketPrice = in.readDouble();
        fare = in.readInt();
        totalPrice = in.readDouble();
    }

    public static final Creator<GoodsOrder> CREATOR = new Creator<GoodsOrder>() {
        @Override
        public GoodsOrder createFromParcel(Parcel in) {
            return new GoodsOrder(in);
        }

        @Override
        public GoodsOrder[] newArray(int size) {
            return new GoodsOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeInt(count);
        dest.writeDouble(price);
        dest.writeDouble(marketPrice);
        dest.writeInt(fare);
        dest.writeDouble(totalPrice);
    }

    public String getName() {
        return name;
    }

    /**
     * The image file name, relative to the shop's upload folder.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
