/*
 * Singleton Dagger component that exposes app-wide objects from AppModule and HttpModule. The home
 * and fragment components call these getters to get their context, client, Gson, services and
 * exception handler.
 */
package com.brilator.sgycl.di.component;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.module.AppModule;
import com.brilator.sgycl.di.module.HttpModule;
import com.brilator.sgycl.http.ShopService;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.rx.ExceptionHandler;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = {AppModule.class, HttpModule.class})
public interface AppComponent {
    MApplication getMyContext();
    OkHttpClient getClient();
    Gson getGson();
    UserService getUserService();
    ShopService getShopService();
    ExceptionHandler getExceptionHandler();
}
