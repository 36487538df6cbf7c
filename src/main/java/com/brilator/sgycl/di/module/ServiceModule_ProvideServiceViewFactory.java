/*
 * Returns, on every get(), the view the ServiceModule was built with. Preconditions.checkNotNull
 * turns a null view into a NullPointerException with the message, so the module's view must be
 * non-null whenever this factory is asked for it.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.presenter.contract.ServiceContract;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the service view held by ServiceModule.
 */
public final class ServiceModule_ProvideServiceViewFactory implements Factory<ServiceContract.ServiceView> {
  private final ServiceModule module;

  public ServiceModule_ProvideServiceViewFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ServiceContract.ServiceView get() {
    return Preconditions.checkNotNull(module.provideServiceView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_ProvideServiceViewFactory create(ServiceModule module) {
    return new ServiceModule_ProvideServiceViewFactory(module);
  }

  /**
   * Same lookup and null check on a module passed in, with no factory instance.
   */
  public static ServiceContract.ServiceView proxyProvideServiceView(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideServiceView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
