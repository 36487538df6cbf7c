/*
 * Fills SplashActivity's injected presenter field. An instance is built around a Provider, and
 * each injectMembers call takes one presenter from that Provider and assigns it directly to the
 * activity's field.
 */
package com.brilator.sgycl.ui.splash;

import com.brilator.sgycl.presenter.UserPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<UserPresenterImpl> mUserPresenterProvider;

  public SplashActivity_MembersInjector(Provider<UserPresenterImpl> mUserPresenterProvider) {
    this.mUserPresenterProvider = mUserPresenterProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<UserPresenterImpl> mUserPresenterProvider) {
    return new SplashActivity_MembersInjector(mUserPresenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectMUserPresenter(instance, mUserPresenterProvider.get());
  }

  /**
   * Static so the presenter can be assigned without an injector instance; this works because the
   * field is package-visible and this class shares the package.
   */
  public static void injectMUserPresenter(SplashActivity instance, UserPresenterImpl mUserPresenter) {
    instance.mUserPresenter = mUserPresenter;
  }
}
