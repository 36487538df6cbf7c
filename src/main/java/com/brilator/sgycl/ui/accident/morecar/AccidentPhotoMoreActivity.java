/*
 * Collects photos for an accident record and submits them before moving on to a follow-up screen.
 * Four photo slots are shown in a grid, and each is marked as required. Tapping a slot stores its
 * position in index and a new file path in temp, then opens a source chooser. onActivityResult
 * turns the picked image into a file path, and upLoadPhoto sends that slot's photo to AccidentBiz,
 * whose replies arrive on handler. Because index and temp link a tap to its result, only the most
 * recently tapped slot receives the image.
 */
package com.brilator.sgycl.ui.accident.morecar;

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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.PhotoAccidentAdapter;
import com.brilator.sgycl.customview.MyGridView;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.io.File;
import java.util.ArrayList;

public class AccidentPhotoMoreActivity extends BaseActivity{
    /**
     * Read from the "KEY" extra; its getNum() goes with every photo upload and with the final
     * submission, so a missing extra makes those calls throw NullPointerException.
     */
    private AccidentInfo accidentInfo;// 事故信息

    private ArrayList<PhotoInfo> listPhoto;// 照片数据源
    private PhotoAccidentAdapter adapter;// PhotoAdapter

    /**
     * Camera output path chosen at tap time and read back in onActivityResult; while it is still
     * empty, a camera result is ignored.
     */
    private String temp = "";
    /**
     * Grid position of the last tapped slot; upLoadPhoto writes into this slot, so tapping another
     * slot before a result arrives redirects the image there.
     */
    private int index = 0; // 操作Item索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_more_photo);
        this.init();
    }

    private void init() {
        accidentInfo = (AccidentInfo) getIntent().getParcelableExtra("KEY");
        TextView tvFirst = (TextView) findViewById(R.id.tvFirst);
        tvFirst.setFocusable(true);
        tvFirst.setFocusableInTouchMode(true);
        tvFirst.requestFocus();
        listPhoto = new ArrayList<>();
        // Each slot starts with a hint, an empty path, a type string and a placeholder image;
        // setLoad(true) makes the slot required by the Next check in doClick.
        listPhoto.add(new PhotoInfo("前方(距车5米外拍照)", "", "1", R.mipmap.bg_photo_01));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("后方(距车5米外拍照)", "", "2", R.mipmap.bg_photo_02));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("侧面(距车5米外拍照)", "", "3", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("对方驾驶员与车合影", "", "4", R.mipmap.bg_photo_08));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        // 照片GridView
        MyGridView gvPhoto = (MyGridView) findViewById(R.id.gvPhoto);
        adapter = new PhotoAccidentAdapter(this, listPhoto);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // The name is built from the current milliseconds, for example Const.IMG_PATH +
                // "IMG_<millis>.jpg", so each tap gets a fresh file and a retake does not reuse
                // the earlier path.
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(AccidentPhotoMoreActivity.this, temp);
            }
        });


        //客服电话
        TextView tvHotline = (TextView) findViewById(R.id.tvHotline);
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both branches end in upLoadPhoto, and any other requestCode is ignored.
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA:// 相机
                // The camera is expected to write to temp; if no file exists there, nothing is
                // uploaded.
                if (TextUtils.isEmpty(temp))
                    return;
                File fa = new File(temp);
                if (!fa.exists())
                    return;
                LoggerUtils.i("拍照文件大小", fa.length() + "");
                upLoadPhoto(temp);
                break;
            case Const.STATE_GALLERY_DATA:// 图库
                if (data == null)
                    return;
                Uri originalUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Resolves the content Uri to a filesystem path through the DATA column; a null
                // cursor, an empty cursor or a null path all return without uploading.
                Cursor cursor = managedQuery(originalUri, filePathColumn, null, null, null);
                if (cursor == null)
                    return;
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst())
                    return;
                String picturePath = cursor.getString(columnIndex);
                if (picturePath == null)
                    return;
                LoggerUtils.i("图库图片文件大小", new File(picturePath).length() + "");
                upLoadPhoto(picturePath);
                break;
        }
    }

    private void upLoadPhoto(String photoPath) {
        // Setting the path and the uploading state before the call lets the adapter redraw at
        // once, and it makes doClick refuse Next until handler reports back.
        listPhoto.get(index).setPath(photoPath);
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();
        AccidentBiz.upLoadPhoto(handler, listPhoto.get(index), accidentInfo.getNum());
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnNext:// 下一页
                // Slots are checked in grid order, and the first problem stops with a message. For
                // example, a required slot with an empty path asks for an upload, a slot that has
                // a path but is still uploading asks the user to wait, and a required failed slot
                // asks for a re-upload.
                for (int i = 0; i < listPhoto.size(); i++) {
                    if (TextUtils.isEmpty(listPhoto.get(i).getPath()) && listPhoto.get(i).isLoad() && listPhoto.get(i).getState() != PhotoInfo.STATE_UPLOAD_OK) {
                        Tools.showInfo(this, "请上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    } else if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOADING) {
                        Tools.showInfo(this, "请等待" + listPhoto.get(i).getHint() + "上传完成");
                        return;
                    } else if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL && listPhoto.get(i).isLoad()) {
                        Tools.showInfo(this, "请重新上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    }
                }
                Tools.showProgressDialog(this, "正在提交信息...");
                // A new Volley queue is created on every press of Next.
                RequestQueue mQueue = Volley.newRequestQueue(this);
                AccidentBiz.uploadAccidentOK(mQueue, handler, accidentInfo.getNum());
                break;
            case R.id.ibBack:// 返回
                finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog, including photo-upload replies when no
            // dialog is open.
            Tools.closeProgressDialog();
            switch (msg.what) {
                // These what-codes are compared as literals; this case adds nothing beyond the
                // list refresh at the end.
                case 57://上传照片
                    break;
                case 52://上传照片
                    Tools.showInfo(AccidentPhotoMoreActivity.this, "上传失败");
                    break;
                case 12:
                    Tools.showInfo(AccidentPhotoMoreActivity.this, "无法连接到服务器");
                    break;
                case 11:
                    Tools.showInfo(AccidentPhotoMoreActivity.this, "无法连接到网络");
                    break;
                case 60:
                    // Starts the next screen and passes along the accident info and the photo
                    // list, including the paths that were set.
                    Intent intent = new Intent(AccidentPhotoMoreActivity.this,
                            AccidentPhotoMoreActivity1.class);
                    intent.putExtra("KEY", accidentInfo);
                    intent.putParcelableArrayListExtra("listPhoto", listPhoto);
                    // Forwards the incoming "count" extra, which defaults to 3 when absent.
                    intent.putExtra("count", getIntent().getIntExtra("count", 3));
                    startActivity(intent);
                    break;
                case 61:
                    Tools.showInfo(AccidentPhotoMoreActivity.this, "提交失败，请重试");
                    break;
                case 59:
                    Tools.showInfo(AccidentPhotoMoreActivity.this, "未找到图片");
                    break;
            }
            // Refreshes the grid after every message, so any change to the listPhoto items becomes
            // visible.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        // Dismisses any open progress dialog before the activity is left.
        Tools.closeProgressDialog();
        super.onBackPressed();
    }
}
