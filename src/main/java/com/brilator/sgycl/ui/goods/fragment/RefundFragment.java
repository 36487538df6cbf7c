/*
 * Shows refund orders through the shared order list. init injects an OrderPresenterImpl with
 * Dagger, builds the list via findView and asks the presenter for Const.TYPE_REFUND orders, which
 * come back through showOrders.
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

public class RefundFragment extends OrderBaseFragment implements OrderConstract.OrderView {

    @Inject
    OrderPresenterImpl mOrderPresenterImpl;

    @Override
    public void init() {
        // Injection must finish before the presenter call below, because mOrderPresenterImpl is
        // unset until injectRefund runs.
        DaggerOrderComponent.builder()
                .orderModule(new OrderModule(this))
                .appComponent(setupAppComponent())
                .build()
                .injectRefund(this);
        findView();
        mOrderPresenterImpl.getOrders(Const.TYPE_REFUND);
    }

    @Override
    public void showOrders(List<OrderBean> orders) {
        // A null or empty result leaves the current list untouched instead of clearing it.
        if (orders == null || orders.size() <= 0) {
            return;
        }
        refreshAdapter(orders);
    }

    /**
     * Loading and error callbacks from the presenter are accepted and ignored.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void showError(String msg) {

    }
}
