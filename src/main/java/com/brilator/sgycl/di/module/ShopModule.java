package com.brilator.sgycl.di.module;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.http.ShopService;
import com.brilator.sgycl.model.mm.model.ShopModel;
import com.brilator.sgycl.presenter.contract.ShopConstract;

import dagger.Provides;

/**
 * Holds the shop view handed in at construction. The model is created on each request from the
 * shop service and the application.
 */
@dagger.Module
public class ShopModule {

    private ShopConstract.ShopView mView;

    public ShopModule(ShopConstract.ShopView view) {
        mView = view;
    }

    @Provides
    public ShopConstract.ShopView provideView() {
        return mView;
    }

    @Provides
    public ShopModel provideShopModel(ShopService service, MApplication context) {
        // ShopModel takes the application first and the service second, the reverse of this
        // method's parameters.
        return new ShopModel(context, service);
    }
}
