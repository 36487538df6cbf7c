/*
 * Declares an ActivityScope component over AppComponent and ShopModule for the goods cart, goods
 * details and main shop activities. ShopModule needs an instance from the caller, so the builder
 * must receive one.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.ShopModule;
import com.brilator.sgycl.di.scope.ActivityScope;
import com.brilator.sgycl.ui.goods.GoodsCartActivity;
import com.brilator.sgycl.ui.goods.GoodsDetailsActivity;
import com.brilator.sgycl.ui.goods.MainShopActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = {AppComponent.class}, modules = ShopModule.class)
public interface ShopComponent {
    void setGoodsCartActivity(GoodsCartActivity goodsCartActivity);

    void setGoodsDetailActivity(GoodsDetailsActivity goodsDetailsActivity);

    void inject(MainShopActivity mainShopActivity);
}
