/*
 * Fetches station lists from ServiceModel for the service view. getStation fills in each station's
 * straight-line distance from the caller's location, then sorts the stations nearest first before
 * showing them. getRecommendStation shows the model's list as returned. Both pipelines go through
 * RxTransformer's transformer and leave errors to RxExceptionHandler, which is built with the
 * exception handler and the view.
 */
package com.brilator.sgycl.presenter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.model.mm.model.ServiceModel;
import com.brilator.sgycl.presenter.contract.ServiceContract;
import com.brilator.sgycl.rx.ExceptionHandler;
import com.brilator.sgycl.rx.RxExceptionHandler;
import com.brilator.sgycl.rx.RxTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class ServicePresenterImpl implements ServiceContract.ServicePresenter {

    private ServiceModel mModel;

    private ServiceContract.ServiceView mView;
    private ExceptionHandler mExHandler;

    @Inject
    public ServicePresenterImpl(ServiceModel model, ServiceContract.ServiceView view, ExceptionHandler exHandler){
        mModel = model;
        mView = view;
        mExHandler = exHandler;
    }


    @Override
    public void getStation(final LocationPoint myLocation) {

        mModel.getStation().compose(RxTransformer.<List<StationInfo>>getTransformer())
                .flatMap(new Function<List<StationInfo>, ObservableSource<List<StationInfo>>>()
                {
            @Override
            public ObservableSource<List<StationInfo>> apply(final List<StationInfo> list) throws Exception {
                // distance from the current location to each station that has coordinates
                for (int i = 0; i < list.size(); i++) {
                    // Weidu and jingdu are decimal strings, used as latitude and longitude
                    // respectively. A station with either string empty is skipped and keeps
                    // whatever distance it already had. Non-empty values go through
                    // Double.valueOf, and a parse failure thrown from apply becomes an onError.
                    if (!list.get(i).getWeidu().equals("") && !list.get(i).getJingdu().equals("")) {
                        // calculateLineDistance gives the straight-line distance between the
                        // station and myLocation as a float, stored on the station itself.
                        float distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(list.get(i).getWeidu()), Double.valueOf(list.get(i).getJingdu())), new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                        list.get(i).setDistance(distance);
                    }
                }
                // The same list, now carrying distances, is emitted once and then completed; the
                // try/catch routes an exception thrown by a downstream onNext into onError.
                return Observable.create(new ObservableOnSubscribe<List<StationInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<StationInfo>> emitter) throws Exception {
                        try
                        {
                            emitter.onNext(list);
                            emitter.onComplete();
                        }
                        catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }).subscribe(new RxExceptionHandler<List<StationInfo>>(mExHandler, mView) {
            @Override
            public void onNext(List<StationInfo> value) {
                // nearest stations first
                Collections.sort(value, new Comparator<StationInfo>() {
                    @Override
                    public int compare(StationInfo o1, StationInfo o2) {
                        // Orders by distance, ascending: e.g. 500, 120 and 3000 become 120, 500,
                        // 3000. Collections.sort reorders the received list object in place.
                        if (o1.getDistance() < o2.getDistance())
                        {
                            return -1;
                        }
                        if (o1.getDistance() == o2.getDistance())
                        {
                            return 0;
                        }
                        return 1;
                    }
                });
                mView.showStation(value);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });




    }

    @Override
    public void getRecommendStation() {
        // No distances or sorting here: recommended stations reach the view in the model's order,
        // through the same showStation call as getStation.
        mModel.getRecommendStation().compose(RxTransformer.<List<StationInfo>>getTransformer())
                .subscribe(new RxExceptionHandler<List<StationInfo>>(mExHandler, mView) {
            @Override
            public void onNext(List<StationInfo> value) {
                mView.showStation(value);
            }
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }
}
