package com.brilator.sgycl.di.module;

import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.mm.model.ServiceModel;
import com.brilator.sgycl.presenter.contract.ServiceContract;

import dagger.Provides;

/**
 * Holds the service view handed in at construction (null where a screen only wants the model).
 * The model is created on each request from the user service.
 */
@dagger.Module
public class ServiceModule {

    private ServiceContract.ServiceView mView;

    public ServiceModule(ServiceContract.ServiceView view) {
        mView = view;
    }

    @Provides
    public ServiceContract.ServiceView provideServiceView() {
        // Returned as given. If the module was built with null, injecting the view throws, so such
        // screens may ask only for the model.
        return mView;
    }

    @Provides
    public ServiceModel provideServiceModel(UserService userService) {
        // Builds a new model on every call, so two injections never share one.
        return new ServiceModel(userService);
    }
}
