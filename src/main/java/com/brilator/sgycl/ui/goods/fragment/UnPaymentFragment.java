/*
 * Order list for the Const.TYPE_UNPAYMENT type. init injects an OrderPresenterImpl via a Dagger
 * component whose OrderModule wraps this fragment as the view, calls findView from
 * OrderBaseFragment, then requests orders. Results return through the OrderView methods;
 * showOrders forwards non-empty lists to refreshAdapter.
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
 * 未付款
 */

public class UnPaymentFragment extends OrderBaseFragment implements OrderConstract.OrderView {

    @Inject
    OrderPresenterImpl mOrderPresenterImpl;

    /**
     * Injection must come first, since it sets mOrderPresenterImpl, which the getOrders call at
     * the end needs.
     */
    @Override
    public void init() {
        //初始化Dagger
        setInjectDagger();

        //初始化View
        findView();

        //获取订单列表
        mOrderPresenterImpl.getOrders(Const.TYPE_UNPAYMENT);
    }

    /**
     * 注入Dagger框架
     */
    private void setInjectDagger() {
        DaggerOrderComponent.builder().orderModule(new OrderModule(this)).appComponent(setupAppComponent()).build()
                .injectUnPayment(this);
    }

    @Override
    public void showOrders(List<OrderBean> orderlist) {
        // A null or empty list is ignored, so the adapter keeps its current rows.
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
