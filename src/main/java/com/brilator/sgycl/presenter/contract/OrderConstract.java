/*
 * Order list contract: the presenter loads a page by number, and the view shows the orders along
 * with loading and error states. Neither interface extends the base types.
 */
package com.brilator.sgycl.presenter.contract;

import com.brilator.sgycl.entity.OrderBean;

import java.util.List;

public interface OrderConstract {

    interface OrderPresenter {
        void getOrders(int currentPage);
    }

    interface OrderView {
        void showOrders(List<OrderBean> data);

        void showLoading();

        void showError(String error);

        void closeLoading();
    }

}
