/*
 * Gathers shop data for the presenter: the goods list and the banner come back as Observables.
 * Cart operations go straight to the shared CartProvider instance. getGoodsList builds its list
 * locally instead of asking the server.
 */
package com.brilator.sgycl.model.mm.model;

import android.content.Context;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.http.ShopService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ShopModel {

    private Context mContext;
    private CartProvider mCartProvider;
    private ShopService mService;

    public ShopModel(Context context, ShopService service) {
        this.mService = service;
        this.mContext = context;
        mCartProvider = CartProvider.getInstance(mContext);
    }

    // TODO: Load goods from server
    public Observable<List<Goods>> getGoodsList() {
        List<Goods> goodsList = new ArrayList<>();
        // i runs from 1 to 39, giving 39 default Goods objects.
        for(int i = 1; i < 40; i++) {
            Goods goods = new Goods();
            goodsList.add(goods);
        }
        return Observable.just(goodsList);
    }

    public Observable<BaseBean<List<AdBanner>>> getShopBanner() {
        return mService.getShopAdBanner("");
    }

    /**
     * put into cart by single goods
     * @param goods
     */
    public void putGoods(Goods goods) {
        mCartProvider.putGoods(goods);
    }

    // TODO: delete goods from cart
    public void delGoodsFromCart(Goods goods) {
        mCartProvider.delGoods(goods);
    }

    public void delAllCart() {

    }

    // TODO: put all member into cart
    public void putAllGoodsCart(List goodsList) {
        // The raw List is passed on unchecked and replaces the provider's cart, which is then
        // saved.
        mCartProvider.putAllGoodsCart(goodsList);
    }

    public Observable<List<Goods>> getCartList() {
        // Wraps the provider's live list, so subscribers get the same list object the provider
        // keeps.
        return Observable.just(mCartProvider.getAllGoodsCart());
    }

}
