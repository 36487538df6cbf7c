/*
 * Ties BaseDao to OrderBean and adds a lookup of orders by the owning user's phone.
 */
package com.brilator.sgycl.db;

import android.content.Context;

import com.brilator.sgycl.entity.OrderBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderDao extends BaseDao <OrderBean>{
    public OrderDao(Context context) {
        super(context);
    }
    /**
     * 获取所有的订单
     */
    public List<OrderBean> getAllOrders(String phone){
        try {
            // Runs WHERE userPhone = phone through the raw Dao. On SQLException it only prints the
            // stack trace and returns an empty list, bypassing ExceptionUtil.
            return getDao().queryBuilder().where().eq("userPhone",phone).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
