/*
 * Supplies user data. getUser loads the saved user on a background thread and hands it to the
 * application. The two checkUserState variants post the phone number and cookie to the same check
 * endpoint, one through Retrofit and one through a raw OkHttp call with its own signed form body.
 * getUserInfo fetches the profile by phone number.
 */
package com.brilator.sgycl.model.mm.model;

import android.annotation.SuppressLint;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.BaseBean;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.entity.UserInfo;
import com.brilator.sgycl.http.UserService;
import com.brilator.sgycl.presenter.UserPresenterImpl;
import com.brilator.sgycl.util.Tools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserModel {

    @SuppressLint("CheckResult")
    public void getUser(MApplication application){
        Observable
                .create(new ObservableOnSubscribe<User>() {
                    @Override
                    public void subscribe(ObservableEmitter<User> e) throws Exception {
                        // Looks up the stored user by the phone number saved in shared
                        // preferences. When none is found, a new User carrying only that number is
                        // emitted, so the subscriber always receives a non-null user.
                        User user = Tools.getUserToDB(Tools.getSharedPreferencesValue
                                ("phone"));
                        if (user == null){
                            user = new User();
                            user.setTel(Tools.getSharedPreferencesValue
                                    ("phone"));
                        }
                        e.onNext(user);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> application.setUser(user));
    }


    public Observable<BaseBean<User>> checkUserState(User user, UserService userService) {
        return userService.checkUser(user.getTel(),user.getCookie());
    }

    public void checkUserState(User user, OkHttpClient client, final UserPresenterImpl.BaseCallBack callBack) {

        // enqueue runs the call asynchronously, and both callbacks arrive on OkHttp's worker
        // thread, not the main thread.
        client.newCall(buildReqeust(user)).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBack.onSuccess(response);
            }
        });
    }

    private Request buildReqeust(User user) {
        RequestBody body = buildPostBody(user);
        return new Request.Builder()
                .url("http://api.example/apiEcar/randChakan.php")
                .method("POST", body)
                .build();
    }

    private RequestBody buildPostBody(User user) {
        // Each body gets a fresh UUID reqid and its signature from Tools.getCode, the same pair
        // VersionBiz sends, followed by tel and the cookie as rand.
        String reqid = UUID.randomUUID().toString();
        return new FormBody.Builder()
                .add("reqid", reqid)
                .add("sign", Tools.getCode(reqid))
                .add("tel",user.getTel())
                .add("rand",user.getCookie())
                .build();
    }

    public Observable<UserInfo<User>> getUserInfo(User user, UserService userService) {
        return userService.getUserInfo(user.getTel());
    }
}
