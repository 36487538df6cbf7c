/*
 * Builds Retrofit by fetching Gson and the client from their providers on each get() and passing
 * them to HttpModule.provideRetrofit; a null result throws. The providers are only read in get(),
 * not in the constructor, so the graph can be wired before anything is created.
 */
package com.brilator.sgycl.di.module;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Factory for Retrofit; pulls Gson and the client from their providers on each get().
 */
public final class HttpModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final HttpModule module;

  /**
   * Whether the same Gson comes back on each get() depends on this provider's scope.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public HttpModule_ProvideRetrofitFactory(HttpModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Gson is fetched before the client, matching the module method's parameter order.
    return Preconditions.checkNotNull(module.provideRetrofit(gsonProvider.get(), clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpModule_ProvideRetrofitFactory create(HttpModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new HttpModule_ProvideRetrofitFactory(module, gsonProvider, clientProvider);
  }

  /**
   * Takes ready-made values instead of providers.
   */
  public static Retrofit proxyProvideRetrofit(HttpModule instance, Gson gson, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.provideRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
