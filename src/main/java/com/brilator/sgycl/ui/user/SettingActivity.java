/*
 * Settings screen offering an update check, an about page and logout. The update path runs in
 * steps: a click starts VersionBiz with the Volley queue and the handler, the handler passes a
 * newer VersionInfo to upDate, upDate registers a one-shot receiver and opens the update dialog,
 * and a broadcast with the UPDATEAPK action starts downloadApk. The download reports through a
 * single notification that is replaced in place and, when complete, opens the package installer on
 * tap. netVersion, apkPath and notificationManager are filled by earlier steps and read by later
 * ones, so the steps must run in this order.
 */
package com.brilator.sgycl.ui.user;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.VersionInfo;
import com.brilator.sgycl.http.VersionBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.UpdateDialogActivity;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * setting
 *
 */
public class SettingActivity extends BaseActivity {

    /**
     * Server version from the last check; set in the handler before upDate reads it, and read
     * again by downloadApk for the download URL.
     */
    private VersionInfo netVersion;
    /**
     * Kept so onReceive can unregister the same instance that upDate registered.
     */
    private MyBroadcastReceiver receiver;
    private RequestQueue queue;
    /**
     * Assigned at the start of downloadApk; notificationUser depends on it, so it cannot run
     * before a download begins.
     */
    private NotificationManager notificationManager;
    private Notification mNotification;
    /**
     * Target file of the download, kept so getContentIntent can point the finished notification at
     * it.
     */
    private String apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        queue = Volley.newRequestQueue(this);
        // Without a logged-in user the exit row is hidden; the check runs only at creation, so a
        // logout elsewhere shows only after the screen is reopened.
        if(!MApplication.instance.getUser_2().isLogin()) findViewById(R.id.llExit).setVisibility(View.GONE);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.llUpdate:
                // The progress dialog opened here is closed by the handler on every reply,
                // whatever its code.
                Tools.showProgressDialog(this, "正在检查更新...");
                VersionBiz.getNetVersion(queue, handler);
                break;
            case R.id.llAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.llExit:
                MApplication.instance.getUser_2().logout();
                finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Tools.closeProgressDialog();
            switch (msg.what) {
                case 11:
                    Tools.showInfo(SettingActivity.this, "无法连接到网络");
                    break;
                case 12:
                    Tools.showInfo(SettingActivity.this, "无法连接到服务器，请稍后重试");
                    break;
                case 68:
                    netVersion = (VersionInfo) msg.obj;
                    upDate();
                    break;
                case 69:
                    Tools.showInfo(SettingActivity.this, "已是最新版本");
                    break;
                case 70:
                    Tools.showInfo(SettingActivity.this, "您的版本过低，请升级到最新版本后在使用");
                    break;
            }
        }
    };

    /**
     * 比对版本信息，并布局界面
     */
    private void upDate() {
        // A missing server version is reported as up to date rather than as an error.
        if (netVersion == null) {
            Tools.showInfo(this, "已是最新版本");
            return;
        }
        try {
            int packageCode = Tools.getCurrentVersionCode(SettingActivity.this);
            // Compares integer version codes, not names: server 12 against installed 12 reports up
            // to date, while server 13 opens the update dialog.
            if (netVersion.getVersionCode() <= packageCode) {
                LoggerUtils.i("更新APP", "不需要更新，当前版本号：" + packageCode + "，服务器版本号：" + netVersion.getVersionCode());
                Tools.showInfo(this, "已是最新版本");
            } else {
                LoggerUtils.i("更新APP", "需要更新，当前版本号：" + packageCode + "，服务器版本号：" + netVersion.getVersionCode());
                Intent intent = new Intent(this, UpdateDialogActivity.class);
                intent.putExtra("version", "当前版本：" + Tools.getCurrentVersionName(this) + "　　服务器版本：" + netVersion.getVersionName());
                intent.putExtra("content", "更新内容如下：\n" + netVersion.getContent());
                intent.putExtra("size", "大小：" + Formatter.formatFileSize(this, netVersion.getSize()));
                // Registered before the dialog starts so its reply cannot arrive while nothing is
                // listening; either action ends with the receiver unregistered.
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.brilator.sgycl.UPDATEAPK");
                filter.addAction("com.brilator.sgycl.CANCEL");
                receiver = new MyBroadcastReceiver();
                registerReceiver(receiver, filter);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure in the version lookup or registration is passed to ExceptionUtil; the
            // progress dialog is already closed and no message is shown.
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * downloads the apk and shows the progress as a notification
     */
    private void downloadApk() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        apkPath = Const.APK_PATH + "zscx.apk";
        try {
            File apk = new File(apkPath);
            // The file name is fixed, so the folder is created if needed and an old file is
            // deleted before each new download.
            if (!apk.getParentFile().exists()) apk.getParentFile().mkdirs();
            if (apk.exists()) apk.delete();
            HttpUtils utils = new HttpUtils();
            utils.download(netVersion.getApkDownloadUrl(), apk.getPath(), true, true, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    LoggerUtils.i("开始下载", "开始下载");
                    notificationUser("开始下载", getString(R.string.app_name) + "开始下载", 0);
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Percentage rounded down: 2,500,000 of 10,000,000 bytes gives 25.
                    int progress = (int) Math.floor(1.0 * current / total * 100);
                    LoggerUtils.i("下载进度", "total " + total + " current " + current + " isUploading " + isUploading);
                    notificationUser("正在下载", "正在下载", progress);
                }

                @Override
                public void onSuccess(ResponseInfo<File> response) {
                    // Progress 100 makes the notification open the installer on tap, while the
                    // installer is also launched at once below.
                    notificationUser("下载完成，点击安装", getString(R.string.app_name) + "下载完成，点击安装", 100);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(response.result), "application/vnd.android.package-archive");
                    startActivity(intent);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ExceptionUtil.handleException(error);
                    LoggerUtils.i("下载失败", "msg: " + msg);
                    notificationUser("下载失败", "下载失败，请稍后重试", 0);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    private void notificationUser(String ticker, String contentText, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.app_icon_small).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon)).setContentTitle(getString(R.string.app_name)).setContentText(contentText);
        // A bar appears only for 1 to 99; at 0 and 100 setProgress(0, 0, false) removes it, so
        // start, failure and completion show plain text.
        if (progress > 0 && progress < 100) builder.setProgress(100, progress, false);
        else builder.setProgress(0, 0, false);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(ticker);
        // Only a finished download points at the APK; every other state gets a PendingIntent
        // around an empty Intent.
        PendingIntent pendingIntent = progress >= 100 ? getContentIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        mNotification = builder.build();
        // The fixed id 0 makes each call replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, mNotification);
    }

    private PendingIntent getContentIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Rebuilds the URI from apkPath, so downloadApk must already have set it to the file it
        // wrote.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoggerUtils.i("接收到广播", "action:" + intent.getAction());
            // Only the UPDATEAPK action starts the download; the cancel action just falls through
            // to unregistering.
            if (intent.getAction().equals("com.brilator.sgycl.UPDATEAPK")) {
                downloadApk();
                Tools.showInfo(SettingActivity.this, "后台开始更新");
            }
            // Unregistered after the first broadcast of either action, so each registration in
            // upDate serves one reply.
            unregisterReceiver(receiver);
        }
    }
}
