/*
 * Station contract: the presenter loads stations near a given point or recommended ones, and the
 * view receives both kinds of result through the same showStation list callback.
 */
package com.brilator.sgycl.presenter.contract;

import com.brilator.sgycl.base.BaseView;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.presenter.BasePresenter;

import java.util.List;

public interface ServiceContract {

    interface ServicePresenter extends BasePresenter{
        void getStation(LocationPoint point);
        void getRecommendStation();

    }

    interface ServiceView extends BaseView {
        void showStation(List<StationInfo> stations);
    }
}
