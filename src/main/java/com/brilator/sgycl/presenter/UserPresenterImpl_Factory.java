/*
 * Dagger factory that builds a new UserPresenterImpl on each get(), taking each of the six
 * constructor arguments from its own Provider at the moment of the call. The providers are stored
 * once at construction and never replaced. Because get() asks every provider again on each call,
 * whether dependencies are shared between presenters is decided by the providers, not here. The
 * static create method builds the same factory from the same six providers.
 */
package com.brilator.sgycl.presenter;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.mm.model.UserModel;
import com.brilator.sgycl.presenter.contract.UserConstract;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserPresenterImpl_Factory implements Factory<UserPresenterImpl> {
    private final Provider<UserModel> modelProvider;

    private final Provider<MApplication> contextProvider;

    private final Provider<UserService> userServiceProvider;

    private final Provider<UserConstract.HomeView> homeViewProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpClient> clientProvider;

    /**
     * Each provider is kept as given; none is called until get().
     */
    public UserPresenterImpl_Factory(
            Provider<UserModel> modelProvider,
            Provider<MApplication> contextProvider,
            Provider<UserService> userServiceProvider,
            Provider<UserConstract.HomeView> homeViewProvider,
            Provider<Gson> gsonProvider,
            Provider<OkHttpClient> clientProvider) {
        this.modelProvider = modelProvider;
        this.contextProvider = contextProvider;
        this.userServiceProvider = userServiceProvider;
        this.homeViewProvider = homeViewProvider;
        this.gsonProvider = gsonProvider;
        this.clientProvider = clientProvider;
    }

    /**
     * Arguments go in constructor order: model, application, service, view, Gson, client.
     * Reordering them here would pass a provider's value to the wrong parameter.
     */
    @Override
    public UserPresenterImpl get() {
        return new UserPresenterImpl(
                modelProvider.get(),
                contextProvider.get(),
                userServiceProvider.get(),
                homeViewProvider.get(),
                gsonProvider.get(),
                clientProvider.get());
    }

    /**
     * Static entry point that does exactly what the constructor does.
     */
    public static UserPresenterImpl_Factory create(
            Provider<UserModel> modelProvider,
            Provider<MApplication> contextProvider,
            Provider<UserService> userServiceProvider,
            Provider<UserConstract.HomeView> homeViewProvider,
            Provider<Gson> gsonProvider,
            Provider<OkHttpClient> clientProvider) {
        return new UserPresenterImpl_Factory(
                modelProvider,
                contextProvider,
                userServiceProvider,
                homeViewProvider,
                gsonProvider,
                clientProvider);
    }
}
