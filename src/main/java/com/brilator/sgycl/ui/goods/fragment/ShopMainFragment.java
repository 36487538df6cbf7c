/*
 * Shop home screen that only supplies its layout to BaseFragment; init adds nothing.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.R;
import com.brilator.sgycl.base.BaseFragment;

/**
 * 商城主页
 */
public class ShopMainFragment extends BaseFragment{
    @Override
    public int setLayoutId() {
        return R.layout.fragment_shop_main;
    }

    @Override
    public void init() {

    }

}
