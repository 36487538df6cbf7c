/*
 * Keeps three tab fragments in one list and shows one at a time by hiding the rest within a single
 * transaction. A checked radio button is mapped to its child position in the tab bar, and that
 * position indexes the list. Fragments are tagged "tab" plus their index, which lets a recreated
 * activity pick up the ones the fragment manager kept. The presenter is injected before the login
 * check that uses it.
 */
package com.brilator.sgycl.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.component.DaggerHomeComponent;
import com.brilator.sgycl.di.module.UserModule;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.presenter.UserPresenterImpl;
import com.brilator.sgycl.presenter.contract.UserConstract;
import com.brilator.sgycl.ui.main.fragment.HomeFragment;
import com.brilator.sgycl.ui.main.fragment.ServerFragment;
import com.brilator.sgycl.ui.user.fragment.UserFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The main screen: a bottom tab bar over the main fragments. On start it checks the current
 * user's login state with the server; the presenter merges the server's details into the user.
 */
public class HomeActivity extends BaseActivity implements UserConstract.HomeView {

    @Inject
    UserPresenterImpl mUserPresenter;

    /**
     * One fragment per tab, in the order of the tab bar's buttons.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        DaggerHomeComponent.builder()
                .appComponent(((MApplication) getApplication()).getAppComponent())
                .userModule(new UserModule(this))
                .build()
                .set(this);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tab);
        // The index is the button's position among the RadioGroup's children, so the buttons must
        // be direct children in the same order as the list.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        // Reusing a fragment found under its tag avoids adding a second copy over one restored
        // after recreation.
        fragments.add(restoredTab(0, HomeFragment.newInstance()));
        fragments.add(restoredTab(1, ServerFragment.newInstance()));
        fragments.add(restoredTab(2, UserFragment.newInstance()));
        showTab(0);

        User user = MApplication.instance.getUser_2();
        if (user.isLogin()) {
            mUserPresenter.checkUserState(user);
        }
    }

    private Fragment restoredTab(int index, Fragment fallback) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("tab" + index);
        return f != null ? f : fallback;
    }

    private void showTab(int index) {
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : fragments) {
            // Only fragments already added can be hidden; for example, showing index 2 for the
            // first time hides tabs 0 and 1 if they were added, then adds tab 2 with tag "tab2".
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment, "tab" + index);
        }
        transaction.commit();
    }

    @Override
    public void refreshFragment(User user) {
        // Stores the user the presenter hands back as the application's current user.
        MApplication.instance.setUser(user);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showDefault() {

    }

    @Override
    public void dismissLoading() {

    }
}
