/*
 * Declares the Retrofit endpoints for user, ad and station data. Each method posts form-encoded
 * fields and returns an RxJava Observable of the parsed response. The model classes supply the
 * field values and subscribe to the result.
 */
package com.brilator.sgycl.http;

import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {

    /**
     * 获取用户信息
     * @param tel
     * @return
     */
    @FormUrlEncoded
    @POST("/apiEcar/userinfo.php")
    Observable<UserInfo<User>> getUserInfo(@Field("tel") String tel);

    /**
     * UserModel passes the user's cookie value as the rand field, together with the phone number.
     */
    @FormUrlEncoded
    @POST("/apiEcar/randChakan.php")
    Observable<BaseBean<User>> checkUser(@Field("tel") String tel,@Field("rand") String rand);

    @FormUrlEncoded
    @POST("/apiEcar/banner.php")
    Observable<BaseBean<List<AdBanner>>> getBannerAds(@Field("user") String user);

    @FormUrlEncoded
    @POST("/apiEcar/news.php")
    Observable<BaseBean<List<AdText>>> getTextAds(@Field("user") String user);

    /**
     * Both station calls send a single placeholder field, which ServiceModel fills with an empty
     * string.
     */
    @FormUrlEncoded
    @POST("/apiEcar/station.php")
    Observable<BaseBean<List<StationInfo>>> getStation(@Field("placeHolder") String placeHolder);

    @FormUrlEncoded
    @POST("/apiEcar/stationTop.php")
    Observable<BaseBean<List<StationInfo>>> getRecommendStation(@Field("placeHolder") String placeHolder);

}
