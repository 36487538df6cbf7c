/*
 * Base for fragments that supply a layout id and an init() hook: onCreateView inflates the layout
 * into mRootView, then onViewCreated calls init(), so subclasses can look up views there.
 * setupAppComponent() gets the dependency component from the application object.
 */
package com.brilator.sgycl.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.component.AppComponent;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied from any container.
        mRootView = View.inflate(getActivity(), setLayoutId(), null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set mRootView, so subclass init() can find views through it.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract int setLayoutId();

    public abstract void init();

    /**
     * Works only while attached to an activity whose application is an MApplication; otherwise the
     * cast or getActivity() fails.
     */
    public AppComponent setupAppComponent() {
        return ((MApplication) getActivity().getApplication()).getAppComponent();
    }
}
