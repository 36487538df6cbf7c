/*
 * Dagger members injector that fills the two @Inject presenter fields of ServerFragment from
 * providers. injectMembers takes one value from each provider and writes it straight into the
 * package-visible field through the static helpers, which can also be called on their own.
 */
package com.brilator.sgycl.ui.main.fragment;

import com.brilator.sgycl.presenter.LocationPresenterImpl;
import com.brilator.sgycl.presenter.ServicePresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerFragment_MembersInjector implements MembersInjector<ServerFragment> {
    private final Provider<LocationPresenterImpl> mLocationPresenterImplProvider;

    private final Provider<ServicePresenterImpl> mServicePresenterImplProvider;

    public ServerFragment_MembersInjector(
            Provider<LocationPresenterImpl> mLocationPresenterImplProvider,
            Provider<ServicePresenterImpl> mServicePresenterImplProvider) {
        this.mLocationPresenterImplProvider = mLocationPresenterImplProvider;
        this.mServicePresenterImplProvider = mServicePresenterImplProvider;
    }

    public static MembersInjector<ServerFragment> create(
            Provider<LocationPresenterImpl> mLocationPresenterImplProvider,
            Provider<ServicePresenterImpl> mServicePresenterImplProvider) {
        return new ServerFragment_MembersInjector(
                mLocationPresenterImplProvider, mServicePresenterImplProvider);
    }

    @Override
    public void injectMembers(ServerFragment instance) {
        // The location presenter is set first, then the service presenter; each call asks its
        // provider for a value, so the binding's scope decides whether that value is shared.
        injectMLocationPresenterImpl(instance, mLocationPresenterImplProvider.get());
        injectMServicePresenterImpl(instance, mServicePresenterImplProvider.get());
    }

    public static void injectMLocationPresenterImpl(
            ServerFragment instance, LocationPresenterImpl mLocationPresenterImpl) {
        instance.mLocationPresenterImpl = mLocationPresenterImpl;
    }

    public static void injectMServicePresenterImpl(
            ServerFragment instance, ServicePresenterImpl mServicePresenterImpl) {
        instance.mServicePresenterImpl = mServicePresenterImpl;
    }
}
