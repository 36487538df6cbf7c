/*
 * Reads the current user's orders from an OrderDao, keyed by the phone number of MApplication's
 * current user, and narrows them to one state by filtering in memory. Each getter re-reads the
 * whole set from the DAO, so nothing is cached between calls.
 */
package com.brilator.sgycl.model.mm.model;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.OrderDao;
import com.brilator.sgycl.entity.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's shop orders kept on the device, all of them or those in one state.
 */
public class OrderModel {

    private OrderDao mOrderDao;

    public OrderModel(MApplication application) {
        mOrderDao = new OrderDao(application);
    }

    public List<OrderBean> getAllOrders() {
        return mOrderDao.getAllOrders(MApplication.instance.getUser_2().getTel());
    }

    public List<OrderBean> getUnDeliverOrders() {
        return getOrders(OrderBean.STATE_UNDELIVERED);
    }

    public List<OrderBean> getDeliverOrders() {
        return getOrders(OrderBean.STATE_DELIVERED);
    }

    public List<OrderBean> getUnPayMentOrders() {
        return getOrders(OrderBean.STATE_UNPAID);
    }

    public List<OrderBean> getRefundOrders() {
        return getOrders(OrderBean.STATE_REFUND);
    }

    /**
     * Returns a new list, empty when no order matches; for example, orders in states UNPAID,
     * REFUND, UNPAID filtered by STATE_UNPAID give the first and third, in the DAO's order.
     */
    private List<OrderBean> getOrders(int state) {
        List<OrderBean> orders = new ArrayList<>();
        for (OrderBean order : getAllOrders()) {
            if (order.getState() == state) {
                orders.add(order);
            }
        }
        return orders;
    }
}
