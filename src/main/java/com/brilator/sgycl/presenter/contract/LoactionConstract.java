/*
 * Pairs a presenter that starts and stops locating with a view that receives each AMapLocation fix
 * or an error message string.
 */
package com.brilator.sgycl.presenter.contract;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.base.BaseView;
import com.brilator.sgycl.presenter.BasePresenter;

public interface LoactionConstract {
    interface LocationPresenter extends BasePresenter {
        void getLocation();
        void stopLocation();
    }

    interface LocationView extends BaseView {
        void showLocation(AMapLocation location);

        void showLocationError(String errorMsg);
    }
}
