/*
 * Shop contract: the presenter loads banners, goods and the cart, while the view shows banners,
 * goods or an error; the view declares no callback for cart contents.
 */
package com.brilator.sgycl.presenter.contract;

import com.brilator.sgycl.base.BaseView;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.presenter.BasePresenter;

import java.util.List;

public interface ShopConstract {

    interface ShopPresenter extends BasePresenter {
        void getAdBanners();

        void getGoodsList();

        void getCartList();
    }

    interface ShopView extends BaseView {
        void showBanner(List<AdBanner> banners);

        void showShopList(List<Goods> goods);

        void showError(String msg);
    }
}
