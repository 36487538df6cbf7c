/*
 * Wraps LocationModule.provideLocationView as a factory. get() and the static proxy return the
 * view the module was built with, throwing NullPointerException if that view is null.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.LoactionConstract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationModule_ProvideLocationViewFactory implements Factory<LoactionConstract.LocationView> {
  private final LocationModule module;

  public LocationModule_ProvideLocationViewFactory(LocationModule module) {
    this.module = module;
  }

  @Override
  public LoactionConstract.LocationView get() {
    // Repeated calls return the same view object, since the module only returns its field.
    return Preconditions.checkNotNull(module.provideLocationView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationModule_ProvideLocationViewFactory create(LocationModule module) {
    return new LocationModule_ProvideLocationViewFactory(module);
  }

  public static LoactionConstract.LocationView proxyProvideLocationView(LocationModule instance) {
    return Preconditions.checkNotNull(instance.provideLocationView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
