/*
 * Sets GoodsDetailsActivity's package-visible presenter field for Dagger. injectMembers takes a
 * value from the provider on each call and passes it to the static helper, which assigns the
 * field; the component can also call that helper directly with a presenter it already has.
 */
package com.brilator.sgycl.ui.goods;

import com.brilator.sgycl.presenter.ShopPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class GoodsDetailsActivity_MembersInjector implements MembersInjector<GoodsDetailsActivity> {
  private final Provider<ShopPresenterImpl> mShopPresenterImplProvider;

  public GoodsDetailsActivity_MembersInjector(Provider<ShopPresenterImpl> mShopPresenterImplProvider) {
    this.mShopPresenterImplProvider = mShopPresenterImplProvider;
  }

  public static MembersInjector<GoodsDetailsActivity> create(Provider<ShopPresenterImpl> mShopPresenterImplProvider) {
    return new GoodsDetailsActivity_MembersInjector(mShopPresenterImplProvider);
  }

  @Override
  public void injectMembers(GoodsDetailsActivity instance) {
    // Each call fetches from the provider, so whether instances are shared depends on the
    // provider's scope.
    injectMShopPresenterImpl(instance, mShopPresenterImplProvider.get());
  }

  public static void injectMShopPresenterImpl(GoodsDetailsActivity instance, ShopPresenterImpl mShopPresenterImpl) {
    instance.mShopPresenterImpl = mShopPresenterImpl;
  }
}
