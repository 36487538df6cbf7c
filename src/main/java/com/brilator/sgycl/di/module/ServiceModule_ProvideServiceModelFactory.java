/*
 * Builds a ServiceModel when asked. get() first pulls a UserService from its provider, then hands
 * it to the module, which constructs a new model on every call, so two calls give two distinct
 * models. If the module returns null, Preconditions.checkNotNull throws a NullPointerException
 * carrying the message.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.mm.model.ServiceModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for ServiceModel, built from the user service.
 */
public final class ServiceModule_ProvideServiceModelFactory implements Factory<ServiceModel> {
  private final ServiceModule module;

  /**
   * Read only inside get(), so the user service is looked up at each request rather than when the
   * factory is built.
   */
  private final Provider<UserService> userServiceProvider;

  public ServiceModule_ProvideServiceModelFactory(ServiceModule module, Provider<UserService> userServiceProvider) {
    this.module = module;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public ServiceModel get() {
    return Preconditions.checkNotNull(module.provideServiceModel(userServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ProvideServiceModelFactory create(ServiceModule module, Provider<UserService> userServiceProvider) {
    return new ServiceModule_ProvideServiceModelFactory(module, userServiceProvider);
  }

  public static ServiceModel proxyProvideServiceModel(ServiceModule instance, UserService userService) {
    return Preconditions.checkNotNull(instance.provideServiceModel(userService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
