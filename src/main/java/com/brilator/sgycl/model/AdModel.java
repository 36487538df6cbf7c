/*
 * Forwards the banner and text ad requests to UserService with fixed user field values and returns
 * the Observables unsubscribed.
 */
package com.brilator.sgycl.model;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.http.UserService;

import io.reactivex.Observable;

import java.util.List;

public class AdModel {

    public Observable<BaseBean<List<AdBanner>>> getBanners(UserService userService) {
        return userService.getBannerAds("s");
    }

    public Observable<BaseBean<List<AdText>>> getTextAds(UserService userService) {
        return userService.getTextAds("");
    }
}
