package com.brilator.sgycl.di.module;

import com.brilator.sgycl.model.mm.model.UserModel;
import com.brilator.sgycl.presenter.contract.UserConstract;

import dagger.Provides;

/**
 * Holds the home view handed in at construction. The model is created fresh on each request.
 */
@dagger.Module
public class UserModule {

    private UserConstract.HomeView mHomeView;

    public UserModule(UserConstract.HomeView homeView) {
        mHomeView = homeView;
    }

    @Provides
    public UserConstract.HomeView provideHomeView() {
        // Returned as handed in; injecting it through the factory fails if it was null.
        return mHomeView;
    }

    @Provides
    public UserModel provideUserModel() {
        // A new model per request; no state is shared between injections.
        return new UserModel();
    }
}
