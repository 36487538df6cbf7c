/*
 * Cart screen: init looks up its views in the root view supplied by BaseFragment, then
 * checkShoppingCart binds the cart list to a CartRecyclerViewAdapter and chooses whether the list
 * or the empty-state layout is visible.
 */
package com.brilator.sgycl.ui.goods.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.CartRecyclerViewAdapter;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.entity.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShopCartFragment extends BaseFragment{

    private RecyclerView mRlvCartList;
    private LinearLayout mLlEmpty;
    private ImageView mIvBack;
    /**
     * Only read in this class, where the size check finds it empty and shows the empty layout.
     */
    private List<Goods> mShopCart = new ArrayList<>();

    @Override
    public int setLayoutId() {
        return R.layout.fragment_shop_cart;
    }

    @Override
    public void init() {
        mRlvCartList = mRootView.findViewById(R.id.rlv_cart_list);
        mLlEmpty = mRootView.findViewById(R.id.ll_empty);
        mIvBack = mRootView.findViewById(R.id.iv_back);
        // Must run after the lookups above, since it uses mRlvCartList and mLlEmpty.
        checkShoppingCart();
        Button btnGotoShopping = mRootView.findViewById(R.id.btn_goto_shopping);
    }

    /**
     * 根据判断购物车是否有数据
     */
    private void checkShoppingCart() {
        CartRecyclerViewAdapter adapter = new CartRecyclerViewAdapter(getActivity(), mShopCart);
        mRlvCartList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRlvCartList.setAdapter(adapter);
        // Exactly one of the two views is visible: the list when there is at least one item, the
        // empty layout otherwise.
        if (mShopCart.size() > 0) {
            mLlEmpty.setVisibility(View.GONE);
            mRlvCartList.setVisibility(View.VISIBLE);
        }else{
            mLlEmpty.setVisibility(View.VISIBLE);
            mRlvCartList.setVisibility(View.GONE);
        }
    }
}
