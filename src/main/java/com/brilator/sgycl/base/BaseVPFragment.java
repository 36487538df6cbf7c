package com.brilator.sgycl.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments that are pages of a ViewPager. The layout of getLayoutId() is inflated
 * into view once, then initView() and loadData() run; the view is kept when the fragment's view
 * is destroyed and handed out again. The fragment is registered with EventBus while its view
 * lives.
 */
public abstract class BaseVPFragment extends Fragment {
    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view survives onDestroyView, so paging back reuses it, and initView and loadData run
        // only when it is first created.
        if (view == null) {
            // attachToRoot is false because the pager adds the returned view itself.
            view = inflater.inflate(getLayoutId(), container, false);
            initView();
            loadData();
        }
        // Registering on each onCreateView pairs with unregistering in onDestroyView, so the
        // fragment is registered once per view lifetime.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void loadData();
}
