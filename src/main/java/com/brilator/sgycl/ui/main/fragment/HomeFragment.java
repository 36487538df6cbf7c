/*
 * Builds the home screen: a title row pushed below the status bar that shows the city and
 * temperature, and a vlayout RecyclerView that stacks an ad banner, an eight-entry menu grid, a
 * sticky tab row and a pager of three feed fragments. init wires the list, and onActivityCreated
 * injects the ad and location presenters and starts their requests. Their answers come back
 * through showBanner and showLocation. A location fix starts an AMap forecast query, whose result
 * fills the temperature. Menu taps route by entry name, checking login state and, for the member
 * centre, a membership request; the EventBus registration made in init is undone in onDestroyView.
 */
package com.brilator.sgycl.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.BaseDelegateAdapter;
import com.brilator.sgycl.adapter.HomeFragmentPagerAdapter;
import com.brilator.sgycl.adapter.NewsAdapter;
import com.brilator.sgycl.adapter.holder.LocalHolderView;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.customview.SelfHeightViewPager;
import com.brilator.sgycl.di.component.DaggerMainFragmentComponent;
import com.brilator.sgycl.di.module.AdModule;
import com.brilator.sgycl.di.module.LocationModule;
import com.brilator.sgycl.di.module.ServiceModule;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.NewsInfo;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.event.Event;
import com.brilator.sgycl.event.RecycleItemType;
import com.brilator.sgycl.presenter.AdPresenterImpl;
import com.brilator.sgycl.presenter.LocationPresenterImpl;
import com.brilator.sgycl.presenter.contract.AdConstract;
import com.brilator.sgycl.presenter.contract.LoactionConstract;
import com.brilator.sgycl.ui.goods.MainShopActivity;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.newadd.SceneActivity;
import com.brilator.sgycl.ui.newadd.SelecterRescueTypeActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.ui.rescue.RescueSurveyInfoActivity;
import com.brilator.sgycl.ui.user.MemberCenterActivity;
import com.brilator.sgycl.ui.user.NewsActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements AdConstract.AdView, LoactionConstract.LocationView, WeatherSearch.OnWeatherSearchListener {

    /**
     * 轮播图
     */
    private ConvenientBanner banner;

    /**
     * viewpager
     */
    private SelfHeightViewPager fragmentViewpager;

    /**
     * 定位地址
     */
    private TextView tvCity;
    /**
     * Filled only by onWeatherForecastSearched, after a location fix has started the forecast
     * query.
     */
    private TextView tvTemperature;
    private HomeFragmentPagerAdapter homeFragmentPagerAdapter;
    /**
     * Tab titles, rebuilt on each bind of the tab row and handed to the pager adapter as page
     * titles, so their order must match the three fragments added in the pager row.
     */
    private List<String> tabs;
    /**
     * Created on the first showRescueDialog call and reused afterwards.
     */
    private AlertDialog rescueDialog;
    /**
     * Set when the tab row is bound; the pager row links it to the pager.
     */
    private TabLayout tabLayout;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The feed pages are not restored: onBindViewHolder makes them anew and hands them the
        // pager, which restored copies would lack.
        super.onCreate(null);
    }

    @Override
    public int setLayoutId() {
        return R.layout.home_fragment_view;
    }

    /**
     * Wires four sub-adapters in list order: banner, menu grid, sticky tabs, pager. Each binds its
     * views into fields of this fragment, so those fields stay null until the row has been bound.
     */
    @Override
    public void init() {
        // Paired with the unregister in onDestroyView; registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this);
        tvCity = (TextView) mRootView.findViewById(R.id.tvCity);
        tvTemperature = (TextView) mRootView.findViewById(R.id.tvTemperature);
        setTitleLayoutMar((RelativeLayout) mRootView.findViewById(R.id.rlTitle));


        List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
        SmartRefreshLayout mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.fragment_refresh);
        // A load-more gesture only posts a sticky Event with code 1000 and no payload, then ends
        // the load at once, so the spinner never waits on any reply.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            EventBus.getDefault().postSticky(new Event<>(1000, null));
            refreshLayout.finishLoadMore();
        });
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.fragment_recycle);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A private pool lets each row type keep its own limit below. The single-instance rows
        // keep one spare view, and the pager type keeps up to ten.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(RecycleItemType.BANNER_VIEW_TYPE, 1);
        viewPool.setMaxRecycledViews(RecycleItemType.MENU_VIEW_TYPE, 1);
        viewPool.setMaxRecycledViews(RecycleItemType.TAB_VIEW_TYPE, 1);
        viewPool.setMaxRecycledViews(RecycleItemType.LIST_VIEW_TYPE, 10);

        // With true, each sub-adapter reports its own view type, the RecycleItemType value passed
        // to it, so the pool limits above apply to those values.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        // One row; binding captures the banner view so showBanner and showLocalBanner can fill it
        // later.
        BaseDelegateAdapter bannerAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.main_banner, 1, RecycleItemType.BANNER_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                banner = (ConvenientBanner) holder.getView(R.id.home_banner);
                // Auto-advances every 4000 ms; onDestroyView stops it.
                banner.startTurning(4000);
            }
        };
        mAdapters.add(bannerAdapter);


        // Four columns with 16 px top and bottom padding, a 16 px gap between rows and no gap
        // between columns; the eight items below therefore fill two rows of four.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setPadding(0, 16, 0, 16);
        gridLayoutHelper.setVGap(16);
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setBgColor(Color.WHITE);
        // The item count 8 matches the length of both MENU_ITEM_NAMES and MENU_ITEM_URLS, which
        // are indexed by position.
        BaseDelegateAdapter menuAdapter = new BaseDelegateAdapter(getActivity(), gridLayoutHelper, R.layout.main_menu, 8, RecycleItemType.MENU_VIEW_TYPE) {
            Intent intent;

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Name and icon come from the two arrays at the same index, so the arrays must
                // stay in step: position 4 gives the fifth name with the fifth icon.
                holder.setText(R.id.menu_name, "" + MENU_ITEM_NAMES[position]);
                holder.setImageResource(R.id.menu_icon, MENU_ITEM_URLS[position]);
                holder.getView(R.id.menu_ll).setOnClickListener(v -> {
                    // Taps are routed by comparing the displayed name, so renaming an entry in
                    // MENU_ITEM_NAMES without changing these strings leaves it without an action.
                    if ("道路救援".equals(MENU_ITEM_NAMES[position])) {
                        // Not logged in goes to login. A logged-in user of survey type gets the
                        // choice dialog, and any other logged-in user goes straight to rescue type
                        // selection.
                        if (MApplication.instance.getUser_2().isLogin()) {
                            if (MApplication.instance.getUser_2().getType() == User.TYPE_SURVEY) {
                                showRescueDialog();
                            } else {
                                startActivity(new Intent(getActivity(), SelecterRescueTypeActivity.class));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    } else if ("第一现场".equals(MENU_ITEM_NAMES[position])) {
                        // The three post sections share SceneActivity and differ only by the type
                        // extra "1", "2" or "3", the same codes the pager fragments are created
                        // with, plus their title and hint texts.
                        intent = new Intent(v.getContext(), SceneActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "第一现场");
                        intent.putExtra("hint1", "发帖子 赚积分");
                        intent.putExtra("hint2", "动动手指,与我们一起分享你看到的、参与的交通事故类现场.");
                        intent.putExtra("hint3", "您可以直接发送语音,本栏目支持“语音转化文字功能“");
                        v.getContext().startActivity(intent);
                        // Resets the stored counter for this section to 0 when it is opened; the
                        // other two sections use index6 and index8.
                        MApplication.SP.put("index4", 0);
                    } else if ("曝光台".equals(MENU_ITEM_NAMES[position])) {
                        intent = new Intent(v.getContext(), SceneActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("title", "曝光台");
                        intent.putExtra("hint1", "发帖子 赚积分");
                        intent.putExtra("hint2", "动动手指,与我们一起吐槽你看到的、经历的不文明交通行为.");
                        intent.putExtra("hint3", "您可以直接发送语音,本栏目支持“语音转化文字功能”");
                        v.getContext().startActivity(intent);
                        MApplication.SP.put("index6", 0);
                    } else if ("路况播报".equals(MENU_ITEM_NAMES[position])) {
                        intent = new Intent(v.getContext(), SceneActivity.class);
                        intent.putExtra("type", "3");
                        intent.putExtra("title", "路况播报");
                        intent.putExtra("hint1", "发帖子 赚积分");
                        intent.putExtra("hint2", "动动手指,让我们避开拥堵,尽享畅通,正点上班,早点回家。");
                        intent.putExtra("hint3", "您可以直接发送语音,本栏目支持“语音转化文字功能”");
                        v.getContext().startActivity(intent);
                        MApplication.SP.put("index8", 0);
                    } else if ("新闻资讯".equals(MENU_ITEM_NAMES[position])) {
                        startActivity(new Intent(v.getContext(), NewsActivity.class));
                    } else if ("会员商城".equals(MENU_ITEM_NAMES[position])) {
                        startActivity(new Intent(v.getContext(), MainShopActivity.class));
                    } else if ("会员中心".equals(MENU_ITEM_NAMES[position])) {
                        // A logged-in user is not sent straight in: initData("1") first asks the
                        // server whether the account is a paid member.
                        if (MApplication.instance.getUser_2().isLogin()) {
                            initData("1");
                        } else {
                            v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                        }
                    } else if ("违章查询".equals(MENU_ITEM_NAMES[position])) {
                        // Opens the violation lookup page in WebActivity, passing the page address
                        // under KEY as the banner clicks do.
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        intent.putExtra("title", "违章查询");
                        intent.putExtra("KEY", "http://nm.122.gov.cn/views/inquiry.html?winzoom=1");
                        v.getContext().startActivity(intent);
                    }
                });

            }
        };
        mAdapters.add(menuAdapter);

        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // The sticky helper pins this single tab row to the top once the list scrolls past it, so
        // the tabs stay reachable while reading the feeds.
        BaseDelegateAdapter tabAdapter = new BaseDelegateAdapter(getActivity(), stickyLayoutHelper, R.layout.main_tab, 1, RecycleItemType.TAB_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                tabLayout = (TabLayout) holder.getView(R.id.tablayout);
                tabLayout.setFocusable(false);
                tabLayout.setFocusableInTouchMode(false);
                tabLayout.requestFocus();
                // Fixed mode splits the width evenly among the three tabs instead of letting them
                // scroll.
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.actionsheet_blue));
                tabs = new ArrayList<>();
                tabs.add("第一现场");
                tabs.add("曝光台");
                tabs.add("路况播报");
            }
        };
        mAdapters.add(tabAdapter);


        // Binding builds the three feed fragments and their adapter. It reads tabLayout and tabs,
        // so it relies on the tab row above having been bound first.
        BaseDelegateAdapter viewpagerAdapter = new BaseDelegateAdapter(getActivity(), new LinearLayoutHelper(), R.layout.main_viewpager, 1, RecycleItemType.LIST_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                fragmentViewpager = (SelfHeightViewPager) holder.getView(R.id.fragment_viewpager);
                // onPageChangeListener resizes the pager for each newly selected page;
                // resetHeight(0) sizes it for the first page before any selection happens.
                fragmentViewpager.addOnPageChangeListener(onPageChangeListener);
                // With only three pages, a limit of 3 keeps every feed fragment alive instead of
                // rebuilding it on swipes.
                fragmentViewpager.setOffscreenPageLimit(3);
                fragmentViewpager.resetHeight(0);
                List<Fragment> fragmentList = new ArrayList<>();
                // Each fragment gets its type code and a reference to the pager, as described in
                // onCreate's comment.
                FirstSceneFragment firstSceneFragment = FirstSceneFragment.instantiate("1");
                firstSceneFragment.add(fragmentViewpager);
                fragmentList.add(firstSceneFragment);
                ExposureFragment exposureFragment = ExposureFragment.instantiate("2");
                exposureFragment.add(fragmentViewpager);
                fragmentList.add(exposureFragment);
                RoadPlayFragment roadPlayFragment = RoadPlayFragment.instantiate("3");
                roadPlayFragment.add(fragmentViewpager);
                fragmentList.add(roadPlayFragment);
                // Child fragment manager ties the feed pages to this fragment's lifecycle.
                homeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList, tabs);
                fragmentViewpager.setAdapter(homeFragmentPagerAdapter);
                // Creates one tab per pager page, titled from tabs, and keeps tab and page
                // selection in sync both ways.
                tabLayout.setupWithViewPager(fragmentViewpager);
            }
        };
        mAdapters.add(viewpagerAdapter);
        // Order in this list is the on-screen order of the rows.
        delegateAdapter.setAdapters(mAdapters);
    }

    /**
     * Gives the title row a top margin equal to the system status bar height so it is not drawn
     * under the bar. The new params are LinearLayout ones, so the row's parent must be a
     * LinearLayout.
     */
    private void setTitleLayoutMar(RelativeLayout rlTitle) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rlTitle.getLayoutParams());
        // The platform dimension is looked up by name under the android package, since it has no
        // public constant.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        lp.topMargin = getActivity().getResources().getDimensionPixelSize(resourceId);
        //将修改后的布局参数设置
        rlTitle.setLayoutParams(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before the presenter calls below; ServiceModule gets null because
        // this fragment supplies no service view.
        DaggerMainFragmentComponent.builder().appComponent(setupAppComponent())
                .adModule(new AdModule(this))
                .locationModule(new LocationModule(this))
                .serviceModule(new ServiceModule(null))
                .build().inject(this);
        // the banner view exists once the list has laid out its first row
        mRootView.post(mAdPresenterImpl::getBanners);
        // Text ads arrive in showTextAd, which leaves them unused.
        mAdPresenterImpl.getTextAds();
        // Starts location; the fix arrives in showLocation or a failure in showLocationError.
        mLocationPresenterImpl.getLocation();
    }

    /**
     * Sticky subscription means the Event last posted with postSticky, including the load-more one
     * from init, is delivered on registration and on each post; the body ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent(Event event) {
    }

    @Override
    public void showLoading() {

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
    @SuppressLint("CheckResult")
    public void showTextAd(List<AdText> adTexts) {

    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
        // AMap answers 1000 with a forecast; any other code comes with no result.
        if (i != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        List<LocalDayWeatherForecast> weatherForecast = localWeatherForecastResult.getForecastResult().getWeatherForecast();
        // Uses only the first forecast day: a day temperature of 25 and a night temperature of 14
        // show as "25~14°C".
        tvTemperature.setText(weatherForecast.get(0).getDayTemp() + "~" + weatherForecast.get(0).getNightTemp() + "\u00b0C");
    }


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the pager's height matched to the page just selected, via the same resetHeight
            // used at bind time.
            fragmentViewpager.resetHeight(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 加载本地图片
     */
    private void showLocalBanner() {
        // Fallback when the server returns no banners: two bundled images with the same indicator
        // setup as showBanner.
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.banner_home_ad);
        list.add(R.mipmap.banner_default);
        banner.setPages(LocalHolderView::new, list)
                .setPageIndicator(new int[]{R.drawable.selected_banner_false, R.drawable.selected_banner_true})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void showBanner(List<AdBanner> adBanners) {
        // Null and empty lists both fall back to the bundled images, so the banner is never left
        // without pages.
        if (adBanners != null && adBanners.size() > 0) {
            banner.setPages(LocalHolder::new, adBanners)
                    .setPageIndicator(new int[]{R.drawable.selected_banner_false, R.drawable.selected_banner_true})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else {
            showLocalBanner();
        }
    }

    /**
     * Banner page holder for server ads. createView builds the single ImageView, and UpdateUI
     * fills it with the ad at a given position.
     */
    public class LocalHolder implements Holder<AdBanner> {
        ImageView imageView;

        @Override
        public View createView(Context context) {
            // FIT_XY stretches each ad image to the full banner size, ignoring its aspect ratio.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdBanner data) {
            if (data.getPhoto() != null) {
                // The ad's photo field holds only a file name, which is appended to the fixed
                // upload path on the app's server.
                Glide.with(context).load("http://app.backend.example/APP/Home/View/Uploads/news/" + data.getPhoto()).into(imageView);
            }
            // Only ads with a non-empty link get a click handler; it opens WebActivity with the ad
            // title and the link under KEY.
            if (data.getUrl() != null && !TextUtils.isEmpty(data.getUrl())) {
                imageView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("KEY", data.getUrl());
                    intent.setClass(context, WebActivity.class);
                    v.getContext().startActivity(intent);
                });
            }
        }
    }


    /**
     * Lazily builds the survey/user/cancel choice dialog once, then only re-shows it.
     */
    final void showRescueDialog() {
        if (rescueDialog == null) {
            View dialogView = View.inflate(getContext(), R.layout.dialog_select_rescue, null);
            rescueDialog = new AlertDialog.Builder(getContext()).create();

            // show() runs before setContentView because AlertDialog installs its own content when
            // first shown; setting the custom layout afterwards replaces it rather than being
            // overwritten.
            rescueDialog.show();
            rescueDialog.getWindow().setContentView(dialogView);

            dialogView.findViewById(R.id.btnSurvey).setOnClickListener(MyClickListener);
            dialogView.findViewById(R.id.btnUser).setOnClickListener(MyClickListener);
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(MyClickListener);
        } else {
            rescueDialog.show();
        }
    }

    /**
     * Shared by the three dialog buttons and told apart by view id. The two navigation buttons
     * leave the dialog open behind the new screen; only cancel closes it.
     */
    View.OnClickListener MyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSurvey:
                    startActivity(new Intent(getContext(), RescueSurveyInfoActivity.class));
                    break;
                case R.id.btnUser:
                    startActivity(new Intent(getActivity(), SelecterRescueTypeActivity.class));
                    break;
                case R.id.btnCancel:
                    rescueDialog.cancel();
                    break;
            }
        }
    };


    /**
     * Acts only on a fix with a non-empty address, so partial fixes are ignored and location keeps
     * running until a full one arrives.
     */
    @Override
    public void showLocation(AMapLocation location) {
        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            // The forecast query is by city name, and the result returns through
            // onWeatherForecastSearched on this fragment.
            WeatherSearchQuery mquery = new WeatherSearchQuery(location.getCity(), WeatherSearchQuery.WEATHER_TYPE_FORECAST);
            WeatherSearch mweathersearch = new WeatherSearch(getActivity());
            mweathersearch.setOnWeatherSearchListener(this);
            mweathersearch.setQuery(mquery);
            mweathersearch.searchWeatherAsyn();
            tvCity.setText(location.getCity());
            // Stopping after the first full fix means the city and weather are set once per
            // screen.
            mLocationPresenterImpl.stopLocation();
            // Stores the coordinates application-wide for other screens.
            MApplication.instance.setLocation(new LocationPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void showLocationError(String msg) {
        // A failure replaces the city label with the error text.
        tvCity.setText(msg);
    }

    /**
     * Returns true when there is no stored location, its province is empty or contains the given
     * region name, or the user's phone number equals the fixed value. Any exception along the way,
     * such as a missing user or phone, is handled and also gives true.
     */
    private boolean isArea() {
        try {
            LocationPoint location = MApplication.instance.getLocation();
            return location == null ||
                    TextUtils.isEmpty(location.getProvince()) ||
                    location.getProvince().contains("内蒙古自治区") ||
                    MApplication.instance.getUser_2().getTel().equals("13900000000");
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
            return true;
        }
    }

    /**
     * Posts the encoded stored uid (an empty string when none is saved) to the user-grade endpoint
     * and reacts on the main flow of the callback. With from "1", a paid member opens the member
     * centre and anyone else gets a prompt to activate a rescue card.
     */
    final void initData(String from) {
        OkHttpUtils.post().url("http://app.backend.example/index.php/ApiEcar/UserGrade")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // message is read before code, so a reply lacking it throws and is
                            // dropped by the catch below even when code is 200.
                            String message = object.getString("message");
                            int code = object.getInt("code");
                            // Any code other than 200 shows the server's message as a toast.
                            if (code == 200) {
                                JSONObject data = object.getJSONObject("data");
                                String isFee = data.getString("isFee");
                                // The isFee check only leads to navigation for caller "1", the
                                // member-centre menu entry.
                                if (from.equals("1")) {
                                    if (isFee.equals("1")) {
                                        startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                                    } else {
                                        ToastUtils.showShort("您还未成为会员，请先激活救援卡");
                                    }
                                }
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    NewsAdapter adapter;
    List<NewsInfo> newsInfos = new ArrayList<>();


    /**
     * Menu labels in grid order, left to right then top to bottom; the tap handler matches on
     * these exact strings.
     */
    String[] MENU_ITEM_NAMES = {
            "道路救援",
            "第一现场",
            "曝光台",
            "路况播报",
            "新闻资讯",
            "会员商城",
            "会员中心",
            "违章查询"
    };
    /**
     * Icons for the menu, index-aligned with MENU_ITEM_NAMES.
     */
    int[] MENU_ITEM_URLS = {
            R.mipmap.icon_img1,
            R.mipmap.icon_img2,
            R.mipmap.icon_img3,
            R.mipmap.icon_img4,
            R.mipmap.icon_img5,
            R.mipmap.icon_img6,
            R.mipmap.icon_img7,
            R.mipmap.icon_img8
    };

    /**
     * For request code 2 with result data, the position extra picks a news item and its count
     * string is incremented: "7" becomes "8". The list is then refreshed. A non-numeric position
     * or count makes Integer.valueOf throw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2 && intent != null) {
            String position = intent.getStringExtra("position");
            newsInfos.get(Integer.valueOf(position)).count = String.valueOf(Integer.valueOf(newsInfos.get(Integer.valueOf(position)).count) + 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Inject
    LocationPresenterImpl mLocationPresenterImpl;

    @Inject
    AdPresenterImpl mAdPresenterImpl;


    public AMapLocationClient mLocationClient;

    /**
     * Tears down in order: location client if one was set, presenter references, banner
     * auto-turning, then the EventBus registration from init, before the base class.
     */
    @Override
    public void onDestroyView() {
        if (null != mLocationClient)
            mLocationClient.onDestroy();
        mAdPresenterImpl = null;
        mLocationPresenterImpl = null;
        // banner is set only by binding the banner row, so this relies on that row having been
        // bound while the view existed.
        banner.stopTurning();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
