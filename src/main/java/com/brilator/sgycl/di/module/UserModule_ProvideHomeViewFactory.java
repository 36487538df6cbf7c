/*
 * Hands out the HomeView stored in UserModule. Each get() calls provideHomeView() again, and
 * Preconditions.checkNotNull throws a NullPointerException with the message when that view is
 * null, so the module must be built with a real view.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.UserConstract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the home view held by UserModule.
 */
public final class UserModule_ProvideHomeViewFactory implements Factory<UserConstract.HomeView> {
  private final UserModule module;

  public UserModule_ProvideHomeViewFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public UserConstract.HomeView get() {
    return Preconditions.checkNotNull(module.provideHomeView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UserModule_ProvideHomeViewFactory create(UserModule module) {
    return new UserModule_ProvideHomeViewFactory(module);
  }

  /**
   * Same lookup on a module passed in, for callers that need no factory object.
   */
  public static UserConstract.HomeView proxyProvideHomeView(UserModule instance) {
    return Preconditions.checkNotNull(instance.provideHomeView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
