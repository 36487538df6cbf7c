/*
 * Lets the user write a post, attach images from the camera or gallery, and publish it. On submit,
 * images are uploaded one at a time, each request started from the previous one's success
 * callback, and the names the server returns are gathered in order. After the last image, the post
 * is sent with those names joined by commas, and a code "200" reply closes the screen with result
 * 1. Any failure closes the progress dialog and stops the chain with a toast.
 */
package com.brilator.sgycl.ui.newadd;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.brilator.sgycl.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子：标题、内容、地点和图片；图片逐张上传后再提交帖子，成功后返回resultCode 1和from=ok
 */
public class ReleasePostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Post category from the launching intent's "type" extra, sent with the post after
     * CipherUtils.encode.
     */
    String type;
    EditText et_title, et_content, et_address;
    LinearLayout ll_img;
    //本地图片路径
    List<String> paths = new ArrayList<>();
    //上传后服务器返回的图片名
    List<String> names = new ArrayList<>();
    /**
     * Path made for the latest camera capture; the camera branch of onActivityResult uses it only
     * if a file exists there.
     */
    String temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_post);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        type = getIntent().getStringExtra("type");
        et_title = findViewById(R.id.release_et_title);
        et_content = findViewById(R.id.release_et_content);
        et_address = findViewById(R.id.release_et_address);
        ll_img = findViewById(R.id.release_ll_img);
        // Field hints come from the extras hint1 to hint3; a missing extra leaves a null hint.
        et_title.setHint(getIntent().getStringExtra("hint1"));
        et_content.setHint(getIntent().getStringExtra("hint2"));
        et_address.setHint(getIntent().getStringExtra("hint3"));
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.release_iv_add).setOnClickListener(this);
        findViewById(R.id.release_tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.release_iv_add://拍照或从相册选图
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, temp);
                break;
            case R.id.release_tv_submit://发布
                // Only the content is required; title, address and images may all be empty.
                if (et_content.getText().toString().isEmpty()) {
                    ToastUtils.showLong("内容未填写");
                } else {
                    Tools.showProgressDialog(this, "正在发布...");
                    // Cleared so that a retry after a failed upload does not keep names from the
                    // earlier attempt; every image is uploaded again from the start.
                    names.clear();
                    uploadImg(0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; a camera result counts only when the file at temp exists, and a
        // gallery result only when it carries a Uri that resolves to a path.
        if (requestCode == Const.STATE_CAMERA_DATA && !TextUtils.isEmpty(temp) && new File(temp).exists()) {//拍照的图片
            addImg(temp);
        } else if (requestCode == Const.STATE_GALLERY_DATA && data != null && data.getData() != null) {//图库的图片
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    addImg(path);
                }
            }
            if (cursor != null) {
                // The cursor is closed whether or not a path was found.
                cursor.close();
            }
        }
    }

    private void addImg(String path) {
        paths.add(path);
        ImageView iv = new ImageView(this);
        // Thumbnails are 200 by 200 pixels, cropped to fill; the full file is decoded for each
        // one.
        iv.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(BitmapFactory.decodeFile(path));
        // Each thumbnail goes just before the container's last child, so that child stays at the
        // end; with only that child present, the index is 0.
        ll_img.addView(iv, ll_img.getChildCount() - 1);
    }

    //逐张上传图片，全部上传后提交帖子
    private void uploadImg(final int i) {
        // Ends the chain: with three paths, uploads run for 0, 1 and 2, and the call with 3 sends
        // the post; with no images, the post is sent at once.
        if (i == paths.size()) {
            uploadPost();
            return;
        }
        File file = Utils.getBitMBitmap(paths.get(i));
        // A null file stops the whole submit here, before any request for this image.
        if (file == null) {
            Tools.closeProgressDialog();
            ToastUtils.showLong("图片读取失败");
            return;
        }
        OkHttpUtils.post().url(Const.UPLOADIMG)
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addFile("img", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.closeProgressDialog();
                        ToastUtils.showLong("诶呀,网络走神了...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The reply code is compared as a string; on "200" the returned name
                            // is kept and the next image starts only now, so names stay in the
                            // order of paths.
                            if (object.getString("code").equals("200")) {
                                names.add(object.getString("data"));
                                uploadImg(i + 1);
                            } else {
                                Tools.closeProgressDialog();
                                ToastUtils.showLong(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tools.closeProgressDialog();
                            ToastUtils.showLong("诶呀,网络走神了...");
                        }
                    }
                });
    }

    private void uploadPost() {
        OkHttpUtils.post().url(Const.UPLOADPOST)
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("type", CipherUtils.encode(type))
                .addParams("title", CipherUtils.encode(et_title.getText().toString()))
                .addParams("content", CipherUtils.encode(et_content.getText().toString()))
                .addParams("address", CipherUtils.encode(et_address.getText().toString()))
                .addParams("photo", CipherUtils.encode(TextUtils.join(",", names)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.closeProgressDialog();
                        ToastUtils.showLong("诶呀,网络走神了...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        // The dialog closes on any reply, before parsing, so an unparsable reply
                        // ends with nothing shown beyond the log.
                        Tools.closeProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server message is shown for success and failure alike; only code
                            // "200" returns result 1 with from=ok and closes the screen.
                            ToastUtils.showLong(object.getString("message"));
                            if (object.getString("code").equals("200")) {
                                Intent intent = new Intent();
                                intent.putExtra("from", "ok");
                                setResult(1, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
