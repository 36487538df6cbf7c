/*
 * Dagger members injector that fills the fragment's mServicePresenterImpl field. create wraps a
 * provider, and injectMembers takes one presenter from it and hands it to the static
 * injectMServicePresenterImpl, which assigns the field directly, so that field must be reachable
 * from this package.
 */
package com.brilator.sgycl.ui.ad;

import com.brilator.sgycl.presenter.ServicePresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

// 本类是  Dagger 生成的源代码
@SuppressWarnings({"unchecked","rawtypes"})
public final class AdShopFragment_MembersInjector implements MembersInjector<AdShopFragment>{
  private final Provider<ServicePresenterImpl> mServicePresenterImplProvider;

  public AdShopFragment_MembersInjector(Provider<ServicePresenterImpl> mServicePresenterImplProvider) {  
    this.mServicePresenterImplProvider = mServicePresenterImplProvider;
  }

  public static MembersInjector<AdShopFragment> create(Provider<ServicePresenterImpl> mServicePresenterImplProvider) {  
    return new AdShopFragment_MembersInjector(mServicePresenterImplProvider);
  }

  @Override
  public void injectMembers(AdShopFragment instance) {  
    // Provider.get runs once for each injection, so whether fragments share one presenter depends
    // on the provider's binding.
    injectMServicePresenterImpl(instance, mServicePresenterImplProvider.get());
  }

  public static void injectMServicePresenterImpl(AdShopFragment instance, ServicePresenterImpl mServicePresenterImpl) {  
    instance.mServicePresenterImpl = mServicePresenterImpl;
  }
}
