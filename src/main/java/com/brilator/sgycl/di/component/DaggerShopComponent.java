/*
 * Builds a ShopComponent from a ShopModule and an AppComponent, then gives the goods cart and
 * goods details activities each a new ShopPresenterImpl. The Builder validates both dependencies
 * before the constructor stores them. Each injection calls getShopPresenterImpl, which builds a
 * fresh ShopModel from the app component's shop service and context, then adds the module's view
 * and the app component's exception handler.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.ShopModule;
import com.brilator.sgycl.di.module.ShopModule_ProvideShopModelFactory;
import com.brilator.sgycl.di.module.ShopModule_ProvideViewFactory;
import com.brilator.sgycl.model.mm.model.ShopModel;
import com.brilator.sgycl.presenter.ShopPresenterImpl;
import com.brilator.sgycl.ui.goods.GoodsCartActivity;
import com.brilator.sgycl.ui.goods.GoodsCartActivity_MembersInjector;
import com.brilator.sgycl.ui.goods.GoodsDetailsActivity;
import com.brilator.sgycl.ui.goods.GoodsDetailsActivity_MembersInjector;
import com.brilator.sgycl.ui.goods.MainShopActivity;

import dagger.internal.Preconditions;

public final class DaggerShopComponent implements ShopComponent {
  private ShopModule shopModule;

  private AppComponent appComponent;

  private DaggerShopComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shop service is fetched and null-checked before the context; either getter returning null
   * throws before the module method runs.
   */
  private ShopModel getShopModel() {
    return ShopModule_ProvideShopModelFactory.proxyProvideShopModel(shopModule,
        Preconditions.checkNotNull(
            appComponent.getShopService(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getMyContext(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Argument order is model, view, exception handler, matching the ShopPresenterImpl constructor;
   * a new model and presenter are made per call.
   */
  private ShopPresenterImpl getShopPresenterImpl() {
    return new ShopPresenterImpl(
        getShopModel(),
        ShopModule_ProvideViewFactory.proxyProvideView(shopModule),
        Preconditions.checkNotNull(
            appComponent.getExceptionHandler(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final Builder builder) {
    this.shopModule = builder.shopModule;
    this.appComponent = builder.appComponent;
  }

  @Override
  public void setGoodsCartActivity(GoodsCartActivity activity) {
    injectGoodsCartActivity(activity);
  }

  @Override
  public void setGoodsDetailActivity(GoodsDetailsActivity activity) {
    injectGoodsDetailsActivity(activity);
  }

  /**
   * Writes the presenter into the activity's field; the activity must exist before this call,
   * since injection does not create it.
   */
  private GoodsCartActivity injectGoodsCartActivity(GoodsCartActivity instance) {
    GoodsCartActivity_MembersInjector.injectMShopPresenterImpl(instance, getShopPresenterImpl());
    return instance;
  }

  private GoodsDetailsActivity injectGoodsDetailsActivity(GoodsDetailsActivity instance) {
    GoodsDetailsActivity_MembersInjector.injectMShopPresenterImpl(instance, getShopPresenterImpl());
    return instance;
  }

  @Override
  public void inject(MainShopActivity mainShopActivity) {

  }


  public static final class Builder {
    private ShopModule shopModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * ShopModule is checked before AppComponent, so with both missing only ShopModule is named.
     */
    public ShopComponent build() {
      if (shopModule == null) {
        throw new IllegalStateException(ShopModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerShopComponent(this);
    }

    public Builder shopModule(ShopModule shopModule) {
      // Null is rejected here with a NullPointerException rather than waiting for build().
      this.shopModule = Preconditions.checkNotNull(shopModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
