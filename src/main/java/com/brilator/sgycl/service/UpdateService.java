/*
 * Background service that checks the server for a newer app version and, if the user agrees,
 * downloads and installs it. onCreate sets up a notification channel and asks VersionBiz for the
 * server version, which comes back as a message on handler. upDateApk compares version codes,
 * opens UpdateDialogActivity and registers a receiver for the confirm or cancel broadcast. On
 * confirm, downloadApk fetches the APK to apkPath with progress notifications, deletes it unless
 * its package name and signatures match the installed app, and launches the system installer.
 */
package com.brilator.sgycl.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;

import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.VersionInfo;
import com.brilator.sgycl.http.VersionBiz;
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
import java.util.Arrays;

// 检查更新并下载APK
public class UpdateService extends Service {

    /**
     * Fetched once in onCreate and used both to create the channel and to post every progress
     * notification.
     */
    private NotificationManager notificationManager;
    /**
     * Server version info delivered by the handler; the dialog text and the download URL are read
     * from it, so those steps run only after it arrives.
     */
    private VersionInfo netVersion;
    /**
     * Fixed target file for the download; getContentIntent also installs from this path.
     */
    private String apkPath;
    /**
     * Registered in upDateApk and unregistered inside its own onReceive after the first matching
     * broadcast.
     */
    private MyBroadcastReceiver receiver;
    // 通知渠道参数
    String id = "yicheshi_channel_1";
    String name = "yicheshi_channel";
    String description = "易车事的通知渠道";

    /**
     * The no-argument Handler binds to the Looper of the thread creating the service, the main
     * thread, so handleMessage can touch UI and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Codes are chosen by VersionBiz: 68 carries a VersionInfo in obj, 70 shows a
            // low-version toast and stops, and any other code just stops the service.
            switch (msg.what) {

                // 收到服务器版本信息
                case 68:
                    netVersion = (VersionInfo) msg.obj;
                    // A null payload leaves nothing to compare, so the service ends.
                    if (netVersion == null) {
                        stopSelf();
                    } else {
                        upDateApk();
                    }
                    break;
                case 70:
                    Tools.showInfo(UpdateService.this, "您的版本过低，某些功能可能无法正常使用，建议升级到最新版本");
                    stopSelf();
                    break;

                // 其他
                default:
                    stopSelf();
                    break;
            }
        }
    };


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // 8.0以上需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the frequent progress updates silent; creating a channel that
            // already exists is harmless, so this can run on every start.
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // APK保存路径
        apkPath = Const.APK_PATH + "zscx.apk";
        // 获取服务器版本
        VersionBiz.getNetVersion(Volley.newRequestQueue(this), handler);
    }

    // 更新APK
    private void upDateApk() {

        // 获取本地版本号
        int localVersion;
        // Without the local version code no comparison is possible, so a lookup failure ends the
        // service.
        try {
            localVersion = Tools.getCurrentVersionCode(this);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.handleException(e);
            stopSelf();
            return;
        }
        // 获取服务器版本号
        int netVersion1 = netVersion.getVersionCode();
        // Only a strictly greater server code leads to an update, e.g. local 12 and server 12
        // stops here, while server 13 goes on.
        if (netVersion1 <= localVersion) {
            LoggerUtils.i("更新APP", "不需要更新，当前版本号：" + localVersion + "，服务器版本号：" + netVersion1);
            stopSelf();
            return;
        }
        LoggerUtils.i("更新APP", "需要更新，当前版本号：" + localVersion + "，服务器版本号：" + netVersion1);

        // 获取intent
        Intent dialogIntent = getUpdateDialogIntent();
        // 进行后续操作
        if (dialogIntent != null && MApplication.instance != null) {

            // 创建MyBroadcastReceiver内部类，指定广播要执行什么业务
            receiver = new MyBroadcastReceiver();
            // 创建IntentFilter，指定广播接收逻辑
            IntentFilter filter = new IntentFilter();
            // The receiver is registered before the dialog starts, so an answer sent right away is
            // not missed.
            filter.addAction("com.brilator.sgycl.UPDATEAPK");
            filter.addAction("com.brilator.sgycl.CANCEL");
            // 注册广播
            registerReceiver(receiver, filter);
            // 启动Activity
            startActivity(dialogIntent);

        } else {
            // No dialog can be shown, so nothing waits for a broadcast and the service stops.
            stopSelf();
        }
    }

    /**
     * 获取自定义更新对话框的意图
     */
    private Intent getUpdateDialogIntent() {

        Intent intent = null;
        try {
            intent = new Intent(this, UpdateDialogActivity.class);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Two ideographic spaces separate the local and server version texts in the dialog.
            intent.putExtra("version", "当前版本：" + Tools.getCurrentVersionName(this) + "\u3000\u3000服务器版本：" + netVersion.getVersionName());
            intent.putExtra("content", "更新内容如下：\n" + netVersion.getContent());
            // formatFileSize turns the server's byte count into a readable size string for the
            // current locale.
            intent.putExtra("size", "大小：" + Formatter.formatFileSize(this, netVersion.getSize()));

        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.handleException(e);
        }
        return intent;
    }

    // 接收广播的广播接收者
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LoggerUtils.i("接收到广播", "action:" + intent.getAction());

