/*
 * Injects presenters into the home, server and ad-shop screens. The Ad, Location and Service
 * modules supply models and views, and the AppComponent supplies UserService, the ExceptionHandler
 * and the context. No binding is scoped, so each injection builds fresh presenters and models,
 * while the objects taken from the AppComponent are its shared singletons. HomeFragment gets the
 * ad and location presenters, ServerFragment gets the location and service presenters, and
 * AdShopFragment gets only the service presenter.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.AdModule;
import com.brilator.sgycl.di.module.AdModule_ProvideAdModelFactory;
import com.brilator.sgycl.di.module.AdModule_ProvideAdViewFactory;
import com.brilator.sgycl.di.module.LocationModule;
import com.brilator.sgycl.di.module.LocationModule_ProvideLocationModelFactory;
import com.brilator.sgycl.di.module.LocationModule_ProvideLocationViewFactory;
import com.brilator.sgycl.di.module.ServiceModule;
import com.brilator.sgycl.di.module.ServiceModule_ProvideServiceModelFactory;
import com.brilator.sgycl.di.module.ServiceModule_ProvideServiceViewFactory;
import com.brilator.sgycl.model.mm.model.LocationModel;
import com.brilator.sgycl.model.mm.model.ServiceModel;
import com.brilator.sgycl.presenter.AdPresenterImpl;
import com.brilator.sgycl.presenter.LocationPresenterImpl;
import com.brilator.sgycl.presenter.ServicePresenterImpl;
import com.brilator.sgycl.ui.ad.AdShopFragment;
import com.brilator.sgycl.ui.ad.AdShopFragment_MembersInjector;
import com.brilator.sgycl.ui.main.fragment.HomeFragment;
import com.brilator.sgycl.ui.main.fragment.HomeFragment_MembersInjector;
import com.brilator.sgycl.ui.main.fragment.ServerFragment;
import com.brilator.sgycl.ui.main.fragment.ServerFragment_MembersInjector;
import com.brilator.sgycl.ui.newadd.ReleasePostActivity;

import dagger.internal.Preconditions;

public final class DaggerMainFragmentComponent implements MainFragmentComponent {
  private AdModule adModule;

  private LocationModule locationModule;

  private ServiceModule serviceModule;

  private AppComponent appComponent;

  private DaggerMainFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Copies the four dependencies from the builder. build has already checked that none of them is
   * null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.adModule = builder.adModule;

    this.appComponent = builder.appComponent;

    this.locationModule = builder.locationModule;

    this.serviceModule = builder.serviceModule;
  }

  /**
   * The module's own provider methods supply the model and view. The service and exception handler
   * come from the AppComponent, and a null from either throws NullPointerException with the given
   * message.
   */
  private AdPresenterImpl getAdPresenterImpl() {
    return new AdPresenterImpl(
        AdModule_ProvideAdModelFactory.proxyProvideAdModel(adModule),
        AdModule_ProvideAdViewFactory.proxyProvideAdView(adModule),
        Preconditions.checkNotNull(
            appComponent.getUserService(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            appComponent.getExceptionHandler(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new LocationModel on each call, using the application object from the AppComponent,
   * so HomeFragment and ServerFragment never share a LocationModel.
   */
  private LocationModel getLocationModel() {
    return LocationModule_ProvideLocationModelFactory.proxyProvideLocationModel(
        locationModule,
        Preconditions.checkNotNull(
            appComponent.getMyContext(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private LocationPresenterImpl getLocationPresenterImpl() {
    return new LocationPresenterImpl(
        getLocationModel(),
        LocationModule_ProvideLocationViewFactory.proxyProvideLocationView(locationModule));
  }

  /**
   * Builds a new ServiceModel on each call, passing it the UserService singleton from the
   * AppComponent.
   */
  private ServiceModel getServiceModel() {
    return ServiceModule_ProvideServiceModelFactory.proxyProvideServiceModel(
        serviceModule,
        Preconditions.checkNotNull(
            appComponent.getUserService(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Built anew each time it is needed, so ServerFragment and AdShopFragment get separate
   * ServicePresenterImpl objects, each with its own ServiceModel.
   */
  private ServicePresenterImpl getServicePresenterImpl() {
    return new ServicePresenterImpl(
        getServiceModel(),
        ServiceModule_ProvideServiceViewFactory.proxyProvideServiceView(serviceModule),
        Preconditions.checkNotNull(
            appComponent.getExceptionHandler(),
            "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(HomeFragment target) {
    injectHomeFragment(target);
  }

  /**
   * Works like inject, under a different method name, for ServerFragment.
   */
  @Override
  public void setServerFragment(ServerFragment target) {
    injectServerFragment(target);
  }

  @Override
  public void setAdShopFragment(AdShopFragment target) {
    injectAdShopFragment(target);
  }

  @Override
  public void inject(ReleasePostActivity target) {}

  /**
   * Fills the fragment's fields directly. Both presenters exist before injectHomeFragment returns,
   * so the fragment can use them once inject has returned.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectMAdPresenterImpl(instance, getAdPresenterImpl());
    HomeFragment_MembersInjector.injectMLocationPresenterImpl(
        instance, getLocationPresenterImpl());
    return instance;
  }

  private ServerFragment injectServerFragment(ServerFragment instance) {
    ServerFragment_MembersInjector.injectMLocationPresenterImpl(
        instance, getLocationPresenterImpl());
    ServerFragment_MembersInjector.injectMServicePresenterImpl(
        instance, getServicePresenterImpl());
    return instance;
  }

  private AdShopFragment injectAdShopFragment(AdShopFragment instance) {
    AdShopFragment_MembersInjector.injectMServicePresenterImpl(
        instance, getServicePresenterImpl());
    return instance;
  }

  public static final class Builder {
    private AdModule adModule;

    private LocationModule locationModule;

    private ServiceModule serviceModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Every dependency is required, and build throws IllegalStateException for the first one found
     * unset, checked in the order ad, location, service, app component.
     */
    public MainFragmentComponent build() {
      if (adModule == null) {
        throw new IllegalStateException(AdModule.class.getCanonicalName() + " must be set");
      }
      if (locationModule == null) {
        throw new IllegalStateException(LocationModule.class.getCanonicalName() + " must be set");
      }
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainFragmentComponent(this);
    }

    public Builder adModule(AdModule adModule) {
      this.adModule = Preconditions.checkNotNull(adModule);
      return this;
    }

    public Builder locationModule(LocationModule locationModule) {
      this.locationModule = Preconditions.checkNotNull(locationModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
