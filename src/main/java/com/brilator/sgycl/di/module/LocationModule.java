/*
 * Supplies an AMapLocationClient and a LocationModel built from the application, plus the location
 * view handed in by the caller. The client and the model are built anew on each request, while the
 * view is the same object every time.
 */
package com.brilator.sgycl.di.module;

import com.amap.api.location.AMapLocationClient;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.model.mm.model.LocationModel;
import com.brilator.sgycl.presenter.contract.LoactionConstract;

import dagger.Provides;

@dagger.Module
public class LocationModule {

    /**
     * Fixed at construction and returned unchanged by provideLocationView.
     */
    private LoactionConstract.LocationView mLocationView;

    public LocationModule(LoactionConstract.LocationView locationView) {
        mLocationView = locationView;
    }

    /**
     * The application comes from the component graph, so the component must be able to supply
     * MApplication, here through AppComponent.
     */
    @Provides
    public AMapLocationClient provideLocationClient(MApplication application) {
        return new AMapLocationClient(application);
    }

    @Provides
    public LoactionConstract.LocationView provideLocationView() {
        return mLocationView;
    }

    @Provides
    public LocationModel provideLocationModel(MApplication application) {
        return new LocationModel(application);
    }
}
