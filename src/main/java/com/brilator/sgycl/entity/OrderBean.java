package com.brilator.sgycl.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A shop order kept on the device, one row per order of the user with phone userPhone
 * (OrderDao.getAllOrders). Serializable because the order list passes it to OrderDetailActivity
 * as the "order" extra.
 */
@DatabaseTable(tableName = "tb_order")
public class OrderBean implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "orderNum")
    private String orderNum;
    @DatabaseField(columnName = "userPhone")
    private String userPhone;

    public OrderBean() {
    }

    public String getOrderNum() {
        return orderNum;
    }
}