            // 确认更新
            switch (intent.getAction()) {

                // 后台更新APK
                case "com.brilator.sgycl.UPDATEAPK":
                    // The download runs asynchronously; the toast tells the user it goes on in the
                    // background.
                    downloadApk();
                    Tools.showInfo(UpdateService.this, "后台开始更新");
                    break;
                // 取消更新
                case "com.brilator.sgycl.CANCEL":
                    // Cancel has no work of its own; both actions then unregister the receiver and
                    // stop the service, so only the first broadcast is acted on.
                    break;
            }

            // 反注册广播接收者
            unregisterReceiver(receiver);
            // 停止服务
            stopSelf();
        }
    }

    /**
     * 下载APK
     */
    private void downloadApk() {

        // Any exception while preparing or starting the download is logged and swallowed here.
        try {
            // 获取下载路径
            String url = netVersion.getApkDownloadUrl();
            File apkFile = new File(apkPath);
            // Parent directories are created first so the download can write the file.
            if (!apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
            // Removes any earlier APK at the same path so each update downloads afresh.
            if (apkFile.exists()) {
                apkFile.delete();
            }

            // xUtils runs the transfer off the main thread and reports through this callback, the
            // only place notificationUser is called.
            new HttpUtils().download(url,
                    apkFile.getPath(),
                    true, // 断点续传
                    true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名
                    new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                            LoggerUtils.i("开始下载", "开始下载");
                            notificationUser("开始下载", UpdateService.this.getString(R.string.app_name) + "开始下载", 0);
                        }

                        // Progress is floor(current / total × 100), e.g. 3,500,000 of 10,000,000
                        // bytes gives 35; notificationUser draws a bar only for values strictly
                        // between 0 and 100.
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // 获取下载进度
                            int progress = (int) Math.floor(current * 1.0 / total * 100);
                            LoggerUtils.i("下载进度", "total " + total + " current " + current + " isUploading " + isUploading);
                            notificationUser("正在下载", "正在下载", progress);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // A null result, or a file whose package name or signing certificates
                            // differ from the installed app, is deleted and reported as a failed
                            // download instead of being installed.
                            if (responseInfo.result == null || !hasSameSigner(responseInfo.result)) {
                                LoggerUtils.i("下载失败", "安装包签名与当前应用不一致");
                                if (responseInfo.result != null) {
                                    responseInfo.result.delete();
                                }
                                notificationUser("下载失败", "下载失败，请稍后重试", 0);
                                stopSelf();
                                return;
                            }
                            // Progress 100 makes notificationUser hide the bar and attach the
                            // install intent, so the user can still install later from the
                            // notification.
                            notificationUser("下载完成，点击安装", UpdateService.this.getString(R.string.app_name) + "下载完成，点击安装", 100);
                            // 自动安装
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // 添加这一句表示对目标应用临时授权该Uri所代表的文件 写法固定
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 7.0以上调用系统安装界面
                                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.brilator.sgycl.fileprovider", responseInfo.result);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // 7.0以下，设置intent的data和Type属性
                                intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            // The system installer takes over and the service ends; the
                            // notification stays until tapped.
                            startActivity(intent);
                            stopSelf();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failure replaces the progress notification with a retry message and
                            // stops the service.
                            ExceptionUtil.handleException(error);
                            LoggerUtils.i("下载失败", "msg: " + msg);
                            notificationUser("下载失败", "下载失败，请稍后重试", 0);
                            stopSelf();
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    // 校验下载的安装包与当前应用包名及签名一致
    @SuppressWarnings("deprecation")
    @SuppressLint("PackageManagerGetSignatures")
    private boolean hasSameSigner(File apk) {
        // Reads the archive's package name and signatures without installing it;
        // getPackageArchiveInfo returns null when the file is not a parseable APK.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive with no signatures or whose package name is not this app's.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, so the same
            // certificates in the same order are required.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.handleException(e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private void notificationUser(String ticker, String contentText, int progress) {

        // Every call builds a full notification from scratch; only the text, ticker and progress
        // differ between calls.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.app_icon_small); // 设置小图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));// 设置大图标
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(contentText);

        // Values 1 to 99 show a bar; 0 (start or failure) and 100 (done) show text only.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            // 不显示进度条
            builder.setProgress(0, 0, false);
        }
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        // 通知时间
        builder.setWhen(System.currentTimeMillis());
        // 状态栏提示文字
        builder.setTicker(ticker);

        // 8.0以上需要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(id);
        }

        // 点击时，下载完的安装，没下完的空
        builder.setContentIntent(progress >= 100 ?
                getContentIntent() :
                PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();

        // 同一个id会覆盖之前的通知
        notificationManager.notify(0, notification);
    }

    // 点击通知安装下载好的APK
    private PendingIntent getContentIntent() {

        // Builds the same installer intent as onSuccess, but from the fixed apkPath rather than
        // the File returned by the download.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件 写法固定
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // 7.0以上调用系统安装界面
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.brilator.sgycl.fileprovider", new File(apkPath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 7.0以下，设置intent的data和Type属性
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras instead of creating a new one.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {

        LoggerUtils.i("更新服务销毁", "更新服务销毁");
        super.onDestroy();
    }

    /**
     * The service is only started, never bound, so binding returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
