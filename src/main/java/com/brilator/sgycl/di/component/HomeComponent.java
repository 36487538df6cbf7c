/*
 * Declares a UserScope component that depends on AppComponent and uses UserModule to inject the
 * splash activity and the home activity.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.UserModule;
import com.brilator.sgycl.di.scope.UserScope;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.splash.SplashActivity;

import dagger.Component;

@UserScope
@Component(dependencies = AppComponent.class,modules = UserModule.class)
public interface HomeComponent {

     void inject(SplashActivity splashActivity);
     void set(HomeActivity homeActivity);
}
