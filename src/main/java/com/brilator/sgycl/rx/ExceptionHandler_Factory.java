/*
 * Dagger factory that builds a new ExceptionHandler on each get() call, taking the Context from
 * the supplied provider at that moment rather than when the factory is created.
 */
package com.brilator.sgycl.rx;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExceptionHandler_Factory implements Factory<ExceptionHandler> {
  private final Provider<Context> contextProvider;

  public ExceptionHandler_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public ExceptionHandler get() {  
    return new ExceptionHandler(contextProvider.get());
  }

  public static ExceptionHandler_Factory create(Provider<Context> contextProvider) {  
    return new ExceptionHandler_Factory(contextProvider);
  }
}
