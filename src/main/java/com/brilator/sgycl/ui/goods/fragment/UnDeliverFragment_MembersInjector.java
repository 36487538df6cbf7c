/*
 * Fills UnDeliverFragment's @Inject field. injectMembers asks the OrderPresenterImpl provider for
 * a value on each call and assigns it through the static injectMOrderPresenterImpl, which can also
 * be called directly.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.presenter.OrderPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnDeliverFragment_MembersInjector implements MembersInjector<UnDeliverFragment> {
  private final Provider<OrderPresenterImpl> mOrderPresenterImplProvider;

  public UnDeliverFragment_MembersInjector(Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    this.mOrderPresenterImplProvider = mOrderPresenterImplProvider;
  }

  public static MembersInjector<UnDeliverFragment> create(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    return new UnDeliverFragment_MembersInjector(mOrderPresenterImplProvider);
  }

  @Override
  public void injectMembers(UnDeliverFragment instance) {
    injectMOrderPresenterImpl(instance, mOrderPresenterImplProvider.get());
  }

  public static void injectMOrderPresenterImpl(
      UnDeliverFragment instance, OrderPresenterImpl mOrderPresenterImpl) {
    // Assigns the field directly; this works because the field is package-private and this class
    // is in the same package.
    instance.mOrderPresenterImpl = mOrderPresenterImpl;
  }
}
