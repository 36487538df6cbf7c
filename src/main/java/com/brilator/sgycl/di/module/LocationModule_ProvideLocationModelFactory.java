/*
 * Wraps LocationModule.provideLocationModel as a factory. get() reads the application from the
 * provider at call time, so one factory can serve many requests. The static proxy needs the
 * application up front. Both reject a null result from the module with a NullPointerException.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.model.mm.model.LocationModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The module instance is fixed for the factory's life; only the application is looked up on each
 * get().
 */
public final class LocationModule_ProvideLocationModelFactory implements Factory<LocationModel> {
  private final LocationModule module;

  private final Provider<MApplication> applicationProvider;

  public LocationModule_ProvideLocationModelFactory(LocationModule module,
      Provider<MApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationModel get() {
    // A new LocationModel is made per call, so holders of separate models share no state through
    // this factory.
    return Preconditions.checkNotNull(module.provideLocationModel(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationModule_ProvideLocationModelFactory create(LocationModule module,
      Provider<MApplication> applicationProvider) {
    return new LocationModule_ProvideLocationModelFactory(module, applicationProvider);
  }

  public static LocationModel proxyProvideLocationModel(LocationModule instance,
      MApplication application) {
    return Preconditions.checkNotNull(instance.provideLocationModel(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
