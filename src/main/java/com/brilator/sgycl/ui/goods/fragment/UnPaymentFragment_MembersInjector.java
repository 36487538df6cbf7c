/*
 * Fills UnPaymentFragment's @Inject field. injectMembers asks the OrderPresenterImpl provider for
 * a value on each call and assigns it through the static injectMOrderPresenterImpl, which can also
 * be called directly.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.presenter.OrderPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnPaymentFragment_MembersInjector implements MembersInjector<UnPaymentFragment> {
  private final Provider<OrderPresenterImpl> mOrderPresenterImplProvider;

  public UnPaymentFragment_MembersInjector(Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    this.mOrderPresenterImplProvider = mOrderPresenterImplProvider;
  }

  public static MembersInjector<UnPaymentFragment> create(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    return new UnPaymentFragment_MembersInjector(mOrderPresenterImplProvider);
  }

  @Override
  public void injectMembers(UnPaymentFragment instance) {
    injectMOrderPresenterImpl(instance, mOrderPresenterImplProvider.get());
  }

  public static void injectMOrderPresenterImpl(
      UnPaymentFragment instance, OrderPresenterImpl mOrderPresenterImpl) {
    // Assigns the field directly; this works because the field is package-private and this class
    // is in the same package.
    instance.mOrderPresenterImpl = mOrderPresenterImpl;
  }
}
