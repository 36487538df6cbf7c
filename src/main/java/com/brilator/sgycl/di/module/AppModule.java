/*
 * Supplies the application object passed in and a Gson instance, both marked Singleton.
 */
package com.brilator.sgycl.di.module;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {

    private MApplication mContext;

    public AppModule(MApplication context) {
        mContext = context;
    }

    /**
     * Singleton asks a Singleton component to keep the first result; the method itself builds a
     * new Gson on every call.
     */
    @Singleton
    @Provides
    public MApplication provideContext() {
        return mContext;
    }

    @Singleton
    @Provides
    public Gson provideGson() {
        return new Gson();
    }
}
