/*
 * Supplies LocationPresenterImpl to Dagger by holding one provider for the model and one for the
 * view, and building a new presenter from fresh provider values on each get().
 */
package com.brilator.sgycl.presenter;

import com.brilator.sgycl.model.mm.model.LocationModel;
import com.brilator.sgycl.presenter.contract.LoactionConstract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPresenterImpl_Factory implements Factory<LocationPresenterImpl> {
  private final Provider<LocationModel> locationModelProvider;

  private final Provider<LoactionConstract.LocationView> locationViewProvider;

  public LocationPresenterImpl_Factory(
      Provider<LocationModel> locationModelProvider,
      Provider<LoactionConstract.LocationView> locationViewProvider) {
    this.locationModelProvider = locationModelProvider;
    this.locationViewProvider = locationViewProvider;
  }

  @Override
  public LocationPresenterImpl get() {
    // The model comes first, then the view, matching the presenter constructor.
    return new LocationPresenterImpl(locationModelProvider.get(), locationViewProvider.get());
  }

  /**
   * Static creator equivalent to calling the constructor with the same two providers.
   */
  public static LocationPresenterImpl_Factory create(
      Provider<LocationModel> locationModelProvider,
      Provider<LoactionConstract.LocationView> locationViewProvider) {
    return new LocationPresenterImpl_Factory(locationModelProvider, locationViewProvider);
  }
}
