/*
 * Picks the order list that matches a requested type constant from OrderModel and passes it to the
 * order view. This happens synchronously on the caller's thread, with no Rx pipeline.
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.entity.OrderBean;
import com.brilator.sgycl.model.mm.model.OrderModel;
import com.brilator.sgycl.presenter.contract.OrderConstract;
import com.brilator.sgycl.util.Const;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrderPresenterImpl implements OrderConstract.OrderPresenter {

    private OrderConstract.OrderView mOrderView;

    private OrderModel mOrderModel;

    @Inject
    public OrderPresenterImpl(OrderConstract.OrderView view, OrderModel model){
        mOrderView = view;
        mOrderModel = model;
    }

    @Override
    public void getOrders(int orderType) {
        // Starts as an empty list, so an orderType that matches none of the cases still calls
        // showOrders, with an empty list.
        List<OrderBean> orders = new ArrayList<>();
        // The Const.TYPE_* values must be compile-time constants to serve as case labels; e.g.
        // TYPE_REFUND selects getRefundOrders().
        switch (orderType){
            case Const.TYPE_ALL:
                orders = mOrderModel.getAllOrders();
                break;
            case Const.TYPE_UNDELIVER:
                orders = mOrderModel.getUnDeliverOrders();
                break;
            case Const.TYPE_DELIVER:
                orders = mOrderModel.getDeliverOrders();
                break;
            case Const.TYPE_UNPAYMENT:
                orders = mOrderModel.getUnPayMentOrders();
                break;
            case Const.TYPE_REFUND:
                orders = mOrderModel.getRefundOrders();
                break;
            default:
                break;
        }

        mOrderView.showOrders(orders);
    }
}
