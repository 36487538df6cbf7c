/*
 * Assigns the presenter field of an AllOrderFragment. The injector keeps a Provider; injectMembers
 * takes a presenter from it and hands it to the static injectMOrderPresenterImpl, which writes the
 * package-visible field directly.
 */
package com.brilator.sgycl.ui.goods.fragment;

import com.brilator.sgycl.presenter.OrderPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllOrderFragment_MembersInjector implements MembersInjector<AllOrderFragment> {
  private final Provider<OrderPresenterImpl> mOrderPresenterImplProvider;

  public AllOrderFragment_MembersInjector(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    this.mOrderPresenterImplProvider = mOrderPresenterImplProvider;
  }

  public static MembersInjector<AllOrderFragment> create(
      Provider<OrderPresenterImpl> mOrderPresenterImplProvider) {
    return new AllOrderFragment_MembersInjector(mOrderPresenterImplProvider);
  }

  @Override
  public void injectMembers(AllOrderFragment instance) {
    // get() is called again on every injection, so whether fragments share a presenter depends on
    // how the Provider is bound.
    injectMOrderPresenterImpl(instance, mOrderPresenterImplProvider.get());
  }

  public static void injectMOrderPresenterImpl(
      AllOrderFragment instance, OrderPresenterImpl mOrderPresenterImpl) {
    instance.mOrderPresenterImpl = mOrderPresenterImpl;
  }
}
