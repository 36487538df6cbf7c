/*
 * Injects a UserPresenterImpl into the splash and home activities. UserModule supplies the model
 * and view, and the AppComponent supplies the context, UserService, Gson and OkHttpClient. Nothing
 * is scoped here, so every inject or set call builds a new presenter, while the objects taken from
 * the AppComponent are its shared singletons.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.UserModule;
import com.brilator.sgycl.di.module.UserModule_ProvideHomeViewFactory;
import com.brilator.sgycl.di.module.UserModule_ProvideUserModelFactory;
import com.brilator.sgycl.presenter.UserPresenterImpl;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.main.HomeActivity_MembersInjector;
import com.brilator.sgycl.ui.splash.SplashActivity;
import com.brilator.sgycl.ui.splash.SplashActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerHomeComponent implements HomeComponent {
  private UserModule userModule;

  private AppComponent appComponent;

  private DaggerHomeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.userModule = builder.userModule;

    this.appComponent = builder.appComponent;
  }

  /**
   * Argument order follows the UserPresenterImpl constructor. Each checkNotNull throws a
   * NullPointerException with the given message if the AppComponent returns null.
   */
  private UserPresenterImpl getUserPresenterImpl() {
    return new UserPresenterImpl(
        UserModule_ProvideUserModelFactory.proxyProvideUserModel(userModule),
        Preconditions.checkNotNull(
            appComponent.getMyContext(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getUserService(),
            "Cannot return null from a non-@Nullable component method"),
        UserModule_ProvideHomeViewFactory.proxyProvideHomeView(userModule),
        Preconditions.checkNotNull(
            appComponent.getGson(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getClient(),
            "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(SplashActivity target) {
    injectSplashActivity(target);
  }

  /**
   * Performs the same injection as inject, but for HomeActivity under the name set; the activity
   * receives its own presenter, not the one given to SplashActivity.
   */
  @Override
  public void set(HomeActivity target) {
    injectHomeActivity(target);
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectMUserPresenter(instance, getUserPresenterImpl());
    return instance;
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectMUserPresenter(instance, getUserPresenterImpl());
    return instance;
  }

  public static final class Builder {
    private UserModule userModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both dependencies are required, and build throws IllegalStateException naming whichever one
     * was never set.
     */
    public HomeComponent build() {
      if (userModule == null) {
        throw new IllegalStateException(UserModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    /**
     * checkNotNull rejects a null module here, so the error surfaces at the setter instead of
     * later in build.
     */
    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
