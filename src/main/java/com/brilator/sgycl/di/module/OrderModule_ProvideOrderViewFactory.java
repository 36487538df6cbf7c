/*
 * Adapts OrderModule to Dagger's Factory interface. Each get() asks the module for its view again
 * and passes the result through Preconditions.checkNotNull, which throws a NullPointerException
 * with the given message if the module returns null.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.OrderConstract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the order view held by OrderModule.
 */
public final class OrderModule_ProvideOrderViewFactory implements Factory<OrderConstract.OrderView> {
  private final OrderModule module;

  public OrderModule_ProvideOrderViewFactory(OrderModule module) {
    this.module = module;
  }

  @Override
  public OrderConstract.OrderView get() {
    return Preconditions.checkNotNull(module.provideOrderView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OrderModule_ProvideOrderViewFactory create(OrderModule module) {
    return new OrderModule_ProvideOrderViewFactory(module);
  }

  /**
   * Makes the same null-checked call on a module passed in, without building a factory instance.
   */
  public static OrderConstract.OrderView proxyProvideOrderView(OrderModule instance) {
    return Preconditions.checkNotNull(instance.provideOrderView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
