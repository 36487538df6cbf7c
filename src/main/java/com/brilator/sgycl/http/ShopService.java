package com.brilator.sgycl.http;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.Goods;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @desc    商城接口
 */

public interface ShopService {

    /**
     * 获取商城Banner
     * @param tag
     * @return
     */
    @FormUrlEncoded
    @POST("/apiEcar/banner.php")
    Observable<BaseBean<List<AdBanner>>> getShopAdBanner(@Field("s") String tag);

    /**
     * 获取商品
     * @param tag
     * @return
     */
    @FormUrlEncoded
    @POST("/")
    Observable<List<Goods>> getGoods(@Field("s") String tag);

}
