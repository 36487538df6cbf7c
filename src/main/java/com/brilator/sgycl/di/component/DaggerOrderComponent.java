/*
 * Builds an OrderComponent from an OrderModule and an AppComponent, then gives each of five
 * order-list fragments its own presenter. The Builder collects both dependencies, build() rejects
 * any that are missing, and the constructor copies them into fields through initialize. Each
 * public inject method delegates to a private injectXxx method, which asks getOrderPresenterImpl
 * for a presenter built from the module's view and a new OrderModel. Nothing is cached, so every
 * fragment injected receives a separate presenter and model.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.OrderModule;
import com.brilator.sgycl.di.module.OrderModule_ProvideOrderModelFactory;
import com.brilator.sgycl.di.module.OrderModule_ProvideOrderViewFactory;
import com.brilator.sgycl.model.mm.model.OrderModel;
import com.brilator.sgycl.presenter.OrderPresenterImpl;
import com.brilator.sgycl.ui.goods.fragment.AllOrderFragment;
import com.brilator.sgycl.ui.goods.fragment.AllOrderFragment_MembersInjector;
import com.brilator.sgycl.ui.goods.fragment.DeliverFragment;
import com.brilator.sgycl.ui.goods.fragment.DeliverFragment_MembersInjector;
import com.brilator.sgycl.ui.goods.fragment.RefundFragment;
import com.brilator.sgycl.ui.goods.fragment.RefundFragment_MembersInjector;
import com.brilator.sgycl.ui.goods.fragment.UnDeliverFragment;
import com.brilator.sgycl.ui.goods.fragment.UnDeliverFragment_MembersInjector;
import com.brilator.sgycl.ui.goods.fragment.UnPaymentFragment;
import com.brilator.sgycl.ui.goods.fragment.UnPaymentFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerOrderComponent implements OrderComponent {
  /**
   * Supplies both the order view and the OrderModel; set once in initialize and non-null whenever
   * the component came from build().
   */
  private OrderModule orderModule;

  private AppComponent appComponent;

  private DaggerOrderComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The context from appComponent is null-checked before it reaches the module, so a null from
   * getMyContext fails here with a NullPointerException carrying this message, not later inside
   * OrderModel.
   */
  private OrderModel getOrderModel() {
    return OrderModule_ProvideOrderModelFactory.proxyProvideOrderModel(orderModule,
        Preconditions.checkNotNull(
            appComponent.getMyContext(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Arguments go view first, then model, matching the OrderPresenterImpl constructor; each call
   * also builds a fresh OrderModel through getOrderModel.
   */
  private OrderPresenterImpl getOrderPresenterImpl() {
    return new OrderPresenterImpl(
        OrderModule_ProvideOrderViewFactory.proxyProvideOrderView(orderModule),
        getOrderModel());
  }

  /**
   * The Builder has already rejected nulls in build(), so both fields are non-null from here on.
   */
  private void initialize(final Builder builder) {
    this.orderModule = builder.orderModule;
    this.appComponent = builder.appComponent;
  }

  @Override
  public void injectAll(AllOrderFragment fragment) {
    injectAllOrderFragment(fragment);
  }

  @Override
  public void injectDeliver(DeliverFragment fragment) {
    injectDeliverFragment(fragment);
  }

  @Override
  public void injectUnDeliver(UnDeliverFragment unDeliverFragment) {
    injectUnDeliverFragment(unDeliverFragment);
  }

  @Override
  public void injectUnPayment(UnPaymentFragment fragment) {
    injectUnPaymentFragment(fragment);
  }

  @Override
  public void injectRefund(RefundFragment fragment) {
    injectRefundFragment(fragment);
  }

  /**
   * Sets the fragment's presenter field through its members injector; the returned instance is
   * ignored by injectAll.
   */
  private AllOrderFragment injectAllOrderFragment(AllOrderFragment instance) {
    AllOrderFragment_MembersInjector.injectMOrderPresenterImpl(instance, getOrderPresenterImpl());
    return instance;
  }

  private DeliverFragment injectDeliverFragment(DeliverFragment instance) {
    DeliverFragment_MembersInjector.injectMOrderPresenterImpl(instance, getOrderPresenterImpl());
    return instance;
  }

  private UnDeliverFragment injectUnDeliverFragment(UnDeliverFragment instance) {
    UnDeliverFragment_MembersInjector
        .injectMOrderPresenterImpl(instance, getOrderPresenterImpl());
    return instance;
  }

  private UnPaymentFragment injectUnPaymentFragment(UnPaymentFragment instance) {
    UnPaymentFragment_MembersInjector
        .injectMOrderPresenterImpl(instance, getOrderPresenterImpl());
    return instance;
  }

  private RefundFragment injectRefundFragment(RefundFragment instance) {
    RefundFragment_MembersInjector.injectMOrderPresenterImpl(instance, getOrderPresenterImpl());
    return instance;
  }

  /**
   * Both setters must be called before build(); each setter rejects null at once, so a missing
   * value surfaces only as an IllegalStateException from build().
   */
  public static final class Builder {
    private OrderModule orderModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * OrderModule is checked first, so when neither dependency is set the message names
     * OrderModule.
     */
    public OrderComponent build() {
      if (orderModule == null) {
        throw new IllegalStateException(OrderModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrderComponent(this);
    }

    public Builder orderModule(OrderModule orderModule) {
      this.orderModule = Preconditions.checkNotNull(orderModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
