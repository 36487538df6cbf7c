/*
 * Supplies ServicePresenterImpl to Dagger from providers for the model, the view and the exception
 * handler, building a new presenter from fresh provider values on each get().
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.model.mm.model.ServiceModel;
import com.brilator.sgycl.presenter.contract.ServiceContract;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServicePresenterImpl_Factory implements Factory<ServicePresenterImpl> {
  private final Provider<ServiceModel> modelProvider;

  private final Provider<ServiceContract.ServiceView> viewProvider;

  private final Provider<ExceptionHandler> handlerProvider;

  public ServicePresenterImpl_Factory(
      Provider<ServiceModel> modelProvider,
      Provider<ServiceContract.ServiceView> viewProvider,
      Provider<ExceptionHandler> handlerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public ServicePresenterImpl get() {
    // Arguments follow the presenter constructor's order: model, view, exception handler.
    return new ServicePresenterImpl(
        modelProvider.get(), viewProvider.get(), handlerProvider.get());
  }

  /**
   * Static creator that forwards the same three providers to the constructor.
   */
  public static ServicePresenterImpl_Factory create(
      Provider<ServiceModel> modelProvider,
      Provider<ServiceContract.ServiceView> viewProvider,
      Provider<ExceptionHandler> handlerProvider) {
    return new ServicePresenterImpl_Factory(modelProvider, viewProvider, handlerProvider);
  }
}
