/*
 * Hands out the ShopView the ShopModule was built with. Every get() calls provideView() again, and
 * Preconditions.checkNotNull throws a NullPointerException with the message if the view is null,
 * so the module must hold a non-null view.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.ShopConstract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the shop view held by ShopModule.
 */
public final class ShopModule_ProvideViewFactory implements Factory<ShopConstract.ShopView> {
  private final ShopModule module;

  public ShopModule_ProvideViewFactory(ShopModule module) {
    this.module = module;
  }

  @Override
  public ShopConstract.ShopView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShopModule_ProvideViewFactory create(ShopModule module) {
    return new ShopModule_ProvideViewFactory(module);
  }

  /**
   * Same null-checked lookup on a module passed in, without a factory.
   */
  public static ShopConstract.ShopView proxyProvideView(ShopModule instance) {
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
