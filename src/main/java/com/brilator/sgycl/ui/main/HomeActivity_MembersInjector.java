/*
 * create and the constructor only keep the provider; nothing is fetched from it until
 * injectMembers, which takes one instance per call.
 */
package com.brilator.sgycl.ui.main;

import com.brilator.sgycl.presenter.UserPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected mUserPresenter field on a HomeActivity from a provider.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<UserPresenterImpl> mUserPresenterProvider;

  public HomeActivity_MembersInjector(Provider<UserPresenterImpl> mUserPresenterProvider) {
    this.mUserPresenterProvider = mUserPresenterProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<UserPresenterImpl> mUserPresenterProvider) {
    return new HomeActivity_MembersInjector(mUserPresenterProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectMUserPresenter(instance, mUserPresenterProvider.get());
  }

  /**
   * Static and separate from the provider, so an already-built presenter can be assigned directly;
   * it works only from the activity's package, since the field is not private.
   */
  public static void injectMUserPresenter(HomeActivity instance, UserPresenterImpl mUserPresenter) {
    instance.mUserPresenter = mUserPresenter;
  }
}
