/*
 * Home-screen user contract: the presenter loads the user and checks its state, and the view is
 * refreshed with the resulting user.
 */
package com.brilator.sgycl.presenter.contract;

import com.brilator.sgycl.base.BaseView;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.presenter.BasePresenter;

public interface UserConstract {

    interface UserPresenter extends BasePresenter{
        void setUser();
        void checkUserState(User user);
    }

    interface HomeView extends BaseView{
        void refreshFragment(User user);
    }
}
