/*
 * Wraps the AMap location client for a single battery-saving location lookup and passes the result
 * to a presenter callback. The constructor only builds the client and an option object. Nothing
 * starts until setCallBack registers this class as listener, applies the options and starts
 * locating. onLocationChanged then forwards either the location or an error text.
 */
package com.brilator.sgycl.model.mm.model;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.presenter.LocationPresenterImpl;

public class LocationModel implements AMapLocationListener {

    /**声明AMapLocationClient类对象*/
    private AMapLocationClient mLocationClient = null;
    /**声明AMapLocationClientOption对象*/
    private AMapLocationClientOption mLocationOption = null;
    /**定位结果回调**/
    private LocationPresenterImpl.LocationCallBack mCallBack;


    public LocationModel(MApplication application) {
        // 初始化定位
        mLocationClient = new AMapLocationClient(application);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
    }

    /***
     * 定位结果回调
     * @param callBack
     */
    public void setCallBack(LocationPresenterImpl.LocationCallBack callBack){
        this.mCallBack = callBack;
        // The listener and options are set before startLocation so the first result already uses
        // them.
        mLocationClient.setLocationListener(this);
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        mLocationClient.stopLocation();
    }

    /***
     * 定位服务回调
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only a success error code passes the location on; any other code, or a null
            // location, becomes the fixed error message.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (mCallBack != null){
                    mCallBack.getLocation(aMapLocation);
                }
            } else {
                mCallBack.showLocationError("获取定位信息失败");
            }
        } else {
            mCallBack.showLocationError("获取定位信息失败");
        }
    }
}
