/*
 * Wraps HttpModule.provideExceptionHandler as a factory. get() pulls the application from its
 * provider on each call, so whether handlers share a context depends on that provider. The static
 * proxy takes the application directly; DaggerShopComponent does not use this class and instead
 * gets the handler from AppComponent.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpModule_ProvideExceptionHandlerFactory implements Factory<ExceptionHandler> {
  private final HttpModule module;

  private final Provider<MApplication> contextProvider;

  public HttpModule_ProvideExceptionHandlerFactory(HttpModule module, Provider<MApplication> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExceptionHandler get() {
    // The provider is read before the module method runs; a null handler from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideExceptionHandler(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpModule_ProvideExceptionHandlerFactory create(HttpModule module,
      Provider<MApplication> contextProvider) {
    return new HttpModule_ProvideExceptionHandlerFactory(module, contextProvider);
  }

  /**
   * Skips the provider: the caller must already hold the application.
   */
  public static ExceptionHandler proxyProvideExceptionHandler(HttpModule instance,
      MApplication context) {
    return Preconditions.checkNotNull(instance.provideExceptionHandler(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
