/*
 * Assigns the presenter field of a DeliverFragment. injectMembers takes a presenter from the
 * stored Provider and passes it to the static injectMOrderPresenterImpl, which writes the
 * package-visible field directly.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.presenter.OrderPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeliverFragment_MembersInjector implements MembersInjector<DeliverFragment> {
  private final Provider<OrderPresenterImpl> mOrderPresenterImplProvider;

  public DeliverFragment_MembersInjector(Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    this.mOrderPresenterImplProvider = mOrderPresenterImplProvider;
  }

  public static MembersInjector<DeliverFragment> create(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    return new DeliverFragment_MembersInjector(mOrderPresenterImplProvider);
  }

  @Override
  public void injectMembers(DeliverFragment instance) {
    // The Provider is asked again on each call, so whether presenters are shared depends on its
    // binding.
    injectMOrderPresenterImpl(instance, mOrderPresenterImplProvider.get());
  }

  public static void injectMOrderPresenterImpl(
      DeliverFragment instance, OrderPresenterImpl mOrderPresenterImpl) {
    instance.mOrderPresenterImpl = mOrderPresenterImpl;
  }
}
