/*
 * Pairs the ad presenter with its view: the presenter's two load calls fetch banner and text ads,
 * and the view shows each list or an error message.
 */
package com.brilator.sgycl.presenter.contract;

import com.brilator.sgycl.base.BaseView;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.AdText;
import com.brilator.sgycl.presenter.BasePresenter;

import java.util.List;

public interface AdConstract {

    interface AdPresenter extends BasePresenter {
        void getBanners();

        void getTextAds();
    }

    interface AdView extends BaseView {
        void showTextAd(List<AdText> textList);

        void showBanner(List<AdBanner> bannerList);

        void showError(String msg);

    }


}
