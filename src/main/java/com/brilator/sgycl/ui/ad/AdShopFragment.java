/*
 * Lists recommended service stations in a non-scrolling RecyclerView, shown through view callbacks
 * from an injected ServicePresenterImpl. BaseFragment supplies the layout via setLayoutId and
 * calls init. init injects dependencies, builds the list and asks the presenter for recommended
 * stations. showStation swaps in a non-empty result and hides the progress area. showDefault and
 * showError stop the spinner and show a fixed hint instead. The banner, text-ad, location and
 * loading callbacks do nothing here.
 */
package com.brilator.sgycl.ui.ad;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.RecommendStationAdapter;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.customview.TopSpaceItemDecoration;
import com.brilator.sgycl.di.component.DaggerMainFragmentComponent;
import com.brilator.sgycl.di.module.AdModule;
import com.brilator.sgycl.di.module.LocationModule;
import com.brilator.sgycl.di.module.ServiceModule;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.presenter.ServicePresenterImpl;
import com.brilator.sgycl.presenter.contract.AdConstract;
import com.brilator.sgycl.presenter.contract.LoactionConstract;
import com.brilator.sgycl.presenter.contract.ServiceContract;
import com.brilator.sgycl.ui.service.CompanyDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 推荐商户
 */
public class AdShopFragment extends BaseFragment implements ServiceContract.ServiceView, AdConstract.AdView, LoactionConstract.LocationView {

    private View view;
    private RecyclerView mRlvRecommend;
    private RecommendStationAdapter mAdapter;
    private List<StationInfo> list;
    @Inject
    ServicePresenterImpl mServicePresenterImpl;

    private View llProgress;
    private View progressBar;
    private TextView tvHint;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home_shop_ad;
    }

    @Override
    public void init() {
        // Injects mServicePresenterImpl, with this fragment acting as the service, location and ad
        // view. This must happen before the presenter is used at the end of init.
        DaggerMainFragmentComponent.builder()
                .appComponent(setupAppComponent())
                .serviceModule(new ServiceModule(this))
                .locationModule(new LocationModule(this))
                .adModule(new AdModule(this))
                .build().setAdShopFragment(this);

        llProgress = mRootView.findViewById(R.id.llProgress);
        progressBar = mRootView.findViewById(R.id.progressBar);

        tvHint = (TextView) mRootView.findViewById(R.id.tvHint);
        mRlvRecommend = (RecyclerView) mRootView.findViewById(R.id.rlv_recommend_station);
        // Vertical scrolling is disabled, so the list does not scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRlvRecommend.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        mAdapter = new RecommendStationAdapter(getActivity(),list);
        TopSpaceItemDecoration dividerItemDecoration = new TopSpaceItemDecoration();
        mRlvRecommend.setAdapter(mAdapter);
        mRlvRecommend.addItemDecoration(dividerItemDecoration);
        // A clicked item opens CompanyDetailsActivity with its StationInfo under "KEY".
        mAdapter.addItemClickListener(info -> {
            startActivity(new Intent(getActivity(), CompanyDetailsActivity.class).putExtra("KEY",info));
        });

        // Starts the request. The result arrives through showStation, showDefault or showError.
        mServicePresenterImpl.getRecommendStation();

    }

    @Override
    public void showBanner(List<AdBanner> list) {

    }

    @Override
    public void showTextAd(List<AdText> list) {

    }

    @Override
    public void showLocation(AMapLocation aMapLocation) {

    }

    @Override
    public void showLocationError(String message) {

    }

    /**
     * Keeps the progress area visible but replaces the spinner with the hint text.
     */
    @Override
    public void showDefault() {
        progressBar.setVisibility(View.GONE);
        tvHint.setText("暂无推荐商户");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showStation(List<StationInfo> stationInfos) {
        // A null or empty result changes nothing, so the progress area stays as it is.
        if (stationInfos != null && stationInfos.size()>0) {
            mRlvRecommend.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.GONE);
            list = stationInfos;
            mAdapter.setDatas(list);
        }
    }

    /**
     * Errors show the same hint as the empty state and stop the spinner.
     */
    @Override
    public void showError(String message) {
        tvHint.setText("暂无推荐商户");
        progressBar.setVisibility(View.GONE);
    }
}
