/*
 * Wraps AdModule.provideAdModel as a factory. get() and the static proxy both null-check the
 * result; get() uses the stored module, while the proxy takes a module argument directly.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.model.AdModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdModule_ProvideAdModelFactory implements Factory<AdModel> {
  private final AdModule module;

  public AdModule_ProvideAdModelFactory(AdModule module) {
    this.module = module;
  }

  @Override
  public AdModel get() {
    return Preconditions.checkNotNull(module.provideAdModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AdModule_ProvideAdModelFactory create(AdModule module) {
    return new AdModule_ProvideAdModelFactory(module);
  }

  /**
   * Lets a component call the module without holding a factory object; a null module argument
   * throws NullPointerException on the call.
   */
  public static AdModel proxyProvideAdModel(AdModule instance) {
    return Preconditions.checkNotNull(instance.provideAdModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
