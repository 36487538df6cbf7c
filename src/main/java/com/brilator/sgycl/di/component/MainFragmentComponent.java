/*
 * Declares a FragmentScope component that depends on AppComponent and combines the ad, location
 * and service modules. It injects the home, server and ad-shop fragments and the release-post
 * activity. AdModule and LocationModule take their views through constructors, so the component's
 * builder must be handed instances of them.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.AdModule;
import com.brilator.sgycl.di.module.LocationModule;
import com.brilator.sgycl.di.module.ServiceModule;
import com.brilator.sgycl.di.scope.FragmentScope;
import com.brilator.sgycl.ui.ad.AdShopFragment;
import com.brilator.sgycl.ui.main.fragment.HomeFragment;
import com.brilator.sgycl.ui.main.fragment.ServerFragment;
import com.brilator.sgycl.ui.newadd.ReleasePostActivity;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {AdModule.class, LocationModule.class, ServiceModule.class})
public interface MainFragmentComponent {

    void inject(HomeFragment homeFragment);

    void setServerFragment(ServerFragment homeFragment);

    void setAdShopFragment(AdShopFragment adShopFragment);

    void inject(ReleasePostActivity releasePostActivity);
}
