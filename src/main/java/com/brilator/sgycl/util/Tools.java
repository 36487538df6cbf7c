/*
 * Static Android helpers used across the app: toasts, notifications, dialogs, saving and JPEG
 * compression of images, key-value caching in SharedPreferences, a local database cache of the
 * user and their photos, image-source and permission prompts, hiding the soft keyboard, input
 * checks and a network check. Most methods stand alone and reach system services either through a
 * passed Context or through the application-wide MApplication.instance, which must already be set
 * when those methods run. The only shared mutable state is the static progressDialog, written by
 * showProgressDialog and cleared by closeProgressDialog or by the dialog's own cancel listener.
 * compressPhotos drives compressBmpToFile on a worker thread and reports completion through a
 * Handler. saveUserToDB and getUserToDB pair a user row with its photo rows, and each ad save
 * method shares its preference file name and key layout with the matching get method.
 */
package com.brilator.sgycl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.PhotoInfoDao;
import com.brilator.sgycl.db.UserDao;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Tools {
    // 进度对话框
    private static Dialog progressDialog;

    /**
     * Toast提示
     *
     * @param context
     * @param info 提示内容
     */
    public static void showInfo(Context context, String info) {
        // Uses the short duration, so longer texts may be cut off before they are read.
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取软件版本名称
     *
     * @param context
     * @return String 版本名称
     */
    public static String getCurrentVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 request only the basic package record; an unknown package name surfaces as the
        // declared NameNotFoundException rather than a null result.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String info = packageInfo.versionName;
        return info;
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return int 版本号
     */
    public static int getCurrentVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Same lookup as getCurrentVersionName but returns the integer build number, which is the
        // value to compare when ordering builds.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        int info = packageInfo.versionCode;
        return info;
    }

    /**
     * 发送通知
     *
     * @param context
     * @param notificationId 消息的唯一标识 注意是唯一
     * @param ticker         提示信息
     * @param content        消息内容
     * @param intent         传递数据的intent
     */
    public static void sendNotification(Context context, int notificationId, String ticker, String content, Intent intent) {
        // The builder gets its title from the app name and its text from content, while ticker is
        // shown only as the brief status-bar text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.app_icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content);
        // Auto-cancel removes the notification once the user taps it, so no separate
        // clearNotification call is needed after a tap.
        mBuilder.setAutoCancel(true);
        //获取消息到来的大概时间
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(ticker);
        //当点击消息时就会向系统发送intent
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        //设置震动声音等 -1为系统默认
        notification.defaults = Notification.DEFAULT_ALL;
        //管理器根据id发送消息
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id that is already shown replaces that notification instead of
        // adding a second one.
        notificationManager.notify(notificationId, notification);

    }

    /**
     * 取消对应唯一标识的消息
     *
     * @param notificationId 唯一标识
     */
    public static void clearNotification(int notificationId) {
        // Any failure from the notification service is passed to ExceptionUtil, so callers never
        // see an exception from this method.
        try {
            //获取通知管理器
            NotificationManager notificationManager = (NotificationManager) MApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            //调用通知管理器将对应唯一标识的通知取消掉
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * 清除所有通知
     */
    public static void clearNotificationAll() {
        //获取通知管理器
        NotificationManager notificationManager = (NotificationManager) MApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        //调用通知管理器将通知全部取消
        notificationManager.cancelAll();
    }

    /**
     * 显示进度对话框
     *
     * @param context
     * @param message 显示的消息
     */
    public static void showProgressDialog(Context context, String message) {
        // The new dialog replaces whatever the shared field held before, so only the most recent
        // progress dialog can be closed by closeProgressDialog.
        progressDialog = new AlertDialog.Builder(context).create();
        // 点击屏幕时不消失
        progressDialog.setCanceledOnTouchOutside(false);
        // The listener clears the shared field when the dialog is cancelled by the back key, so a
        // later closeProgressDialog finds null and does nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                    System.gc();
                }
            }
        });
        // show() must come before setContentView on the window, because an AlertDialog installs
        // its own layout when first shown and would overwrite a replacement set earlier.
        progressDialog.show();
        View inflateView = View.inflate(context, R.layout.dialog_progress, null);
        TextView textView = (TextView) inflateView.findViewById(R.id.tvMessage);
        // Prefixing an empty string turns a null message into the text "null" instead of passing
        // null to setText.
        textView.setText("" + message);
        progressDialog.getWindow().setContentView(inflateView);
    }

    /**
     * 关闭进度对话框
     */
    public static void closeProgressDialog() {
        // The null check makes repeated calls harmless, including calls made when no dialog was
        // ever shown.
        if (null != progressDialog) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * 保存bitmap图片
     *
     * @param bitmap
     * @param bitmapName 文件名
     */
    public static String saveBitmapToFile(Bitmap bitmap, String bitmapName, String fileExt) {
        // The file lives directly in Const.IMG_PATH, so for name "avatar" and extension "png" the
        // result is that directory plus "avatar.png"; an existing file of that name is replaced.
        File f = new File(Const.IMG_PATH, bitmapName + "." + fileExt);
        LoggerUtils.i("存放目录", Const.IMG_PATH + bitmapName + "." + fileExt);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            if (f.exists()) {
                f.delete();
                f.createNewFile();
            } else {
                f.createNewFile();
            }
        } catch (IOException e) {
            ExceptionUtil.handleException(e);
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Only the exact lowercase extension "png" selects PNG; any other value, including
            // "PNG" or "jpeg", is written as JPEG. Quality 100 has no effect for PNG, which is
            // lossless.
            if (fileExt.equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            fOut.flush();
            fOut.close();
            LoggerUtils.i("保存用户头像", "已保存");
        } catch (FileNotFoundException e) {
            ExceptionUtil.handleException(e);
            // Failure is reported as the four-letter string "null", not a null reference, so
            // callers must compare against that text.
            return "null";
        } catch (IOException e) {
            ExceptionUtil.handleException(e);
            return "null";
        }
        // On success the full path of the written file is returned, and the bitmap itself is left
        // unrecycled for the caller.
        return f.getPath();
    }

    /**
     * 将指定位图进行压缩小于600kb
     *
     * @param pathName 图片本地地址
     */
    public static File compressBmpToFile(String pathName) {
        // A missing source path yields null without creating any output file.
        if (new File(pathName).exists()) {
            Bitmap bitmap = null;
            File f = null;

            try {
                bitmap = BitmapFactory.decodeFile(pathName);
                // A random number below 1000 is joined with the current time in milliseconds, so
                // two calls in the same millisecond only collide if they also draw the same
                // number.
                f = new File(Const.IMG_PATH + "IMG" + new Random().nextInt(1000) + System.currentTimeMillis() + ".jpg");
                LoggerUtils.i("文件路径", "path:" + f.getPath());
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                if (f.exists()) {
                    f.delete();
                    f.createNewFile();
                } else {
                    f.createNewFile();
                }
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                //根据图片大小确定压缩比例
                double scale = Const.MAX_IMG_SIZE / Double.valueOf(new File(pathName).length());
                if (scale < 1) {
                    scale = scale * 100;
                } else {
                    scale = 100;
                }
                // Compressing into memory first means the output file is written in one go only
                // after encoding succeeds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, ((int) scale), outStream);
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(outStream.toByteArray());
                fos.flush();
                fos.close();
                // 回收位图
                if (!bitmap.isRecycled()) {
                    // The decoded bitmap is owned by this method, so it is recycled here once its
                    // bytes have been written.
                    bitmap.recycle();
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
                // Any exception, including the null pointer raised when decodeFile cannot decode
                // the source, ends in a null result.
                return null;
            }
            return f;
        }
        return null;
    }

    /**
     * 图片压缩到小于600k
     *
     * @param photos  图片的path列表
     * @param handler 线程类
     */
    public static void compressPhotos(final ArrayList<PhotoInfo> photos, final Handler handler) {
        // An empty or null list still sends message 56, so the caller's handler gets the same
        // completion signal whether or not any work was done.
        if (photos == null || photos.size() == 0) {
            handler.sendEmptyMessage(56);
            return;
        }

        // The photo objects are updated in place from this worker thread, so the caller should
        // read their paths and states only after message 56 arrives, which the Handler delivers on
        // its own looper thread.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < photos.size(); i++) {
                    LoggerUtils.i("压缩图片", "path:" + photos.get(i).getPath());
                    // Photos already compressed or already uploaded are skipped, so calling this
                    // again after a partial failure retries only the failed or untouched ones.
                    if (photos.get(i).getState() == PhotoInfo.STATE_CPMPRESS_OK
                            || photos.get(i).getState() == PhotoInfo.STATE_UPLOAD_OK) {
                        continue;
                    }
                    File temp = compressBmpToFile(photos.get(i).getPath());
                    if (temp != null) {
                        // On success the photo's path is switched to the compressed copy and the
                        // original file is left in place.
                        photos.get(i).setPath(temp.getPath());
                        photos.get(i).setState(PhotoInfo.STATE_CPMPRESS_OK);
                    } else {
                        photos.get(i).setState(PhotoInfo.STATE_CPMPRESS_FAIL);
                    }
                }
                // The message is sent once after the whole list has been processed, whatever the
                // individual outcomes; per-photo results are read from each state.
                handler.sendEmptyMessage(56);
            }
        }.start();
    }

    /**
     * 保存数据到SharedPreferences
     *
     * @param key
     * @param value
     */
    public static void saveSharedPreferences(String key, String value) {
        // All plain string settings share the "sgycl" preference file; commit writes to disk
        // synchronously on the calling thread.
        SharedPreferences sp = MApplication.instance.getSharedPreferences("sgycl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 根据存储的key值获取value
     *
     * @param key
     * @return
     */
    public static String getSharedPreferencesValue(String key) {
        SharedPreferences sp = MApplication.instance.getSharedPreferences("sgycl", Context.MODE_PRIVATE);
        // A key that was never saved reads back as an empty string, not null.
        return sp.getString(key, "");
    }

    /**
     * 添加或更新用户信息和图片信息到数据库
     *
     * @param user
     */
    public static void saveUserToDB(String phone, User user) {
        // phone is used only for this emptiness check; the rows written come entirely from user
        // and its photo list.
        if (TextUtils.isEmpty(phone) || user == null) {
            return;
        }
        Log.e("Tools", "saveUserToDB: " + user.isLogin());
        UserDao userDao = new UserDao(MApplication.instance);
        // The user row is written before its photos, and each photo is added or updated on its
        // own, so photos dropped from the list stay in the table.
        userDao.addOrUpdate(user);
        PhotoInfoDao dao = new PhotoInfoDao(MApplication.instance);
        ArrayList<PhotoInfo> photoInfos = user.getListPhoto();
        for (int i = 0; i < photoInfos.size(); i++) {
            dao.addOrUpdate(photoInfos.get(i));
        }
    }

    /**
     * 获取缓存用户信息
     */
    public static User getUserToDB(String phone) {
        // An empty phone gives null at once, the same result as when nothing is cached for it.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        UserDao userDao = new UserDao(MApplication.instance);
        // When several rows share the phone only the first is used.
        List<User> list = userDao.queryByEq("phone", phone);
        if (list != null && list.size() > 0) {
            //从本地缓存中获取用户信息
            User user = list.get(0);
            user.setNewPhoto();
            PhotoInfoDao dao = new PhotoInfoDao(MApplication.instance);
            // Photo rows are looked up by the user's stored tel value, not by the phone argument.
            List<PhotoInfo> photoInfos = dao.queryByEq("phone", user.getTel());
            //刷新用户信息中的photos
            if (photoInfos != null) {
                for (int i = 0; i < photoInfos.size(); i++) {
                    for (int j = 0; j < user.getListPhoto().size(); j++) {
                        // Each stored photo fills only the first slot in the user's list with the
                        // same type; a stored photo whose type matches no slot is ignored.
                        if (photoInfos.get(i).getType().equals(user.getListPhoto().get(j).getType())) {
                            user.getListPhoto().get(j).setPhotoInfo(photoInfos.get(i));
                            break;
                        }
                    }
                }
            }
            LoggerUtils.i("读取用户缓存", user.toString());
            return user;
        } else {
            LoggerUtils.i("读取用户缓存", "null");
            return null;
        }
    }

    /**
     * 保存首页图片广告到SharedPreferences
     *
     * @param listImgAd
     */
    public static void saveSPImgAd(ArrayList<AdBanner> listImgAd) {
        // A null list leaves the stored ads untouched, while an empty list clears them and stores
        // an empty id set.
        if (listImgAd == null) {
            return;
        }
        String spPath = "imgAd";
        // Ids go into a set, so duplicate ids collapse into one stored entry.
        Set<String> listId = new HashSet<>();
        for (int i = 0; i < listImgAd.size(); i++) {
            listId.add(listImgAd.get(i).getId());
        }
        SharedPreferences sharedPreferences = MApplication.instance.getSharedPreferences(spPath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //根据旧的listId清空旧的数据
        Set<String> idSet = sharedPreferences.getStringSet("listId", null);
        if (idSet != null) {
            for (String id : idSet) {
                try {
                    // Each field is stored under its prefix joined to the ad id, so ad "3" uses
                    // keys "id3", "title3", "imgUrl3", "url3" and "type3".
                    editor.remove("id" + id);
                    editor.remove("title" + id);
                    editor.remove("imgUrl" + id);
                    editor.remove("url" + id);
                    editor.remove("type" + id);
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }
            }
        }
        //添加当前的imgAd
        editor.putStringSet("listId", listId);
        // The loop runs once per distinct id while reading ads by position from listImgAd.
        for (int i = 0; i < listId.size(); i++) {
            editor.putString("id" + listImgAd.get(i).getId(), listImgAd.get(i).getId());
            editor.putString("title" + listImgAd.get(i).getId(), listImgAd.get(i).getTitle());
            editor.putString("imgUrl" + listImgAd.get(i).getId(), listImgAd.get(i).getPhoto());
            editor.putString("url" + listImgAd.get(i).getId(), listImgAd.get(i).getUrl());
            editor.putString("type" + listImgAd.get(i).getId(), listImgAd.get(i).getType());
        }
        editor.commit();

    }

    /**
     * 从SharedPreferences获取图片列表广告
     *
     * @return
     */
    public static ArrayList<AdBanner> getSPImgAd() {
        String spPath = "imgAd";
        SharedPreferences sharedPreferences = MApplication.instance.getSharedPreferences(spPath, Context.MODE_PRIVATE);
        // The id set is only read, never modified, which the preferences API requires for sets it
        // returns.
        Set<String> listId = sharedPreferences.getStringSet("listId", null);
        if (listId == null) {
            return null;
        }
        ArrayList<AdBanner> listImgAd = new ArrayList<>();
        for (String id : listId) {
            try {
                AdBanner ad = new AdBanner();
                // A field missing from the file reads back as an empty string rather than null.
                ad.setId(sharedPreferences.getString("id" + id, ""));
                ad.setTitle(sharedPreferences.getString("title" + id, ""));
                ad.setPhoto(sharedPreferences.getString("imgUrl" + id, ""));
                ad.setUrl(sharedPreferences.getString("url" + id, ""));
                ad.setType(sharedPreferences.getString("type" + id, ""));
                listImgAd.add(ad);
            } catch (Exception e) {

            }
        }
        // The stored set has no order, so ads are sorted by numeric id; for example ids "10" and
        // "2" come out as 2 then 10, not in string order.
        Collections.sort(listImgAd, new Comparator<AdBanner>() {
            @Override
            public int compare(AdBanner o1, AdBanner o2) {
                try {
                    // If either id is not an integer the pair compares equal, so such ads keep no
                    // defined position.
                    int index1 = Integer.valueOf(o1.getId());
                    int index2 = Integer.valueOf(o2.getId());
                    return index1 - index2;
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }
                return 0;
            }
        });
        return listImgAd;
    }

    /**
     * 保存首页文字广告到SharedPreferences
     *
     * @param listTextAd
     */
    public static void saveSPTextAd(ArrayList<String> listTextAd) {
        if (listTextAd == null) {
            return;
        }
        String spPath = "textAd";
        // A set drops both duplicates and the original order of the text ads.
        Set<String> textAd = new HashSet<>();
        //添加当前的textAd
        for (int i = 0; i < listTextAd.size(); i++) {
            textAd.add(listTextAd.get(i));
        }
        SharedPreferences sharedPreferences = MApplication.instance.getSharedPreferences(spPath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // The old set is removed before the new one is put, all within one commit.
            editor.remove("textAd");
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        editor.putStringSet("textAd", textAd);
        editor.commit();
    }

    /**
     * 从SharedPreferences获取文字广告
     *
     * @return
     */
    public static ArrayList<String> getSPTextAd() {
        String spPath = "textAd";
        SharedPreferences sharedPreferences = MApplication.instance.getSharedPreferences(spPath, Context.MODE_PRIVATE);
        // Null here means nothing was ever saved, which callers can tell apart from an empty saved
        // list.
        Set<String> textAd = sharedPreferences.getStringSet("textAd", null);
        if (textAd == null) {
            return null;
        }
        ArrayList<String> listTextAd = new ArrayList<>();
        // Texts come back in the set's iteration order, which need not match the order passed to
        // saveSPTextAd.
        for (String info : textAd) {
            try {
                listTextAd.add(info);
            } catch (Exception e) {
            }
        }
        return listTextAd;
    }

    /**
     * 选择图片对话框
     *
     * @param activity
     */
    public static void showSelectDialog(final Activity activity, final String path) {
        View view = View.inflate(activity, R.layout.dialog_select_img, null);
        // As in showProgressDialog, the custom layout is set on the window after show() so the
        // AlertDialog's default layout does not replace it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch closes the dialog, so one tap always dismisses it, even when the
                // camera cannot be started.
                switch (view.getId()) {
                    case R.id.btnCancel://取消
                        dialog.cancel();
                        break;
                    case R.id.btnCamera://拍摄
                        // The camera is offered only when external storage is mounted, since the
                        // photo is written to path on that storage.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try {
                                File output = new File(path);
                                // The parent folder of path is created first so the camera app has
                                // somewhere to write the image.
                                File file = new File(output.getParent());
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                Intent intentCamera = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                //处理android 7.0 file exposed问题
                                Uri uri;
                                //判断是否是AndroidN以及更高的版本
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // From Android 7.0 a plain file URI passed to another app
                                    // raises an exception, so a content URI is made through the
                                    // FileProvider; this authority string must match the provider
                                    // declared in the manifest.
                                    uri = FileProvider.getUriForFile(view.getContext(),
                                            "com.brilator.sgycl.fileprovider", output);
                                } else {
                                    uri = Uri.fromFile(output);
                                }
                                intentCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // The image is written to path and the activity learns of it
                                // through onActivityResult with Const.STATE_CAMERA_DATA; the
                                // returned intent is not needed to find the file.
                                activity.startActivityForResult(intentCamera, Const.STATE_CAMERA_DATA);
                            } catch (Exception e) {
                                Tools.showInfo(activity, "没有找到存储目录");
                            }
                        } else {
                            Tools.showInfo(activity, "未插入SD卡");
                        }
                        dialog.cancel();
                        break;
                    case R.id.btnGallery://从相册中选择
                        // The chosen image comes back as a content URI in the result intent under
                        // Const.STATE_GALLERY_DATA.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, Const.STATE_GALLERY_DATA);
                        dialog.cancel();
                        break;
                }
            }
        };
        //绑定监听器
        view.findViewById(R.id.btnCamera).setOnClickListener(onClickListener);
        view.findViewById(R.id.btnGallery).setOnClickListener(onClickListener);
        view.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
    }

    /**
     * 强制关闭输入法
     *
     * @param view
     */
    public static void closeInputMethod(View view) {
        // Returns quietly when the application instance is not yet set, since the input method
        // service is fetched through it.
        if (MApplication.instance == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) MApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is tried only while the input method reports itself active; HIDE_NOT_ALWAYS
            // leaves a keyboard that the user opened explicitly.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * 点击空白处关闭输入法
     *
     * @param activity
     * @param event
     */
    public static void closeInputMethod(Activity activity, MotionEvent event) {
        // Only the first touch-down of a gesture is checked, so moves and releases never hide the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = activity.getCurrentFocus();
            if (isHideInput(v, event))
                HideSoftInput(activity, v.getWindowToken());
        }

    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds; any other focused view, or none, keeps the keyboard.
     */
    private static boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges use strict comparisons, so a touch exactly on the border counts as outside.
            // For example, an EditText at (100,200) sized 300x80 spans x 100 to 400 and y 200 to
            // 280: a touch at (50,250) hides the keyboard, while one at (150,250) keeps it.
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private static void HideSoftInput(Activity activity, IBinder token) {
        // A null token, as from a view no longer attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 参数加密
     *
     * @param info
     * @return
     */
    public static String getCode(String info) {
        // A fixed suffix is appended before hashing, so the same info always gives the same
        // digest, and the server must append the same suffix to compare.
        return MD5Util.getStringMD5(info + "YOUR_APP_SALT");
    }

    /**
     * 判断是否拥有某些权限
     *
     * @param context
     * @param permissions
     * @return true:拥有所有权限
     */
    public static boolean isPermission(Context context, String... permissions) {
        // With no permissions passed the loop does nothing and the method reports true.
        try {
            //循环判断每一个权限是否允许
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first permission not granted, so the result is true only when
                    // every listed permission is held.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        // Any exception during the checks is treated as missing permissions.
        return false;
    }

    /**
     * 申请多个权限
     *
     * @param activity
     * @param requestCode
     * @param permissions
     */
    public static void applyPermission(Activity activity, int requestCode, String... permissions) {
        // The system answer is delivered to the activity's onRequestPermissionsResult with
        // requestCode, so callers must handle it there.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //校验手机号码
    public static boolean checkCellphone(String inputText) {
        // The whole string must match: an 11-digit number starting with one of the listed
        // prefixes, such as "13812345678", passes.
        String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$";
        return check(inputText, regex);
    }

    //校验电话号码
    public static boolean checkTelephone(String inputText) {
        // Like checkCellphone, this goes through check, which rejects null and empty input before
        // matching.
        String regex = "^(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$";
        return check(inputText, regex);
    }

    public static boolean check(String inputText, String regex) {
        if (!TextUtils.isEmpty(inputText)) {
            // String.matches requires the whole input to match the pattern, not just a part of it.
            return inputText.matches(regex);
        }
        return false;
    }

    /**
     * 判断是否联网
     *
     * @param context
     * @return true：连网；false：未连网
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any active network counts as online; whether that network has finished connecting is
            // not checked.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null;
        }
        return false;
    }


    /**
     * 创建加载对话框
     *
     * @param context
     * @param msg     加载的文字
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The returned dialog is not shown here; the caller must call show() and later dismiss it.
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(animation);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // The back key closes the dialog, so callers should not assume it stays up until they
        // dismiss it.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }
}
