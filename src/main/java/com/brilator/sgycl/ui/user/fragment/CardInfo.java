/*
 * Holds one card record as public String fields, so timestamps and remaining counts are parsed or
 * concatenated by whoever reads them.
 */
package com.brilator.sgycl.ui.user.fragment;

public class CardInfo {

    public String id;
    public String uid_gm;
    public String order_no;
    /**
     * Carries the JSON key "return", which cannot be used as a Java field name.
     */
    public String returnType;
    public String card_no;
    public String code;
    /**
     * Seconds as a decimal string; CardAdapter multiplies it by 1000 before formatting a date, as
     * it does with activatetime and endtime.
     */
    public String addtime;
    public String type;
    public String status;
    /**
     * Compared with "1", "2" and "3" when rows are styled and taps are handled; equals is called
     * on it there, so it must not be null.
     */
    public String shenhe;
    public String activatetime;
    public String boundtime;
    public String starttime;
    public String endtime;
    public String name;
    public String tel;
    public String carnum;
    public String vin;
    public String engine;
    public String uid;
    public String color;
    public String brand;
    public String cartype;
    public String series;
    public String mid;
    public String pid;
    public String path;
    public String pic1;
    /**
     * The accident, accident_no and md counts and the cost amount are shown as text without
     * parsing.
     */
    public String accident;
    public String accident_no;
    public String cost;
    public String md;

    /**
     * Assigns each argument to the field of the same name.
     */
    public CardInfo(String id, String uid_gm, String order_no, String returnType,
                    String card_no, String code, String addtime, String type,
                    String status, String shenhe, String activatetime,
                    String boundtime, String starttime, String endtime,
                    String name, String tel, String carnum, String vin,
                    String engine, String uid, String color, String brand,
                    String cartype, String series, String mid, String pid,
                    String path, String pic1, String accident,
                    String accident_no, String cost, String md) {
        this.id = id;
        this.uid_gm = uid_gm;
        this.order_no = order_no;
        this.returnType = returnType;
        this.card_no = card_no;
        this.code = code;
        this.addtime = addtime;
        this.type = type;
        this.status = status;
        this.shenhe = shenhe;
        this.activatetime = activatetime;
        this.boundtime = boundtime;
        this.starttime = starttime;
        this.endtime = endtime;
        this.name = name;
        this.tel = tel;
        this.carnum = carnum;
        this.vin = vin;
        this.engine = engine;
        this.uid = uid;
        this.color = color;
        this.brand = brand;
        this.cartype = cartype;
        this.series = series;
        this.mid = mid;
        this.pid = pid;
        this.path = path;
        this.pic1 = pic1;
        this.accident = accident;
        this.accident_no = accident_no;
        this.cost = cost;
        this.md = md;
    }

    /**
     * Used by the list screen, which creates an empty record and fills its fields one by one from
     * JSON.
     */
    public CardInfo() {
    }
}
