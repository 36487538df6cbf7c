/*
 * Builds a ShopModel when asked, from two providers. get() reads the shop service first, then the
 * application, and passes both to the module, which returns a new model on each call. If the
 * module returns null, Preconditions.checkNotNull throws a NullPointerException with the message.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.http.ShopService;
import com.brilator.sgycl.model.mm.model.ShopModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for ShopModel, built from the shop service and the application.
 */
public final class ShopModule_ProvideShopModelFactory implements Factory<ShopModel> {
  private final ShopModule module;

  private final Provider<ShopService> serviceProvider;

  private final Provider<MApplication> contextProvider;

  /**
   * The providers are stored, not resolved, so each get() uses whatever service and application
   * instances they supply at that moment.
   */
  public ShopModule_ProvideShopModelFactory(ShopModule module, Provider<ShopService> serviceProvider, Provider<MApplication> contextProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShopModel get() {
    return Preconditions.checkNotNull(module.provideShopModel(serviceProvider.get(), contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShopModule_ProvideShopModelFactory create(ShopModule module, Provider<ShopService> serviceProvider, Provider<MApplication> contextProvider) {
    return new ShopModule_ProvideShopModelFactory(module, serviceProvider, contextProvider);
  }

  /**
   * Direct variant for callers that already hold the service and the application; it applies the
   * same null check.
   */
  public static ShopModel proxyProvideShopModel(ShopModule instance, ShopService service, MApplication context) {
    return Preconditions.checkNotNull(instance.provideShopModel(service, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
