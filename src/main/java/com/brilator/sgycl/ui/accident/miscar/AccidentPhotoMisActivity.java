/*
 * Collects the accident photos for one case and submits it. init builds ten fixed photo slots and
 * shows them in a grid. Tapping a slot records its position in index and a new camera file path in
 * temp, then opens a picker dialog. onActivityResult reads those two fields to fill that slot and
 * upload the picture through AccidentBiz. Every network result comes back as a Message to handler,
 * which updates slot states and refreshes the adapter. btnNext checks every slot and then submits;
 * on success it deletes the camera files and opens SubmitOkActivity.
 */
package com.brilator.sgycl.ui.accident.miscar;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.PhotoAccidentAdapter;
import com.brilator.sgycl.customview.MyGridView;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.http.UserBiz;
import com.brilator.sgycl.ui.accident.SubmitOkActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.io.File;
import java.util.ArrayList;

public class AccidentPhotoMisActivity extends BaseActivity {
    private AccidentInfo accidentInfo;
    private PhotoAccidentAdapter adapter;
    /**
     * Camera output path for the last tapped slot. While it is empty, the camera branch of
     * onActivityResult returns without uploading.
     */
    private String temp = "";
    /**
     * Grid position of the slot last tapped. upLoadPhoto writes into this slot when a camera or
     * gallery result arrives.
     */
    private int index = 0;
    private ArrayList<PhotoInfo> listPhoto;
    /**
     * Receives the results posted by UserBiz and AccidentBiz. It closes the progress dialog first,
     * whatever the message code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Tools.closeProgressDialog();
            switch (msg.what) {
                // Codes 11 and 12 refresh the adapter so that slot states changed elsewhere are
                // drawn; code 13 only shows a message.
                case 11:// net error
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMisActivity.this, "无法连接到网络");
                    break;
                case 12:// server error
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMisActivity.this, "无法连接到服务器");
                    break;
                case 13:// time out
                    Tools.showInfo(AccidentPhotoMisActivity.this, "连接超时，请重试");
                    break;
                case 32:// photo up load success
                    // 有地址的图片标记为上传成功
                    for (int i = 0; i < listPhoto.size(); i++) {
                        // Every slot that already has a URL is marked as uploaded, not only the
                        // slot from this upload, so slots filled earlier stay marked OK.
                        if (!TextUtils.isEmpty(listPhoto.get(i).getUrl())) {
                            listPhoto.get(i).setState(PhotoInfo.STATE_UPLOAD_OK);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 52:// photo up load fail
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMisActivity.this, "上传失败");
                    break;
                // Once the whole accident is submitted, the local camera photo files are deleted; a
                // failure on one file is logged and the loop goes on to the rest.
                case 60:// accident up load success
                    for (int i = 0; i < listPhoto.size(); i++) {
                        try {
                            File f = new File(listPhoto.get(i).getPath());
                            // The prefix check limits deletion to files under Const.IMG_PATH, the
                            // folder where camera paths are built on tap; gallery files outside it
                            // are left alone.
                            if (f.exists() && listPhoto.get(i).getPath().startsWith(Const.IMG_PATH)) {
                                f.delete();
                                LoggerUtils.i("删除临时照片", "path:" + f.getPath());
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                    }
                    Tools.closeProgressDialog();
                    // 转到上传成功页面
                    Intent intent = new Intent(AccidentPhotoMisActivity.this,
                            SubmitOkActivity.class);
                    // The accident number goes to the success screen under the extra name "id".
                    intent.putExtra("id", accidentInfo.getNum());
                    startActivity(intent);
                    break;
                case 61:// accident up load fail
                    Tools.showInfo(AccidentPhotoMisActivity.this, "提交失败，请重试");
                    break;
                case 57:// user photo load success
                    adapter.notifyDataSetChanged();
                    break;
                case 59:// user photo load fail
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMisActivity.this, "未找到图片");

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_mis_photo);
        init();
    }

    private void init() {
        // The AccidentInfo must arrive under the extra "KEY"; if it is missing, the getPhone call
        // further down throws.
        accidentInfo = (AccidentInfo) getIntent().getParcelableExtra(
                "KEY");
        TextView tvFirst = (TextView) findViewById(R.id.tvFirst);
        tvFirst.setFocusable(true);
        tvFirst.setFocusableInTouchMode(true);
        tvFirst.requestFocus();
        listPhoto = new ArrayList<PhotoInfo>();
        // Each slot gets a hint, a code string and a placeholder image. The codes are not in list
        // order: 8 and 9 come before 6 and 7. setLoad(true) marks a slot as required by the
        // btnNext check, so only the last two slots, codes 7 and 10, are optional.
        listPhoto.add(new PhotoInfo("前方(距车5米外拍照)", "", "1", R.mipmap.bg_photo_10));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("后方(距车5米外拍照)", "", "2", R.mipmap.bg_photo_11));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("侧面(距车5米外拍照)", "", "3", R.mipmap.bg_photo_12));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("地面痕迹", "", "4", R.mipmap.bg_photo_10));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方车辆碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方保险标志", "", "9", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("非机动驾驶人身份证", "", "6", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方车辆识别代码", "", "7", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        listPhoto.add(new PhotoInfo("细节补充", "", "10", R.mipmap.bg_photo_12));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        MyGridView gvPhoto = (MyGridView) findViewById(R.id.gvPhoto);
        adapter = new PhotoAccidentAdapter(this, listPhoto);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the position is kept here. The picture arrives later in onActivityResult
                // and is stored in this slot.
                index = position;
                // A millisecond timestamp gives each tap a new file name, IMG_<millis>.jpg, so a
                // new capture does not reuse an earlier slot's file.
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis()
                        + ".jpg";
                // The picker dialog receives temp, and the camera branch of onActivityResult later
                // reads that same path.
                Tools.showSelectDialog(AccidentPhotoMisActivity.this, temp);
            }
        });
        TextView tvHotline = (TextView) findViewById(R.id.tvHotline);
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + "0471-96999"));
                startActivity(intent);
            }
        });
        // 两个手机号一致时加载用户已有照片
        if (accidentInfo.getPhone().equals(accidentInfo.getPhone1())) {
            // UserBiz fills listPhoto from the user's stored images and reports back with message
            // 57 or 59.
            UserBiz.getUserImg(Volley.newRequestQueue(this), listPhoto,
                    handler, accidentInfo.getPhone());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. In the camera branch, a missing file at temp is treated as no
        // photo taken.
        String pathImg = "";
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA:// camera
                if (TextUtils.isEmpty(temp)) {
                    return;
                }
                File f = new File(temp);
                if (!f.exists()) {
                    return;
                }
                LoggerUtils.i("拍照文件大小", f.length() + "");
                // The camera photo is uploaded from the file at temp, which sits under
                // Const.IMG_PATH and so is deleted after a successful submit.
                pathImg = temp;
                upLoadPhoto(pathImg);
                break;
            case Const.STATE_GALLERY_DATA:// gallery
                if(data == null){
                    return;
                }

                Uri uri = data.getData();
                // 用android内置的ContentProvider去查询资源，获取图片的全路径
                String[] imgs = {MediaStore.Images.Media.DATA};
                // The gallery Uri is turned into a file path through the media DATA column. A null
                // cursor, an empty cursor or a null path each return without uploading.
                Cursor cursor = managedQuery(uri, imgs, null, null, null);
                if (cursor == null) {
                    return;
                }
                // This local index is a column position and hides the field of the same name.
                // upLoadPhoto still uses the field, the tapped slot.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst()) {
                    return;
                }
                pathImg = cursor.getString(index);
                if (pathImg == null) {
                    return;
                }
                LoggerUtils.i("图库图片文件大小", new File(pathImg).length() + "");
                upLoadPhoto(pathImg);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param pathImg String
     */
    private void upLoadPhoto(String pathImg) {
        // The slot is set to uploading before the request goes out, so btnNext blocks submission
        // until handler gets message 32 or 52.
        listPhoto.get(index).setPath(pathImg);
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();
        AccidentBiz.upLoadPhoto(handler, listPhoto.get(index),
                accidentInfo.getNum());
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnNext:
                // Slots are checked in list order, and the first failing slot shows its message
                // and stops the submit. A required slot with no path but state OK, as after a
                // stored-photo load, passes. A slot still uploading blocks even when optional.
                for (int i = 0; i < listPhoto.size(); i++) {
                    if (TextUtils.isEmpty(listPhoto.get(i).getPath())
                            && listPhoto.get(i).isLoad()
                            && listPhoto.get(i).getState() != PhotoInfo.STATE_UPLOAD_OK) {
                        Tools.showInfo(
                                AccidentPhotoMisActivity.this,
                                "请上传" + listPhoto.get(i).getHint()
                                        + "信息");
                        return;
                    }
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOADING) {
                        Tools.showInfo(
                                AccidentPhotoMisActivity.this,
                                "请等待" + listPhoto.get(i).getHint()
                                        + "上传完成");
                        return;
                    }
                    // A failed upload blocks only required slots. A failed optional slot, such as
                    // the last one, lets the submit go ahead.
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL && listPhoto.get(i).isLoad()) {
                        Tools.showInfo(
                                AccidentPhotoMisActivity.this,
                                "请重新上传" + listPhoto.get(i).getHint()
                                        + "信息");
                        return;
                    }
                }
                // The dialog stays open until handler gets a reply. Message 60 then moves on,
                // while 61 or a network code leaves the user here to retry.
                Tools.showProgressDialog(AccidentPhotoMisActivity.this,
                        "正在提交信息...");
                AccidentBiz.uploadAccidentOK(Volley.newRequestQueue(this), handler,
                        accidentInfo.getNum());
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Closes any open progress dialog before leaving, so it does not outlive the activity.
        Tools.closeProgressDialog();
        super.onBackPressed();
    }
}
