/*
 * Reuses the shared accident form but, after filing, swaps the form panel for a grid of four
 * required scene photos on the same screen. Tapping a cell remembers its position and a fresh file
 * path; the picked image is uploaded with the case number, and photoHandler repaints the grid as
 * results arrive. Next is allowed only when no photo is missing, uploading or failed, and then
 * passes the record and the photo list to AccidentPhotoTwoHintActivity.
 */
package com.brilator.sgycl.ui.accident.twocar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.PhotoAccidentAdapter;
import com.brilator.sgycl.customview.MyGridView;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.accident.morecar.AccidentInfoMoreActivity;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * 两车事故（类型 2）：报案人、甲乙双方手机、事故形态与地点；提交后在本页拍第一页现场照片
 * （前方、后方、侧面、对方驾驶员与车合影），再去拍照提示页
 */
public class AccidentInfoTwoActivity extends AccidentInfoMoreActivity {

    /**
     * Grid rows in display order; the adapter draws from this list and each PhotoInfo carries its
     * own path and upload state.
     */
    private ArrayList<PhotoInfo> listPhoto;// 照片数据源
    private PhotoAccidentAdapter adapter;
    /**
     * Path made for the latest camera capture; the camera result is accepted only if a file exists
     * here.
     */
    private String temp = "";
    /**
     * Grid position tapped last; the next result, from camera or gallery, is written into this
     * entry.
     */
    private int index = 0; // 操作Item索引

    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 52:
                    Tools.showInfo(AccidentInfoTwoActivity.this, "上传失败");
                    break;
                case 12:
                    Tools.showInfo(AccidentInfoTwoActivity.this, "无法连接到服务器");
                    break;
                case 11:
                    Tools.showInfo(AccidentInfoTwoActivity.this, "无法连接到网络");
                    break;
                case 59:
                    Tools.showInfo(AccidentInfoTwoActivity.this, "未找到图片");
                    break;
            }
            // Runs for every message, including codes not listed, so the grid redraws whatever
            // state the PhotoInfo entries now hold.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPhoto = new ArrayList<>();
        listPhoto.add(new PhotoInfo("前方(距车5米外拍照)", "", "1", R.mipmap.bg_photo_01));
        // Each entry is marked to load, which makes all four photos subject to the missing and
        // failed checks in doClick.
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("后方(距车5米外拍照)", "", "2", R.mipmap.bg_photo_02));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("侧面(距车5米外拍照)", "", "3", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("对方驾驶员与车合影", "", "4", R.mipmap.bg_photo_08));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        MyGridView gvPhoto = findViewById(R.id.gvPhoto);
        adapter = new PhotoAccidentAdapter(this, listPhoto);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // The name is built from the current time in milliseconds, so each tap gets a new
                // path under Const.IMG_PATH.
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(AccidentInfoTwoActivity.this, temp);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_accident_two_info;
    }

    @Override
    protected void addOtherRows() {
    }

    @Override
    protected boolean collectOtherPhones(AccidentInfo accidentInfo) {
        return collectPhoneB(accidentInfo);
    }

    @Override
    protected String accidentType() {
        return "2";
    }

    @Override
    protected void onFiled(AccidentInfo accidentInfo) {
        // 有了报案号，在本页拍第一页照片
        findViewById(R.id.llInfo).setVisibility(View.GONE);
        // The grid becomes reachable only here, and every upload sends accidentInfo.getNum().
        findViewById(R.id.llPhoto).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; each branch instead checks that it actually has an image path
        // before uploading.
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA:// 相机
                if (TextUtils.isEmpty(temp))
                    return;
                if (!new File(temp).exists())
                    return;
                upLoadPhoto(temp);
                break;
            case Const.STATE_GALLERY_DATA:// 图库
                if (data == null)
                    return;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The gallery Uri is resolved to a file path through the MediaStore DATA column; a
                // null cursor, an empty result or a null path ends the handling quietly.
                Cursor cursor = managedQuery(data.getData(), filePathColumn, null, null, null);
                if (cursor == null)
                    return;
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst())
                    return;
                String picturePath = cursor.getString(columnIndex);
                if (picturePath == null)
                    return;
                upLoadPhoto(picturePath);
                break;
        }
    }

    private void upLoadPhoto(String photoPath) {
        // Writes into the entry picked last, marks it uploading and redraws before the request
        // starts, so a quick tap on Next is stopped by the uploading check.
        listPhoto.get(index).setPath(photoPath);
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();
        AccidentBiz.upLoadPhoto(photoHandler, listPhoto.get(index), accidentInfo.getNum());
    }

    @Override
    public void doClick(View v) {
        // Other ids go to the base form's handling; only Next is handled here.
        if (v.getId() != R.id.btnNext) {
            super.doClick(v);
            return;
        }
        // 下一页
        for (int i = 0; i < listPhoto.size(); i++) {
            // Checks stop at the first photo that fails, in grid order. For example, if the rear
            // photo was never picked, its path is empty, it is marked to load and it is not
            // uploaded, so the message names that hint and asks for its upload.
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
        Intent intent = new Intent(this, AccidentPhotoTwoHintActivity.class);
        intent.putExtra("KEY", accidentInfo);
        // listPhoto travels as a parcelable list, so PhotoInfo has to stay Parcelable.
        intent.putParcelableArrayListExtra("listPhoto", listPhoto);
        startActivity(intent);
    }
}
