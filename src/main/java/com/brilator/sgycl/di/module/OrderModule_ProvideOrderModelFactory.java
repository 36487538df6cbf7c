/*
 * Wraps OrderModule.provideOrderModel as a factory. get() pulls the application from ctxProvider
 * on each call, while the static proxy takes it as an argument. DaggerOrderComponent uses the
 * proxy, passing the context from AppComponent after its own null check.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.model.mm.model.OrderModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderModule_ProvideOrderModelFactory implements Factory<OrderModel> {
  private final OrderModule module;

  private final Provider<MApplication> ctxProvider;

  public OrderModule_ProvideOrderModelFactory(OrderModule module,
      Provider<MApplication> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public OrderModel get() {
    // The result is null-checked even though the module always returns a new object, so a changed
    // module that returns null fails here.
    return Preconditions.checkNotNull(module.provideOrderModel(ctxProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderModule_ProvideOrderModelFactory create(OrderModule module,
      Provider<MApplication> ctxProvider) {
    return new OrderModule_ProvideOrderModelFactory(module, ctxProvider);
  }

  /**
   * Both arguments are supplied by the caller, so no Provider is needed; the module must be
   * non-null.
   */
  public static OrderModel proxyProvideOrderModel(OrderModule instance, MApplication mApplication) {
    return Preconditions.checkNotNull(instance.provideOrderModel(mApplication), "Cannot return null from a non-@Nullable @Provides method");
  }
}
