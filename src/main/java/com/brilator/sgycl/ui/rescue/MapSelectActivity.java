/*
 * Lets the user pick a point by dragging the map under a fixed start or end marker, then hands it
 * back to the caller. init reads the optional LocationPoint under "KEY" and the "loc" role from
 * the intent, and adds the markers and hooks the camera and geocode listeners only when that point
 * is present. While the map moves, onCameraChange keeps the role marker on the camera centre. When
 * it stops, onCameraChangeFinish writes the centre into myLocation and starts an asynchronous
 * reverse geocode whose callback fills in address and city. The confirm button returns that same
 * myLocation object with result code 200.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * 手动选点页面
 */
public class MapSelectActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {

    private MapView mapView;//地图布局
    private AMap aMap;//地图控制器
    /**
     * Role marker, with the start icon only when "loc" is "start" and the end icon otherwise,
     * which follows the camera centre; null when no location was passed in.
     */
    private Marker markerStart;//起点marker
    private TextView tvAddress;
    /**
     * Point passed in by the caller and changed in place by the camera and geocode callbacks; it
     * is the object returned on confirm, and null when the intent carried none.
     */
    private LocationPoint myLocation;
    /**
     * Created only together with the camera listener, so onCameraChangeFinish can rely on it being
     * non-null.
     */
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        TextView titleTit = (TextView) findViewById(R.id.tvTitle);
        Button btnEnter = (Button) findViewById(R.id.btnEnter);
        String loc = getIntent().getStringExtra("loc");
        // Any "loc" other than "start" or "end" keeps the layout's default button text.
        if ("start".equals(loc)) {
            titleTit.setText("选择起点");
            btnEnter.setText("设 为 起 点");
        } else if ("end".equals(loc)) {
            titleTit.setText("选择终点");
            btnEnter.setText("设 为 终 点");
        } else {
            titleTit.setText("地图选点");
        }
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        myLocation = getIntent().getParcelableExtra("KEY");
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        // Without a point the map opens at a fixed default centre at zoom 5, and no markers or
        // camera listener are set, so dragging changes nothing and the camera and geocode
        // callbacks never run.
        if (myLocation == null) {
            tvAddress.setText("获取失败");
            // 设置默认经纬度
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.787645, 111.669599), 5));
        } else {
            tvAddress.setText(myLocation.getAddress());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),
                    myLocation.getLongitude()), 15));
            //添加当前位置的Marker
            MarkerOptions myMarkerOptions = new MarkerOptions();
            myMarkerOptions.position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            myMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_marker));
            myMarkerOptions.title("当前位置").snippet(myLocation.getAddress());
            aMap.addMarker(myMarkerOptions);
            //添加起点或终点Marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            if ("start".equals(loc)) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_start));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_end));
            }
            markerStart = aMap.addMarker(markerOptions);
            aMap.setOnCameraChangeListener(this);
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            // Returns the possibly moved point under "KEY" with result code 200, so the caller has
            // to check for 200 rather than RESULT_OK.
            case R.id.btnEnter:
                Intent intent = new Intent();
                intent.putExtra("KEY", myLocation);
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     * Passes destruction on to the map view so it can release its resources, in line with the
     * other lifecycle hand-offs below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 地图拖动过程中监听
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly during a drag; moving the marker to each new target keeps it pinned at
        // the screen centre.
        markerStart.setPosition(new LatLng(cameraPosition.target.latitude,
                cameraPosition.target.longitude));
    }

    /**
     * 地图拖动结束之后监听
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Coordinates are written before the lookup, so the returned point holds the new centre
        // even if geocoding fails; the query searches a 200 metre radius in AMap's own coordinate
        // type.
        myLocation.setLatitude(cameraPosition.target.latitude);
        myLocation.setLongitude(cameraPosition.target.longitude);
        // 设置逆地理编码查询条件
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude),
                200, "autonavi");
        // 地理编码查询异步接口
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 地理编码查询回调
     *
     * @param result   查询结果
     * @param rCode    错误码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 逆地理编码查询回调
     *
     * @param result   查询结果
     * @param rCode    错误码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Any missing link in this chain falls back to the placeholder address.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                myLocation.setAddress(result.getRegeocodeAddress().getFormatAddress());
                myLocation.setCity(result.getRegeocodeAddress().getCity());
                // The label is updated only on success; in both failure branches myLocation gets
                // the placeholder text while tvAddress keeps showing the previous address.
                tvAddress.setText(result.getRegeocodeAddress().getFormatAddress());
            } else {
                myLocation.setAddress("暂未查询到该地址");
            }
        } else {
            myLocation.setAddress("暂未查询到该地址");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the current-position marker toggles its info window. Returning true for every
        // marker consumes the click so the SDK's default handling does not run, and taps on the
        // role marker do nothing.
        if ("当前位置".equals(marker.getTitle())) {
            //切换信息窗口的显示状态
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }
        return true;
    }
}
