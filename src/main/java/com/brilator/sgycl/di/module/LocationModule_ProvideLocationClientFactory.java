/*
 * Wraps LocationModule.provideLocationClient as a factory. get() fetches the application from its
 * provider and passes it to the module, which builds a new AMapLocationClient on every call. The
 * static proxy does the same with an application supplied directly. Both null-check the result.
 */
package com.brilator.sgycl.di.module;

import com.amap.api.location.AMapLocationClient;
import com.brilator.sgycl.app.MApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvideLocationClientFactory implements Factory<AMapLocationClient> {
  private final LocationModule module;

  private final Provider<MApplication> applicationProvider;

  public LocationModule_ProvideLocationClientFactory(LocationModule module,
      Provider<MApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AMapLocationClient get() {
    // The provider is consulted on every get(), so two get() calls yield two separate clients even
    // when they share one application.
    return Preconditions.checkNotNull(module.provideLocationClient(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationModule_ProvideLocationClientFactory create(LocationModule module,
      Provider<MApplication> applicationProvider) {
    return new LocationModule_ProvideLocationClientFactory(module, applicationProvider);
  }

  /**
   * The caller must already hold the application; a null module argument throws
   * NullPointerException.
   */
  public static AMapLocationClient proxyProvideLocationClient(LocationModule instance,
      MApplication application) {
    return Preconditions.checkNotNull(instance.provideLocationClient(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
