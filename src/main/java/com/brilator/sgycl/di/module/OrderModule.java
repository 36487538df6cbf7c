/*
 * Supplies the order view passed in by the caller and a new OrderModel built from the application
 * on each request; DaggerOrderComponent reads both through the generated factory proxies.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.model.mm.model.OrderModel;
import com.brilator.sgycl.presenter.contract.OrderConstract;

import dagger.Provides;

@dagger.Module
public class OrderModule {
    /**
     * Fixed at construction; every presenter built from this module targets this view.
     */
    private OrderConstract.OrderView mOrderView;

    public OrderModule(OrderConstract.OrderView orderView) {
        mOrderView = orderView;
    }

    @Provides
    public OrderConstract.OrderView provideOrderView() {
        return mOrderView;
    }

    @Provides
    public OrderModel provideOrderModel(MApplication mApplication) {
        return new OrderModel(mApplication);
    }
}
