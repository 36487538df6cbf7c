/*
 * A Dagger factory that hands out the application from AppModule.provideContext. It throws
 * NullPointerException if the module returns null. The static proxy does the same check for any
 * module passed to it.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the application binding.
 */
public final class AppModule_ProvideContextFactory implements Factory<MApplication> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MApplication get() {
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  /**
   * Lets callers use the module method directly, without a factory instance.
   */
  public static MApplication proxyProvideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
