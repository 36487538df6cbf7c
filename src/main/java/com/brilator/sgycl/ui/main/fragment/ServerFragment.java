/*
 * Lists service stations near the user's position in a ListView and opens CompanyDetailsActivity
 * for a tapped one. init first injects the location and service presenters, then uses a position
 * cached in MApplication if one exists, or else asks the location presenter for a fix. A fix
 * arriving in showLocation requests stations, stops location updates and caches the point.
 * showStation then fills the adapter and hides the progress views. The ad and loading callbacks
 * are implemented empty.
 */
package com.brilator.sgycl.ui.main.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.CompanyAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.di.component.DaggerMainFragmentComponent;
import com.brilator.sgycl.di.module.AdModule;
import com.brilator.sgycl.di.module.LocationModule;
import com.brilator.sgycl.di.module.ServiceModule;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.presenter.LocationPresenterImpl;
import com.brilator.sgycl.presenter.ServicePresenterImpl;
import com.brilator.sgycl.presenter.contract.AdConstract;
import com.brilator.sgycl.presenter.contract.LoactionConstract;
import com.brilator.sgycl.presenter.contract.ServiceContract;
import com.brilator.sgycl.ui.service.CompanyDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ServerFragment extends BaseFragment implements LoactionConstract.LocationView, AdConstract.AdView, ServiceContract.ServiceView {

    /**
     * Package-visible rather than private because ServerFragment_MembersInjector assigns these
     * fields directly.
     */
    @Inject
    LocationPresenterImpl mLocationPresenterImpl;

    @Inject
    ServicePresenterImpl mServicePresenterImpl;

    /**
     * Replaced wholesale by showStation; the click listener reads this field at click time, so
     * taps index into the latest list.
     */
    private List<StationInfo> list;
    private CompanyAdapter adapter;

    private View progress;
    private View progressBar;
    private TextView tvHint;

    public static ServerFragment newInstance() {
        return new ServerFragment();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_server;
    }

    @Override
    public void init() {
        // Must run before the presenters are used at the end of this method, since they stay null
        // until injected.
        setDagger();
        setTitleLayoutMar((RelativeLayout) mRootView.findViewById(R.id.rlTitle));
        progress = mRootView.findViewById(R.id.progress);
        progressBar = mRootView.findViewById(R.id.progressBar);
        tvHint = mRootView.findViewById(R.id.tvHint);
        list = new ArrayList<>();
        ListView listView = mRootView.findViewById(R.id.listView);
        adapter = new CompanyAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), CompanyDetailsActivity.class).putExtra("KEY", list.get(position))));
        // A point stored by an earlier showLocation skips the location request, so reopening this
        // screen after a fix goes straight to getStation.
        LocationPoint location = MApplication.instance.getLocation();
        if (location == null) {
            mLocationPresenterImpl.getLocation();
        } else {
            mServicePresenterImpl.getStation(location);
        }
    }

    private void setTitleLayoutMar(RelativeLayout rlTitle) {
        // Copies the current size into new LinearLayout params and sets topMargin to the system
        // status_bar_height dimension, looked up by name in the android package, which pushes the
        // title below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rlTitle.getLayoutParams());
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        layoutParams.topMargin = height;
        rlTitle.setLayoutParams(layoutParams);
    }

    private void setDagger() {
        DaggerMainFragmentComponent.builder().appComponent(setupAppComponent())
                .adModule(new AdModule(this))
                .locationModule(new LocationModule(this))
                .serviceModule(new ServiceModule(this))
                .build().setServerFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showDefault() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLocation(AMapLocation location) {
        // A null location is ignored and leaves the progress views as they are.
        if (location != null) {
            mServicePresenterImpl.getStation(new LocationPoint(location.getLatitude(), location.getLongitude()));
            // Updates are stopped once the first non-null fix has been used for the station
            // request.
            mLocationPresenterImpl.stopLocation();
            MApplication.instance.setLocation(new LocationPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void showLocationError(String error) {
        // Only the spinner is hidden; progress itself stays visible, with tvHint set to a failure
        // message.
        progressBar.setVisibility(View.GONE);
        tvHint.setText("位置信息获取失败");
    }


    @Override
    public void showStation(List<StationInfo> list) {
        if (list != null) {
            // The field is swapped for the new list and handed to the adapter; a null list changes
            // nothing and keeps the progress views shown.
            this.list = list;
            adapter.setData(list);
            progressBar.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner(List<AdBanner> list) {

    }

    @Override
    public void showTextAd(List<AdText> list) {

    }
}
