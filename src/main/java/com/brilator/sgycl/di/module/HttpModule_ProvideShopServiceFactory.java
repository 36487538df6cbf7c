/*
 * Wraps HttpModule.provideShopService as a factory that turns a Retrofit instance into a
 * ShopService. get() asks the Retrofit provider on each call, and the proxy takes a Retrofit
 * directly. Both throw NullPointerException when the module returns null.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.http.ShopService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class HttpModule_ProvideShopServiceFactory implements Factory<ShopService> {
  private final HttpModule module;

  private final Provider<Retrofit> retrofitProvider;

  public HttpModule_ProvideShopServiceFactory(HttpModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShopService get() {
    // Each call fetches Retrofit again; if that provider is unscoped, each ShopService comes from
    // a different Retrofit.
    return Preconditions.checkNotNull(module.provideShopService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpModule_ProvideShopServiceFactory create(HttpModule module,
      Provider<Retrofit> retrofitProvider) {
    return new HttpModule_ProvideShopServiceFactory(module, retrofitProvider);
  }

  public static ShopService proxyProvideShopService(HttpModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideShopService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
