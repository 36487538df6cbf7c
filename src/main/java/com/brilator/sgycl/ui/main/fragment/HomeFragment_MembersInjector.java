/*
 * Fills the two presenter fields of HomeFragment from providers: injectMembers takes one instance
 * from each provider, first the ad presenter and then the location presenter, and assigns it
 * through the matching static inject method. The static methods can also set a single field on
 * their own.
 */
package com.brilator.sgycl.ui.main.fragment;

import com.brilator.sgycl.presenter.AdPresenterImpl;
import com.brilator.sgycl.presenter.LocationPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<AdPresenterImpl> mAdPresenterImplProvider;
  private final Provider<LocationPresenterImpl> mLocationPresenterImplProvider;

  public HomeFragment_MembersInjector(
      Provider<AdPresenterImpl> mAdPresenterImplProvider,
      Provider<LocationPresenterImpl> mLocationPresenterImplProvider) {
    this.mAdPresenterImplProvider = mAdPresenterImplProvider;
    this.mLocationPresenterImplProvider = mLocationPresenterImplProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<AdPresenterImpl> mAdPresenterImplProvider,
      Provider<LocationPresenterImpl> mLocationPresenterImplProvider) {
    return new HomeFragment_MembersInjector(
        mAdPresenterImplProvider, mLocationPresenterImplProvider);
  }

  /**
   * get is called on both providers on every call, so whether a fragment receives a fresh or a
   * shared presenter depends on each provider.
   */
  @Override
  public void injectMembers(HomeFragment instance) {
    injectMAdPresenterImpl(instance, mAdPresenterImplProvider.get());
    injectMLocationPresenterImpl(instance, mLocationPresenterImplProvider.get());
  }

  /**
   * Writes the field directly, so mAdPresenterImpl must be visible from this package.
   */
  public static void injectMAdPresenterImpl(
      HomeFragment instance, AdPresenterImpl mAdPresenterImpl) {
    instance.mAdPresenterImpl = mAdPresenterImpl;
  }

  public static void injectMLocationPresenterImpl(
      HomeFragment instance, LocationPresenterImpl mLocationPresenterImpl) {
    instance.mLocationPresenterImpl = mLocationPresenterImpl;
  }
}
