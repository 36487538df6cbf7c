package com.brilator.sgycl.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A shop order kept on the device, one row per order of the user with phone userPhone
 * (OrderDao.getAllOrders), in one of the STATE_* states (OrderModel).
 */
@DatabaseTable(tableName = "tb_order")
public class OrderBean implements Serializable {

    /**
     * Stored as plain ints in the state column; renumbering changes the meaning of rows already
     * saved.
     */
    public static final int STATE_UNPAID = 0;
    public static final int STATE_UNDELIVERED = 1;
    public static final int STATE_DELIVERED = 2;
    public static final int STATE_REFUND = 3;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "orderNum")
    private String orderNum;
    @DatabaseField(columnName = "userPhone")
    private String userPhone;
    @DatabaseField(columnName = "state")
    private int state;

    /**
     * ORMLite needs this constructor; a new order starts in state 0, STATE_UNPAID.
     */
    public OrderBean() {
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getState() {
        return state;
    }
}
