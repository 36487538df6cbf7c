/*
 * Shows a fixed grid of ten photo slots for a two-car accident, uploads each photo as soon as it
 * is taken or picked, and finally asks the server to complete the accident record. A grid tap
 * stores the slot position in index and a new camera path in temp, and then opens a
 * camera-or-gallery choice. onActivityResult turns the returned image into a file path and calls
 * upLoadPhoto, which uploads into the slot at index. Network calls report back to the shared
 * handler with integer codes; it refreshes the grid, shows messages, or on code 60 deletes
 * temporary files and opens SubmitOkActivity. Because index and temp are overwritten on every tap,
 * a result always lands in the slot tapped most recently.
 */
package com.brilator.sgycl.ui.accident.twocar;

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

/**
 * 双车事故图片
 *
 */
public class AccidentPhotoTwoActivity1 extends BaseActivity {
    /**
     * Holds the ten slots in grid order. The adapter, the uploads and the handler all use this
     * same list, so a position here is the same as a grid position.
     */
    private ArrayList<PhotoInfo> listPhoto;
    private AccidentInfo accidentInfo;
    private PhotoAccidentAdapter adapter;
    /**
     * Holds the file path for the next camera shot. It is set on each grid tap and is empty until
     * the first tap, which makes a camera result that arrives before any tap a no-op.
     */
    private String temp = "";
    /**
     * Holds the grid position of the slot tapped last; upLoadPhoto writes the chosen image into
     * this slot.
     */
    private int index = 0;

