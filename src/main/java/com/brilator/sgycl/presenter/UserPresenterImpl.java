/*
 * Loads and refreshes the signed-in user for the home screen. checkUserState picks one of two
 * paths by user type: a TYPE_USER user is checked with a raw OkHttp call whose JSON body must
 * carry code 200, and any other user is checked through a UserService observable whose result
 * first fills in survey fields. Both paths then fetch user info on the io scheduler and observe it
 * on the Android main thread. The first returned record is merged into the User object the caller
 * passed in, the view is refreshed and login() is called on it. Failures on either path are not
 * passed to the view, so a failed check leaves the user and the view unchanged.
 */
package com.brilator.sgycl.presenter;

import com.google.gson.Gson;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.entity.UserInfo;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.model.mm.model.UserModel;
import com.brilator.sgycl.presenter.contract.UserConstract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenterImpl implements UserConstract.UserPresenter {

    /**
     * Does the actual requests and loading; every method here hands its work to it.
     */
    private UserModel mUserModel;
    /**
     * Passed to the model only by setUser.
     */
    private MApplication mContext;
    /**
     * Used only by the TYPE_USER check in requestGeneral.
     */
    private OkHttpClient mClient;
    /**
     * Used by the survey-state check and by both user-info fetches.
     */
    private UserService mUserService;
    /**
     * Receives the merged user in mergeUser.
     */
    private UserConstract.HomeView mHomeView;


    /**
     * Dagger calls this through UserPresenterImpl_Factory, which supplies each argument from its
     * own provider.
     */
    @Inject
    public UserPresenterImpl(UserModel userModel, MApplication mApplication, UserService userService, UserConstract.HomeView homeView, Gson gson, OkHttpClient okHttpClient) {
        this.mUserModel = userModel;
        this.mContext = mApplication;
        this.mUserService = userService;
        this.mHomeView = homeView;
        this.mClient = okHttpClient;
    }


    /**
     * Nothing is returned from the model call or passed to the view here.
     */
    @Override
    public void setUser() {
        mUserModel.getUser(mContext);
    }


    /**
     * The given user object is mutated in place by convertUser and mergeUser, so any caller
     * holding it sees the updated fields.
     */
    @Override
    public void checkUserState(final User user) {

        // Only TYPE_USER takes the OkHttp path; every other type goes through requestSurveyState.
        if (user.getType() == User.TYPE_USER) {
            requestGeneral(user, new BaseCallBack() {
                @Override
                public void onSuccess(Response response) {
                    // Responses with a status outside 200-299 are dropped without notice, and
                    // their body is never read.
                    if (response.isSuccessful()) {
                        try {
                            // string() consumes the body, so it can be read only once. A body that
                            // is not JSON or has no integer "code" throws JSONException, which is
                            // only printed.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The JSON code, not the HTTP status, gates the fetch: an HTTP 200
                            // carrying code 500 stops here.
                            if (jsonObject.getInt("code") == 200) {
                                // Subscribing on io and observing on the main thread makes
                                // mergeUser and its view refresh run on the main thread.
                                mUserModel.getUserInfo(user, mUserService)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<UserInfo<User>>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(UserInfo<User> userUserInfo) {
                                                // Only the first element of the returned list is
                                                // used; an empty list is skipped.
                                                if (!userUserInfo.getData().isEmpty()) {
                                                    mergeUser(user, userUserInfo.getData().get(0));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Failures of the raw call are not reported anywhere.
                @Override
                public void onError(Call call, Throwable throwable) {

                }
            });
        } else {
            requestSurveyState(user);
        }


    }

    /**
     * Copies only carnum, framenum, enginenum and imgurl from the fetched record and leaves every
     * other field of the caller's user as it was. The view is refreshed before login() runs on the
     * updated user.
     */
    private void mergeUser(User user, User user1) {

        user.setCarnum(user1.getCarnum());

        user.setFramenum(user1.getFramenum());

        user.setEnginenum(user1.getEnginenum());

        user.setImgurl(user1.getImgurl());

        mHomeView.refreshFragment(user);

        user.login();

    }

    /**
     * Hands the user, the OkHttp client and the callback to the model, which issues the call.
     */
    private void requestGeneral(final User user, final BaseCallBack callBack) {
        mUserModel.checkUserState(user, mClient, callBack);
    }

    /**
     * Chains two requests: the state response is folded into the user first, and only then is user
     * info fetched for it.
     */
    private void requestSurveyState(final User user) {
        mUserModel.checkUserState(user, mUserService)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<User> userBaseBean) {

                        // convertUser mutates and returns the same object, so user1 and user are
                        // one instance.
                        User user1 = convertUser(user, userBaseBean.getData());

                        mUserModel.getUserInfo(user1, mUserService)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<UserInfo<User>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(UserInfo<User> userUserBaseBean) {

                                        // Merges into the original user, which already holds the
                                        // survey fields set by convertUser. An empty list is
                                        // skipped.
                                        if (!userUserBaseBean.getData().isEmpty()) {
                                            mergeUser(user, userUserBaseBean.getData().get(0));
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps the response record onto the local user: its name becomes surveyName, its surveyId
     * becomes id, and tel is copied. Returns the same instance that was passed in.
     */
    private User convertUser(User user, User user1) {
        user.setSurveyName(user1.getName());
        user.setId(user1.getSurveyId());
        user.setTel(user1.getTel());
        return user;
    }

    /**
     * Callback for the raw OkHttp state check. onSuccess receives the Response itself, and
     * checkUserState still tests its status.
     */
    public interface BaseCallBack {
        void onSuccess(Response response);

        void onError(Call call, Throwable throwable);
    }

}
