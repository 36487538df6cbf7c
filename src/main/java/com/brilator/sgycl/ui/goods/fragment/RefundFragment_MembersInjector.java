/*
 * Dagger members injector for RefundFragment. It holds a provider of OrderPresenterImpl, and
 * injectMembers uses it to set the fragment's package-private presenter field.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.presenter.OrderPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefundFragment_MembersInjector implements MembersInjector<RefundFragment> {
  private final Provider<OrderPresenterImpl> mOrderPresenterImplProvider;

  public RefundFragment_MembersInjector(Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    this.mOrderPresenterImplProvider = mOrderPresenterImplProvider;
  }

  public static MembersInjector<RefundFragment> create(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    return new RefundFragment_MembersInjector(mOrderPresenterImplProvider);
  }

  @Override
  public void injectMembers(RefundFragment instance) {
    // Asks the provider for an instance on each injection; whether that instance is shared or new
    // depends on the provider's binding.
    injectMOrderPresenterImpl(instance, mOrderPresenterImplProvider.get());
  }

  /**
   * Static, so a component can set the field directly with an instance it already holds.
   */
  public static void injectMOrderPresenterImpl(
      RefundFragment instance, OrderPresenterImpl mOrderPresenterImpl) {
    instance.mOrderPresenterImpl = mOrderPresenterImpl;
  }
}
