/*
 * Builds the network stack for Dagger. It provides one OkHttp client with 15-second connect and
 * read timeouts, and a Retrofit on top that uses the given Gson for bodies and RxJava 2 for call
 * types. The user and shop service proxies are made from that Retrofit, and ExceptionHandler gets
 * the application. Each binding is Singleton-scoped.
 */
package com.brilator.sgycl.di.module;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.http.ShopService;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network bindings: one OkHttp client and one Retrofit for the app's server, whose service paths
 * are absolute (/apiEcar/...).
 */
@dagger.Module
public class HttpModule {

    /**
     * Retrofit requires the base URL to end in "/". An absolute service path replaces this URL's
     * path part.
     */
    private static final String BASE_URL = "http://api.example/";

    @Singleton
    @Provides
    public OkHttpClient provideOkHttpClient() {
        // The write timeout is left at OkHttp's default.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    @Provides
    public Retrofit provideRetrofit(Gson gson, OkHttpClient client) {
        // Every call made through the services below uses this client and this Gson.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Singleton
    @Provides
    public UserService provideUserService(Retrofit retrofit) {
        return retrofit.create(UserService.class);
    }

    @Singleton
    @Provides
    public ShopService provideShopService(Retrofit retrofit) {
        return retrofit.create(ShopService.class);
    }

    @Singleton
    @Provides
    public ExceptionHandler provideExceptionHandler(MApplication context) {
        return new ExceptionHandler(context);
    }
}
