/*
 * Holds the injected UserService and exposes the full station list and the recommended station
 * list as Observables, each requested with an empty placeholder field.
 */
package com.brilator.sgycl.model.mm.model;

import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.http.UserService;

import io.reactivex.Observable;

import java.util.List;

public class ServiceModel {

    private UserService mUserService;

    public ServiceModel(UserService userService) {
        this.mUserService = userService;
    }

    public Observable<BaseBean<List<StationInfo>>> getStation() {
        return mUserService.getStation("");
    }

    public Observable<BaseBean<List<StationInfo>>> getRecommendStation() {
        return mUserService.getRecommendStation("");
    }
}
