/*
 * Shows the cart as a vertical list backed by mShopCart, swapping in an empty-state layout when it
 * has no items. The activity injects its presenter through the shop component and then asks it for
 * the cart; the result arrives in showShopList. The other view callbacks do nothing, so banners,
 * errors and loading states are not shown here.
 */
package com.brilator.sgycl.ui.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.ShopListAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.component.DaggerShopComponent;
import com.brilator.sgycl.di.module.ShopModule;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.presenter.ShopPresenterImpl;
import com.brilator.sgycl.presenter.contract.ShopConstract;
import com.brilator.sgycl.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 购物车：显示购物车里的商品，购物车为空时显示空页面
 */
public class GoodsCartActivity extends BaseActivity implements ShopConstract.ShopView {

    @Inject
    ShopPresenterImpl mShopPresenterImpl;

    private RecyclerView mRlvCartList;
    private LinearLayout mLlEmpty;
    private ShopListAdapter mAdapter;
    private List<Goods> mShopCart = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_cart);

        mRlvCartList = (RecyclerView) findViewById(R.id.rlv_cart_list);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mAdapter = new ShopListAdapter(this, mShopCart);
        mRlvCartList.setLayoutManager(new LinearLayoutManager(this));
        mRlvCartList.setAdapter(mAdapter);

        // Injection has to finish before the next line, or mShopPresenterImpl would still be null
        // when getCartList is called.
        DaggerShopComponent.builder().appComponent(MApplication.instance.getAppComponent())
                .shopModule(new ShopModule(this))
                .build()
                .setGoodsCartActivity(this);

        mShopPresenterImpl.getCartList();
    }

    @Override
    public void showShopList(List<Goods> list) {
        // The list is cleared and refilled in place rather than replaced; a null list counts as
        // empty.
        mShopCart.clear();
        if (list != null) {
            mShopCart.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Visibility follows the refilled list: one item or more shows the list and hides the
        // empty layout, and zero does the reverse.
        if (mShopCart.size() > 0) {
            mLlEmpty.setVisibility(View.GONE);
            mRlvCartList.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.VISIBLE);
            mRlvCartList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBanner(List<AdBanner> banners) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showDefault() {

    }
}
