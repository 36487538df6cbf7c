/*
 * Holds a provider of ShopPresenterImpl and, on each injectMembers call, takes an instance from it
 * and stores it in the activity's package-visible mShopPresenterImpl field.
 */
package com.brilator.sgycl.ui.goods;

import com.brilator.sgycl.presenter.ShopPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class GoodsCartActivity_MembersInjector implements MembersInjector<GoodsCartActivity> {
  private final Provider<ShopPresenterImpl> mShopPresenterImplProvider;

  public GoodsCartActivity_MembersInjector(Provider<ShopPresenterImpl> mShopPresenterImplProvider) {
    this.mShopPresenterImplProvider = mShopPresenterImplProvider;
  }

  public static MembersInjector<GoodsCartActivity> create(Provider<ShopPresenterImpl> mShopPresenterImplProvider) {
    return new GoodsCartActivity_MembersInjector(mShopPresenterImplProvider);
  }

  @Override
  public void injectMembers(GoodsCartActivity instance) {
    // get() runs once per injection; whether two activities share a presenter depends on what the
    // provider returns.
    injectMShopPresenterImpl(instance, mShopPresenterImplProvider.get());
  }

  /**
   * Static, so an instance can be assigned without a provider; this works only from the activity's
   * package, since the field is not private.
   */
  public static void injectMShopPresenterImpl(GoodsCartActivity instance, ShopPresenterImpl mShopPresenterImpl) {
    instance.mShopPresenterImpl = mShopPresenterImpl;
  }
}