    /**
     * Handles result codes from the network calls that are given this handler. The progress dialog
     * is closed first, whatever the code, so each reply ends any "submitting" state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Tools.closeProgressDialog();
            switch (msg.what) {
                case 32:// 已有地址的图片标记为上传成功
                {
                    // Any slot with a non-empty URL is marked uploaded. Submit validation then
                    // treats it as done even though it has no local path.
                    for (int i = 0; i < listPhoto.size(); i++) {
                        if (!TextUtils.isEmpty(listPhoto.get(i).getUrl())) {
                            listPhoto.get(i).setState(PhotoInfo.STATE_UPLOAD_OK);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
                case 13:// 连接超时
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "连接超时，请重试");
                    break;
                case 11:// 无法连接到网络
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "无法连接到网络");
                    break;
                case 12:// 无法连接到服务器
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "无法连接到服务器");
                    break;
                case 59:// 没有数据
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "未找到图片");
                    break;
                case 57:
                    adapter.notifyDataSetChanged();
                    break;
                case 60:// 提交成功
                    // 删除临时照片
                    for (int i = 0; i < listPhoto.size(); i++) {
                        try {
                            File file = new File(listPhoto.get(i).getPath());
                            // Only files under Const.IMG_PATH are deleted, so gallery images
                            // picked from elsewhere on the device are left alone.
                            if (file.exists() && listPhoto.get(i).getPath().startsWith(Const.IMG_PATH)) {
                                file.delete();
                                LoggerUtils.i("删除临时照片", "path:" + file.getPath());
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                    }

                    // The camera photos passed in by the hint screen are also temporary, so their
                    // files are deleted too. This extra is read without a null check, so the
                    // activity must be started with "listPhoto" set.
                    ArrayList<PhotoInfo> listTemp = getIntent().getParcelableArrayListExtra("listPhoto");
                    for (int i = 0; i < listTemp.size(); i++) {
                        try {
                            File file = new File(listTemp.get(i).getPath());
                            if (file.exists() && listTemp.get(i).getPath().startsWith(Const.IMG_PATH)) {
                                file.delete();
                                LoggerUtils.i("删除临时照片", "path:" + file.getPath());
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                    }

                    Tools.closeProgressDialog();
                    Intent another = new Intent(AccidentPhotoTwoActivity1.this, SubmitOkActivity.class);
                    // Falls back to the launch extra if the field is null; the accident number is
                    // passed on to the success screen as "id".
                    if (accidentInfo == null) {
                        accidentInfo = getIntent().getParcelableExtra("KEY");
                    }
                    another.putExtra("id", accidentInfo.getNum());
                    startActivity(another);
                    break;
                case 61:// 提交失败
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "提交失败，请重试");
                    break;
                case 52:// 上传照片失败
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoTwoActivity1.this, "上传失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_two_photo1);
        init();
    }

    // 初始化
    private void init() {
        // 进入页面时先让tvFirst获取焦点
        TextView lastFocus = (TextView) findViewById(R.id.tvFirst);
        // 设置该控件允许获得焦点
        lastFocus.setFocusable(true);
        // 设置该控件允许在 touch mode 获得焦点
        lastFocus.setFocusableInTouchMode(true);
        // 请求获得焦点
        lastFocus.requestFocus();

        accidentInfo = getIntent().getParcelableExtra("KEY");

        listPhoto = new ArrayList<PhotoInfo>();
        // Each slot gets a hint, an empty path, a type code and a placeholder image. setLoad(true)
        // marks the slot as required at submit, so the first six slots are required and the last
        // four are optional.
        listPhoto.add(new PhotoInfo("甲车碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("乙车碰撞部位(请近距离拍照)", "", "6", R.mipmap.bg_photo_04));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方保险标志", "", "9", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("对方驾驶证与行驶证", "", "11", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("对方保险标志", "", "12", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("本方车辆识别代码", "", "7", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        listPhoto.add(new PhotoInfo("对方车辆识别代码", "", "10", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        listPhoto.add(new PhotoInfo("细节补充", "", "13", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        listPhoto.add(new PhotoInfo("细节补充2", "", "14", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);
        MyGridView gvPhoto = (MyGridView) findViewById(R.id.gvPhoto);
        adapter = new PhotoAccidentAdapter(this, listPhoto);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Records which slot this photo belongs to before the dialog opens, because the
                // result comes back later through onActivityResult.
                index = position;
                //根据当前时间戳命名图片
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                //弹出选择方式
                Tools.showSelectDialog(AccidentPhotoTwoActivity1.this, temp);
            }
        });

        // “客服热线”
        TextView tvHotline = (TextView) findViewById(R.id.tvHotline);
        // 下划线
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 拨打客服热线
        tvHotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-55501"));
                startActivity(intentPhone);
            }
        });

        // Existing images are fetched only when the two phone numbers on the accident match; the
        // reply arrives as handler code 32.
        if (accidentInfo.getPhone().equals(accidentInfo.getPhone1())) {
            UserBiz.getUserImg(Volley.newRequestQueue(this), listPhoto, handler, accidentInfo.getPhone());
        }
    }

    /**
     * 返回选择图片结果(requestCode对应startActivityForResult()的第二个参数。)
     *
     * @param requestCode startActivityForResult()的第二个参数。从哪个意图返回的数据
     * @param resultCode  返回码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code tells a camera result apart from a gallery result.
        switch (requestCode) {
            // 拍摄
            case Const.STATE_CAMERA_DATA:
                // The camera returns no path, only the file written at temp. If temp is empty or
                // no file exists, as after a cancel, the slot is left unchanged.
                if (TextUtils.isEmpty(temp)) {
                    return;
                }
                File file = new File(temp);
                if (!file.exists()) {
                    return;
                }
                LoggerUtils.i("拍照文件大小", file.length() + "");
                upLoadPhoto(temp);
                break;
            // 图库
            case Const.STATE_GALLERY_DATA:
                // A cancelled gallery pick returns null data and leaves the slot unchanged.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The content uri is resolved to a file path through the DATA column. A provider
                // that gives no cursor, no row or no path leaves the slot as it was.
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
                    return;
                }
                // getColumnIndexOrThrow throws if the provider has no DATA column, rather than
                // returning -1.
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = actualimagecursor.getString(actual_image_column_index);
                if (path == null) {
                    return;
                }
                File imageFile = new File(path);

                LoggerUtils.i("图库图片文件大小", imageFile.length() + "");
                upLoadPhoto(path);
                break;
        }
    }

    // 上传照片
    private void upLoadPhoto(String path) {
        // The slot is shown as uploading before the request starts. This state also blocks submit
        // until the grid is refreshed on code 57 or 52.
        listPhoto.get(index).setPath(path);
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();

        if (accidentInfo == null) {
            accidentInfo = getIntent().getParcelableExtra("KEY");
        }
        AccidentBiz.upLoadPhoto(handler, listPhoto.get(index), accidentInfo.getNum());
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnSubmit:
                // Slots are checked in grid order, and checking stops at the first problem. A slot
                // blocks submit if it is required, has no path and is not marked uploaded. Any
                // slot still uploading blocks submit, required or not. A failed upload blocks
                // submit only when the slot is required, so a failed "细节补充" photo still lets
                // submit go ahead.
                for (int i = 0; i < listPhoto.size(); i++) {
                    // 没有照片并且必填
                    if (TextUtils.isEmpty(listPhoto.get(i).getPath()) && listPhoto.get(i).isLoad() && listPhoto.get(i).getState() != PhotoInfo.STATE_UPLOAD_OK) {
                        Tools.showInfo(AccidentPhotoTwoActivity1.this, "请上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    }
                    // 是否正在上传
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOADING) {
                        Tools.showInfo(AccidentPhotoTwoActivity1.this, "请等待" + listPhoto.get(i).getHint() + "上传完成");
                        return;
                    }
                    // 检测上传失败的是否必传
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL && listPhoto.get(i).isLoad()) {
                        Tools.showInfo(AccidentPhotoTwoActivity1.this, "请重新上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    }
                }
                // The dialog stays open until the handler receives the reply and closes it.
                Tools.showProgressDialog(AccidentPhotoTwoActivity1.this, "正在提交信息...");
                AccidentBiz.uploadAccidentOK(Volley.newRequestQueue(AccidentPhotoTwoActivity1.this), handler, accidentInfo.getNum());
                break;
        }
    }
}
