/*
 * Shows a full-screen splash image, checks five runtime permissions, then opens HomeActivity after
 * a one-second delay. In onCreate, requestPermission runs first. If every permission is held, or
 * the device is below API 23, it schedules the delayed hand-off at once; otherwise it asks for all
 * five and onRequestPermissionsResult schedules it. Meanwhile initData posts to a start-up
 * endpoint and shows either the image URL from the JSON "data" field or the bundled bg_splash
 * drawable. initDagger then injects the user presenter and calls setUser. The HomeView callbacks
 * and back press are left empty.
 */
package com.brilator.sgycl.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.component.DaggerHomeComponent;
import com.brilator.sgycl.di.module.UserModule;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.presenter.UserPresenterImpl;
import com.brilator.sgycl.presenter.contract.UserConstract;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements UserConstract.HomeView {
    private ImageView imageView;
    /**
     * Null until initDagger's inject call assigns it through SplashActivity_MembersInjector.
     */
    @Inject
    UserPresenterImpl mUserPresenter;
    /**
     * requestPermission reads indices 0 to 4 one by one, so adding or removing an entry means
     * changing those checks too.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,//获取当前网络定位的权限
            Manifest.permission.CAMERA,//开启摄像头的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//开启读取和写入内存的权限
            Manifest.permission.READ_PHONE_STATE,//开启获取手机状态的权限
            Manifest.permission.RECORD_AUDIO,//开启录音的权限
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Safe to call before the view and injection setup below: the hand-off is posted to the
        // main thread after one second, so it cannot run until onCreate has returned and imageView
        // has been found.
        requestPermission();

        //初始化视图
        initView();
        //获取广告信息
        initData();
        //初始化注入
        initDagger();
    }

    private void initDagger() {
        // Combines the application-wide component with a UserModule bound to this activity as its
        // view; mUserPresenter only exists after inject, so setUser must stay after it.
        DaggerHomeComponent.builder()
            .appComponent(((MApplication) getApplication()).getAppComponent())
            .userModule(new UserModule(this))
            .build()
            .inject(this);

        mUserPresenter.setUser();
    }

    /**
     * Sends a parameterless POST; the default bg_splash background is used on a network error, a
     * code other than "200", an empty "data" string or unparsable JSON.
     */
    private void initData() {
        OkHttpUtils
            .post()
            .url("http://splash.example/index.php/ApiEcar/StartUp")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    imageView.setBackgroundResource(R.drawable.bg_splash);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // getString coerces non-string values, so a numeric 200 in the response
                        // also matches "200".
                        if (code.equals("200")) {
                            String data = jsonObject.getString("data");
                            if (data.isEmpty()) {
                                imageView.setBackgroundResource(R.drawable.bg_splash);
                            } else if (!isDestroyed()) {
                                Glide.with(SplashActivity.this)
                                        .load(data)
                                        .into(imageView);
                            }
                        } else {
                            imageView.setBackgroundResource(R.drawable.bg_splash);
                        }
                    } catch (JSONException e) {
                        imageView.setBackgroundResource(R.drawable.bg_splash);
                    }
                }
            });
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_main);
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is requested and the app moves
     * on.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck0 = ContextCompat.checkSelfPermission(this, permissions[0]);
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, permissions[1]);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, permissions[2]);
            int permissionCheck3 = ContextCompat.checkSelfPermission(this, permissions[3]);
            int permissionCheck4 = ContextCompat.checkSelfPermission(this, permissions[4]);

            // All five granted means no dialog: go straight to the delayed hand-off.
            if (permissionCheck0 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck1 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck2 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck3 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck4 == PackageManager.PERMISSION_GRANTED) {

                startHomeActivity();
            } else {
                // Any missing permission: one request for all five; the result moves on.
                ActivityCompat.requestPermissions(this, permissions, 321);
            }
        } else {
            startHomeActivity();
        }
    }

    /**
     * After one second, on the main thread, starts HomeActivity with empty "content" and
     * "postType" extras and closes the splash.
     */
    @SuppressLint("CheckResult")
    private void startHomeActivity() {
        // Timer runs off the main thread and delivers its tick on it; the returned Disposable is
        // not kept, which is what the CheckResult suppression covers, so nothing cancels it.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            Intent intent = new Intent(this, HomeActivity.class);
            // Empty strings rather than absent extras, so HomeActivity receives both keys with
            // blank values.
            intent.putExtra("content", "");
            intent.putExtra("postType", "");
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from HomeActivity does not
            // return here.
            finish();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Moves on once, whatever was granted.
        startHomeActivity();

        if (requestCode == 321) {
            for (int i1 = 0; i1 < permissions.length; i1++) {
                // One toast per denied entry, warning that refusing may affect the app; denying
                // camera and audio, for example, shows two toasts.
                if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("拒绝此权限可能会影响App的使用");
                }
            }
        } else if (requestCode == 322) {
            for (int i1 = 0; i1 < permissions.length; i1++) {
                if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("拒绝此权限可能会影响App的使用");
                }
            }
        } else if (requestCode == 323) {
            for (int i1 = 0; i1 < permissions.length; i1++) {
                if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("拒绝此权限可能会影响App的使用");
                }
            }
        } else if (requestCode == 324) {
            for (int i1 = 0; i1 < permissions.length; i1++) {
                if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("拒绝此权限可能会影响App的使用");
                }
            }
        } else if (requestCode == 325) {
            for (int i1 = 0; i1 < permissions.length; i1++) {
                if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("拒绝此权限可能会影响App的使用");
                }
            }
        }
    }

    /**
     * The presenter's view callbacks do nothing on the splash screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showDefault() {

    }

    @Override
    public void refreshFragment(User data) {

    }

    /**
     * Back is swallowed so the user cannot leave before the hand-off.
     */
    @Override
    public void onBackPressed() {

    }
}
