/*
 * Supplies OrderPresenterImpl to Dagger from a view provider and a model provider, building a new
 * presenter on every get().
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.model.mm.model.OrderModel;
import com.brilator.sgycl.presenter.contract.OrderConstract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderPresenterImpl_Factory implements Factory<OrderPresenterImpl> {
  private final Provider<OrderConstract.OrderView> viewProvider;

  private final Provider<OrderModel> modelProvider;

  public OrderPresenterImpl_Factory(
      Provider<OrderConstract.OrderView> viewProvider, Provider<OrderModel> modelProvider) {
    this.viewProvider = viewProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public OrderPresenterImpl get() {
    // The view comes before the model here, matching this presenter's constructor; the other
    // presenters take the model first.
    return new OrderPresenterImpl(viewProvider.get(), modelProvider.get());
  }

  public static OrderPresenterImpl_Factory create(
      Provider<OrderConstract.OrderView> viewProvider, Provider<OrderModel> modelProvider) {
    return new OrderPresenterImpl_Factory(viewProvider, modelProvider);
  }
}
