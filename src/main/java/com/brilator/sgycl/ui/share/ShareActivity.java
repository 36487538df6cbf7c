/*
 * Builds an invitation link by appending the member id stored under "mid" in MApplication.SP to a
 * fixed URL. It hands that link to WXShare with a title, a description and the app icon. The
 * friends option passes 0 and the moments option passes 1 as the share target flag.
 */
package com.brilator.sgycl.ui.share;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.util.WXShare;

/**
 * 加盟代理：把带会员号的加盟链接分享到微信好友或朋友圈
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The member id is appended right after "mid=". With none stored, the link ends in an empty
     * value.
     */
    String url = "http://www.member-portal.example/sgyclApp/index.php/H5/Index/dljy_jmdl.html?mid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.share_tv_friends).setOnClickListener(this);
        findViewById(R.id.share_tv_circle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.share_tv_friends:
                share(0);
                break;
            case R.id.share_tv_circle:
                share(1);
                break;
        }
    }

    private void share(int flag) {
        new WXShare(this).shareUrl(flag, this, url + MApplication.SP.getString("mid", ""), "加盟代理",
                "邀请好友加入会员", BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
    }
}
