/*
 * Plain data holder for one order, with every value kept as a String in a public field.
 * OrderAdapter reads create_time as epoch seconds and status as the codes "1" to "3", and appends
 * price and total_price to text unchanged.
 */
package com.brilator.sgycl.ui.goods.fragment.entity;

public class GoodsInfo {

    public String id;
    public String order_no;
    public String user_id;
    public String delete_time;
    public String create_time;
    public String price;
    public String total_price;
    public String total_fee;
    public String status;
    public String snap_img;
    public String snap_name;
    public String total_count;
    public String update_time;
    public String snap_items;

    public String snap_address;
    public String snap_tel;
    public String snap_address_name;

    public String prepay_id;
    public String str;

    public String transaction_id;
    public String time_end;
    public String trade_type;

    /**
     * Takes all 22 fields positionally, in declaration order. Every parameter is a String, so
     * swapped arguments still compile; keep the order when adding fields.
     */
    public GoodsInfo(String id, String order_no, String user_id, String delete_time, String create_time, String price, String total_price, String total_fee, String status, String snap_img, String snap_name, String total_count, String update_time, String snap_items, String snap_address, String snap_tel, String snap_address_name, String prepay_id, String str, String transaction_id, String time_end, String trade_type) {
        this.id = id;
        this.order_no = order_no;
        this.user_id = user_id;
        this.delete_time = delete_time;
        this.create_time = create_time;
        this.price = price;
        this.total_price = total_price;
        this.total_fee = total_fee;
        this.status = status;
        this.snap_img = snap_img;
        this.snap_name = snap_name;
        this.total_count = total_count;
        this.update_time = update_time;
        this.snap_items = snap_items;
        this.snap_address = snap_address;
        this.snap_tel = snap_tel;
        this.snap_address_name = snap_address_name;
        this.prepay_id = prepay_id;
        this.str = str;
        this.transaction_id = transaction_id;
        this.time_end = time_end;
        this.trade_type = trade_type;
    }

    /**
     * Leaves every field null, so callers must set at least status and create_time before
     * OrderAdapter binds the object.
     */
    public GoodsInfo() {
    }
}
