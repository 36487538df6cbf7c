/*
 * Acts as the order view for OrderPresenterImpl and requests orders of type Const.TYPE_DELIVER.
 * init fills mOrderPresenterImpl through injectDeliver, then calls findView, then asks for orders;
 * showOrders forwards results to refreshAdapter.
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

public class DeliverFragment extends OrderBaseFragment implements OrderConstract.OrderView {
    @Inject
    OrderPresenterImpl mOrderPresenterImpl;

    @Override
    public void init() {

        // This has to come before the getOrders call, since mOrderPresenterImpl is null until
        // injectDeliver assigns it.
        DaggerOrderComponent.builder()
                .orderModule(new OrderModule(this))
                .appComponent(setupAppComponent())
                .build().injectDeliver(this);

        findView();
        mOrderPresenterImpl.getOrders(Const.TYPE_DELIVER);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showOrders(List<OrderBean> items) {
        // Null or empty results are skipped, keeping whatever list is already displayed.
        if (items != null && items.size() > 0) {
            refreshAdapter(items);
        }
    }
}
