/*
 * Supplies ShopPresenterImpl to Dagger from providers for the shop model, the shop view and the
 * exception handler, building a new presenter on every get().
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.model.mm.model.ShopModel;
import com.brilator.sgycl.presenter.contract.ShopConstract;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShopPresenterImpl_Factory implements Factory<ShopPresenterImpl> {
  private final Provider<ShopModel> modelProvider;

  private final Provider<ShopConstract.ShopView> viewProvider;

  private final Provider<ExceptionHandler> handlerProvider;

  public ShopPresenterImpl_Factory(
      Provider<ShopModel> modelProvider,
      Provider<ShopConstract.ShopView> viewProvider,
      Provider<ExceptionHandler> handlerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public ShopPresenterImpl get() {
    // Each get() reads every provider again, so whether presenters share a model or view depends
    // on what the providers return.
    return new ShopPresenterImpl(modelProvider.get(), viewProvider.get(), handlerProvider.get());
  }

  /**
   * Static creator that passes the same three providers to the constructor.
   */
  public static ShopPresenterImpl_Factory create(
      Provider<ShopModel> modelProvider,
      Provider<ShopConstract.ShopView> viewProvider,
      Provider<ExceptionHandler> handlerProvider) {
    return new ShopPresenterImpl_Factory(modelProvider, viewProvider, handlerProvider);
  }
}
