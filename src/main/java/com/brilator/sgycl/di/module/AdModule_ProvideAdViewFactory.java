/*
 * Wraps AdModule.provideAdView as a factory. The view the module holds is returned as is, so a
 * module built with a null view makes both get() and the proxy throw NullPointerException with the
 * message below.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.AdConstract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdModule_ProvideAdViewFactory implements Factory<AdConstract.AdView> {
  private final AdModule module;

  public AdModule_ProvideAdViewFactory(AdModule module) {
    this.module = module;
  }

  @Override
  public AdConstract.AdView get() {
    return Preconditions.checkNotNull(module.provideAdView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AdModule_ProvideAdViewFactory create(AdModule module) {
    return new AdModule_ProvideAdViewFactory(module);
  }

  /**
   * Same check as get(), applied to a module passed in per call instead of one stored in the
   * factory.
   */
  public static AdConstract.AdView proxyProvideAdView(AdModule instance) {
    return Preconditions.checkNotNull(instance.provideAdView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
