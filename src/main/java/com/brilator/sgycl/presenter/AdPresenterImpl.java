/*
 * Loads ad banners and text ads from AdModel and hands them to the ad view. Each request shows the
 * loading indicator and runs the model's Observable through RxTransformer's transformer. On
 * success it dismisses the indicator and passes the list to the view; banners are first narrowed
 * to those of type "2". Errors are left to RxExceptionHandler, which is built with the exception
 * handler and the view.
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.AdModel;
import com.brilator.sgycl.presenter.contract.AdConstract;
import com.brilator.sgycl.rx.ExceptionHandler;
import com.brilator.sgycl.rx.RxExceptionHandler;
import com.brilator.sgycl.rx.RxTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AdPresenterImpl implements AdConstract.AdPresenter {

    private AdModel mAdModel;

    private AdConstract.AdView mAdView;

    /**
     * Only passed to the model's fetch methods; this class never calls it itself.
     */
    private UserService mUserService;
    private ExceptionHandler mExceptionHandler;

    @Inject
    public AdPresenterImpl(AdModel model, AdConstract.AdView view, UserService service, ExceptionHandler exceptionHandler) {
        mAdModel = model;
        mAdView = view;
        mUserService = service;
        mExceptionHandler = exceptionHandler;
    }

    @Override
    public void getBanners() {
        mAdView.showLoading();
        // The filter runs in flatMap after the shared transformer and always emits a list,
        // possibly empty, so showBanner is called even when nothing matches.
        mAdModel.getBanners(mUserService).compose(RxTransformer.<List<AdBanner>>getTransformer())
                .flatMap(new Function<List<AdBanner>, ObservableSource<List<AdBanner>>>() {
                    @Override
                    public ObservableSource<List<AdBanner>> apply(List<AdBanner> adBanners) throws Exception {
                        // only banners of type "2" are shown
                        List<AdBanner> filterAd = new ArrayList<>();
                        // A null or empty list from the model gives an empty result rather than an
                        // error; e.g. types "1", "2", "2" keep the last two banners in their
                        // original order.
                        if (adBanners != null && adBanners.size() > 0) {
                            for (int i = 0; i < adBanners.size(); i++) {
                                // equals is called on getType(), so each banner's type must be
                                // non-null.
                                if (adBanners.get(i).getType().equals("2")) {
                                    filterAd.add(adBanners.get(i));
                                }
                            }
                        }
                        return Observable.just(filterAd);
                    }
                })
                .subscribe(new RxExceptionHandler<List<AdBanner>>(mExceptionHandler, mAdView) {
                    @Override
                    public void onNext(List<AdBanner> value) {
                        // dismissLoading runs here and again in onComplete, so the view must
                        // accept being dismissed more than once per request.
                        mAdView.dismissLoading();
                        mAdView.showBanner(value);
                    }

                    @Override
                    public void onComplete() {
                        mAdView.dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    @Override
    public void getTextAds() {
        mAdView.showLoading();
        // Unlike getBanners, text ads are shown unfiltered, in the order the model returns them.
        mAdModel.getTextAds(mUserService).compose(RxTransformer.<List<AdText>>getTransformer())
                .subscribe(new RxExceptionHandler<List<AdText>>(mExceptionHandler, mAdView) {
                    @Override
                    public void onNext(List<AdText> value) {
                        mAdView.dismissLoading();
                        mAdView.showTextAd(value);
                    }

                    @Override
                    public void onComplete() {
                        mAdView.dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });

    }
}
