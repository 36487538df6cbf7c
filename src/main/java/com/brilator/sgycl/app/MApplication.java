/*
 * Sets up app-wide state when the process starts: a static handle to itself, a static preference
 * helper, the image loader and a blank user. The dependency graph is built lazily on the first
 * getAppComponent call. The user and the last location are plain fields that any screen can read
 * or replace.
 */
package com.brilator.sgycl.app;

import android.app.Application;

import com.brilator.sgycl.di.component.AppComponent;
import com.brilator.sgycl.di.component.DaggerAppComponent;
import com.brilator.sgycl.di.module.AppModule;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the app-wide graph, the preference store "sgycl" (shared with Tools), the
 * current user and the last known location.
 */
public class MApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static MApplication instance;
    public static SPUtils SP;

    private AppComponent appComponent;
    private User user;
    private LocationPoint location;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SP = new SPUtils(this, "sgycl");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Starts with a blank user, so getUser_2 returns non-null unless setUser is given null.
        user = new User();
    }

    public AppComponent getAppComponent() {
        if (appComponent == null) {
            // Built on the first call and reused afterwards; the module is handed this
            // application.
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        }
        return appComponent;
    }

    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Null until setLocation is first called.
     */
    public LocationPoint getLocation() {
        return location;
    }

    public void setLocation(LocationPoint location) {
        this.location = location;
    }
}
