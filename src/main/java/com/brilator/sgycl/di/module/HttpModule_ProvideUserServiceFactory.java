/*
 * Obtains UserService by taking Retrofit from its provider and passing it to
 * HttpModule.provideUserService. A null result throws NullPointerException.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.http.UserService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Factory for UserService, created from the Retrofit provider.
 */
public final class HttpModule_ProvideUserServiceFactory implements Factory<UserService> {
  private final HttpModule module;

  /**
   * Read on each get(), so whether the same Retrofit comes back depends on this provider's scope.
   */
  private final Provider<Retrofit> retrofitProvider;

  public HttpModule_ProvideUserServiceFactory(HttpModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    return Preconditions.checkNotNull(module.provideUserService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpModule_ProvideUserServiceFactory create(HttpModule module, Provider<Retrofit> retrofitProvider) {
    return new HttpModule_ProvideUserServiceFactory(module, retrofitProvider);
  }

  /**
   * Takes a Retrofit directly instead of a provider.
   */
  public static UserService proxyProvideUserService(HttpModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideUserService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
