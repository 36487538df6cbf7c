/*
 * Supplies the ad view passed in by the caller and a new AdModel on each request.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.model.AdModel;
import com.brilator.sgycl.presenter.contract.AdConstract;

import dagger.Provides;

@dagger.Module
public class AdModule {

    /**
     * Fixed at construction; every injection from this module receives the same view.
     */
    private AdConstract.AdView mAdView;

    public AdModule(AdConstract.AdView adView) {
        mAdView = adView;
    }

    @Provides
    public AdConstract.AdView provideAdView() {
        return mAdView;
    }

    @Provides
    public AdModel provideAdModel() {
        return new AdModel();
    }
}
