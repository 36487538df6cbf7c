/*
 * Drives the shop view from ShopModel: it loads shop banners, the goods list and the cart list,
 * and passes cart edits straight to the model. Each load subscribes on the io scheduler and
 * delivers results on the Android main thread. The three loads handle errors differently: the
 * banner observer's onError is empty, the goods list shows the error message on the view, and the
 * cart list goes through RxExceptionHandler. The cart-edit methods make no view calls themselves.
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.model.mm.model.ShopModel;
import com.brilator.sgycl.presenter.contract.ShopConstract;
import com.brilator.sgycl.rx.ExceptionHandler;
import com.brilator.sgycl.rx.RxExceptionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShopPresenterImpl implements ShopConstract.ShopPresenter {

    private ShopModel mShopModel;

    private ShopConstract.ShopView mShopView;
    private ExceptionHandler mExceptionHandler;

    @Inject
    public ShopPresenterImpl(ShopModel shopModel, ShopConstract.ShopView shopView, ExceptionHandler exceptionHandler){
        mShopModel = shopModel;
        mShopView = shopView;
        mExceptionHandler = exceptionHandler;
    }

    @Override
    public void getAdBanners() {
        // getShopBanner emits a BaseBean wrapper, so the list is taken from getData() before
        // filtering. Unlike AdPresenterImpl, no RxTransformer is applied; scheduling is set
        // explicitly below.
        mShopModel.getShopBanner().flatMap(new Function<BaseBean<List<AdBanner>>, ObservableSource<List<AdBanner>>>() {
            @Override
            public ObservableSource<List<AdBanner>> apply(BaseBean<List<AdBanner>> listBaseBean) throws Exception {
                // only banners of type "2" are shown
                List<AdBanner> filterAd = new ArrayList<>();
                // A null or empty data list emits an empty list, so showBanner still runs. Each
                // banner's type must be non-null, since equals is called on it.
                if (listBaseBean.getData() != null && listBaseBean.getData().size() > 0){
                    for (int i = 0; i < listBaseBean.getData().size(); i++) {
                        if (listBaseBean.getData().get(i).getType().equals("2")) {
                            filterAd.add(listBaseBean.getData().get(i));
                        }
                    }
                }
                return Observable.just(filterAd);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<AdBanner>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AdBanner> value) {
                mShopView.showBanner(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getGoodsList() {
        mShopModel.getGoodsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Goods>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Goods> value) {
                        mShopView.showShopList(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the throwable's message reaches the view, and it can be null for
                        // exceptions created without one.
                        mShopView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getCartList() {
        mShopModel.getCartList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxExceptionHandler<List<Goods>>(mExceptionHandler, mShopView) {
                    @Override
                    public void onNext(List<Goods> value) {
                        mShopView.showShopList(value);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Runs on the caller's thread with no Rx pipeline and makes no view call.
     */
    public void delGoodsFromCart(Goods good){
        mShopModel.delGoodsFromCart(good);
    }

    public void putGoodsToCart(Goods good){
        mShopModel.putGoods(good);
    }


    /**
     * Hands the whole list to the model in one call rather than one putGoods per item.
     */
    public void putAllGoodsCart(List<Goods> goods){
        mShopModel.putAllGoodsCart(goods);
    }

    public void calePrice(){

    }
}
