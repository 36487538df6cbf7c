/*
 * Connects LocationModel to the location view. getLocation registers a callback on the model that
 * forwards each fix or error message to the view, and stopLocation delegates to the model. Nothing
 * here starts location updates itself; results arrive only when the model invokes the registered
 * callback.
 */
package com.brilator.sgycl.presenter;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.model.mm.model.LocationModel;
import com.brilator.sgycl.presenter.contract.LoactionConstract;

import javax.inject.Inject;

public class LocationPresenterImpl implements LoactionConstract.LocationPresenter {

    private LocationModel mLocationModel;

    private LoactionConstract.LocationView mLocationView;

    @Inject
    public LocationPresenterImpl(LocationModel model, LoactionConstract.LocationView view) {
        mLocationModel= model;
        mLocationView = view;
    }

    @Override
    public void getLocation() {
        mLocationModel.setCallBack(new LocationCallBack() {
            @Override
            public void getLocation(AMapLocation location) {
                mLocationView.showLocation(location);
            }

            @Override
            public void showLocationError(String err) {
                mLocationView.showLocationError(err);
            }
        });

    }

    @Override
    public void stopLocation() {
        mLocationModel.stopLocation();
    }

    /**
     * The model calls back into this interface; both methods in the presenter's implementation
     * forward straight to the view with no processing.
     */
    public interface LocationCallBack {
        void getLocation(AMapLocation location);

        void showLocationError(String str);
    }
}
