/*
 * Implements AppComponent by wiring one provider per exposed type. Each provider is wrapped in
 * DoubleCheck, so its object is built lazily on the first get and then reused for the life of this
 * component. Retrofit depends on the Gson and OkHttpClient providers, both services depend on
 * Retrofit, and the ExceptionHandler depends on the context. Only AppModule must be supplied to
 * the builder; HttpModule falls back to a default instance.
 */
package com.brilator.sgycl.di.component;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.module.AppModule;
import com.brilator.sgycl.di.module.AppModule_ProvideContextFactory;
import com.brilator.sgycl.di.module.AppModule_ProvideGsonFactory;
import com.brilator.sgycl.di.module.HttpModule;
import com.brilator.sgycl.di.module.HttpModule_ProvideExceptionHandlerFactory;
import com.brilator.sgycl.di.module.HttpModule_ProvideOkHttpClientFactory;
import com.brilator.sgycl.di.module.HttpModule_ProvideRetrofitFactory;
import com.brilator.sgycl.di.module.HttpModule_ProvideShopServiceFactory;
import com.brilator.sgycl.di.module.HttpModule_ProvideUserServiceFactory;
import com.brilator.sgycl.http.ShopService;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<MApplication> provideContextProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<UserService> provideUserServiceProvider;

  private Provider<ShopService> provideShopServiceProvider;

  private Provider<ExceptionHandler> provideExceptionHandlerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: a provider must be assigned before a later factory captures it. If
   * the Gson or OkHttpClient assignment moved below Retrofit's, Retrofit's factory would capture
   * null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideContextProvider =
        DoubleCheck.provider(
            AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            HttpModule_ProvideOkHttpClientFactory.create(
                builder.httpModule));

    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));

    // The first get() on a service provider triggers the whole chain. For example, the first
    // getUserService call builds Gson, the OkHttpClient and Retrofit, and later service calls
    // reuse all three.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            HttpModule_ProvideRetrofitFactory.create(
                builder.httpModule, provideGsonProvider, provideOkHttpClientProvider));

    this.provideUserServiceProvider =
        DoubleCheck.provider(
            HttpModule_ProvideUserServiceFactory.create(
                builder.httpModule, provideRetrofitProvider));

    this.provideShopServiceProvider =
        DoubleCheck.provider(
            HttpModule_ProvideShopServiceFactory.create(
                builder.httpModule, provideRetrofitProvider));

    this.provideExceptionHandlerProvider =
        DoubleCheck.provider(
            HttpModule_ProvideExceptionHandlerFactory.create(
                builder.httpModule, provideContextProvider));
  }

  /**
   * Each getter returns the memoized instance, so repeated calls return the same object.
   */
  @Override
  public MApplication getMyContext() {
    return provideContextProvider.get();
  }

  @Override
  public OkHttpClient getClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public UserService getUserService() {
    return provideUserServiceProvider.get();
  }

  @Override
  public ShopService getShopService() {
    return provideShopServiceProvider.get();
  }

  @Override
  public ExceptionHandler getExceptionHandler() {
    return provideExceptionHandlerProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private HttpModule httpModule;

    private Builder() {}

    /**
     * A missing AppModule is an error because it supplies the context and Gson. HttpModule is
     * optional and replaced with new HttpModule() when unset.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }
  }
}
