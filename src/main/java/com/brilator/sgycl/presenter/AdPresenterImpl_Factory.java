/*
 * Builds AdPresenterImpl instances for Dagger from four providers, one per constructor argument.
 * The providers are stored once, and each get() asks every provider again and returns a new
 * presenter.
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.AdModel;
import com.brilator.sgycl.presenter.contract.AdConstract;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdPresenterImpl_Factory implements Factory<AdPresenterImpl> {
  private final Provider<AdModel> modelProvider;

  private final Provider<AdConstract.AdView> viewProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ExceptionHandler> handlerProvider;

  public AdPresenterImpl_Factory(
      Provider<AdModel> modelProvider,
      Provider<AdConstract.AdView> viewProvider,
      Provider<UserService> userServiceProvider,
      Provider<ExceptionHandler> handlerProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.userServiceProvider = userServiceProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public AdPresenterImpl get() {
    // Arguments follow the presenter constructor's order: model, view, user service, exception
    // handler. Whether presenters share these objects depends on what each provider returns.
    return new AdPresenterImpl(
        modelProvider.get(),
        viewProvider.get(),
        userServiceProvider.get(),
        handlerProvider.get());
  }

  /**
   * Static creator that forwards the same four providers, in the same order, to the constructor.
   */
  public static AdPresenterImpl_Factory create(
      Provider<AdModel> modelProvider,
      Provider<AdConstract.AdView> viewProvider,
      Provider<UserService> userServiceProvider,
      Provider<ExceptionHandler> handlerProvider) {
    return new AdPresenterImpl_Factory(
        modelProvider, viewProvider, userServiceProvider, handlerProvider);
  }
}
