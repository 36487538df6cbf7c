/*
 * Order list for the Const.TYPE_UNDELIVER type. init injects an OrderPresenterImpl through a
 * Dagger component built with an OrderModule that wraps this fragment as the view, calls findView
 * from OrderBaseFragment, and asks the presenter for orders. The presenter answers through the
 * OrderView methods, of which showOrders passes non-empty lists to refreshAdapter.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.di.component.DaggerOrderComponent;
import com.brilator.sgycl.di.module.OrderModule;
import com.brilator.sgycl.entity.OrderBean;
import com.brilator.sgycl.presenter.OrderPresenterImpl;
import com.brilator.sgycl.presenter.contract.OrderConstract;
import com.brilator.sgycl.util.Const;

import java.util.List;

import javax.inject.Inject;

/**
 * 已付款
 */

public class UnDeliverFragment extends OrderBaseFragment implements OrderConstract.OrderView {
    @Inject
    OrderPresenterImpl mOrderPresenterImpl;

    /**
     * Order matters: injection sets mOrderPresenterImpl, which getOrders needs, and findView runs
     * before the request is made.
     */
    @Override
    public void init() {
        //Dagger注入
        setInjectComponent();

        //初始化控件
        findView();

        //获取订单列表
        mOrderPresenterImpl.getOrders(Const.TYPE_UNDELIVER);
    }

    /**
     * 设置注入组件
     */
    private void setInjectComponent(){
        // OrderModule receives this fragment, so the presenter it provides can call back into
        // showOrders.
        DaggerOrderComponent.builder()
                .orderModule(new OrderModule(this))
                .appComponent(setupAppComponent())
                .build()
                .injectUnDeliver(this);
    }

    @Override
    public void showOrders(List<OrderBean> orderlist) {
        // A null or empty list is ignored, leaving whatever the adapter already shows.
        if (orderlist != null && orderlist.size() > 0) {
            refreshAdapter(orderlist);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void showError(String massage) {

    }
}
