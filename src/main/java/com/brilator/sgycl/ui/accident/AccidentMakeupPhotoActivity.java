/*
 * Lets the user re-take and upload the photos of an existing accident record passed in the intent
 * under "KEY". init() builds the photo slots for the accident type, binds them to a grid, and asks
 * AccidentBiz to fill in photos already on record. A tap stores the slot position in index and a
 * fresh file path in temp, then shows a camera or gallery choice. onActivityResult resolves the
 * chosen file and upLoadPhoto sends it for that slot. Every network reply arrives as a Handler
 * message that closes the progress dialog, may show a toast, and redraws the grid. The next button
 * checks the required slots before asking the server to complete the record.
 */
package com.brilator.sgycl.ui.accident;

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

public class AccidentMakeupPhotoActivity extends BaseActivity {

    /**
     * Slots in display order. The adapter is built on this same list, so any change to a slot only
     * shows after adapter.notifyDataSetChanged().
     */
    private ArrayList<PhotoInfo> listPhoto;

    private PhotoAccidentAdapter adapter;

    private AccidentInfo accidentInfo;

    /**
     * Camera output path chosen at tap time. onActivityResult reads it back to find the photo, and
     * it stays empty until the first tap.
     */
    private String temp = "";
    // 当前操作的照片位置
    private int index = 0;
    /**
     * One Volley queue per activity, used for fetching existing photos and for the final submit.
     */
    private RequestQueue queue;


    /**
     * Built in a field initializer on the main thread, so messages are handled on the UI thread
     * and can touch views and the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Closed for every message, whatever its code, so a submit started from btnNext never
            // leaves the dialog open after a reply.
            Tools.closeProgressDialog();
            switch (msg.what) {
                // A successful submit opens SubmitOkActivity with the accident number as "id".
                // This activity is not finished, so back returns here.
                case 60: // 提交成功
                    Intent intent = new Intent(AccidentMakeupPhotoActivity.this, SubmitOkActivity.class);
                    intent.putExtra("id", accidentInfo.getNum());
                    startActivity(intent);
                    break;
                case 61:
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "上传失败，请重试");
                    break;
                case 59: // 未找到图片
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "未找到图片");
                    break;
                case 11:
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "无法连接到网络");
                    break;
                case 12:
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "无法连接到服务器");
                    break;
                case 13:
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "连接超时，请重试");
                    break;
                // These codes only fall through to the grid refresh below.
                case 57:
                case 65:
                    break;
                case 52:
                    Tools.showInfo(AccidentMakeupPhotoActivity.this, "上传失败");
                    break;
            }
            // Runs for every code, including ones not listed, so slot states changed by a request
            // show on screen.
            adapter.notifyDataSetChanged();
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_makeup_photo);
        init();
    }

    private void init() {

        queue = Volley.newRequestQueue(this);
        // 初始化数据
        accidentInfo = getIntent().getParcelableExtra("KEY");
        // Notification id is "9" plus the last four characters of the accident number; for example
        // "…1234" gives 91234. The number must have at least four characters and end in digits, or
        // this line throws.
        Tools.clearNotification(Integer.valueOf("9" + accidentInfo.getNum().substring(accidentInfo.getNum().length() - 4, accidentInfo.getNum().length())));
        // Gives initial focus to tvFirst instead of the grid.
        TextView textView = (TextView) findViewById(R.id.tvFirst);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();

        listPhoto = new ArrayList<>();
        // The arguments are the hint, an empty path, a slot code and a placeholder image.
        // setLoad(true) marks a slot as required for submit, while the "细节补充" slots use false and
        // are optional. Every type begins with these three codes 1–3.
        listPhoto.add(new PhotoInfo("前方(距车5米外拍照)", "", "1", R.mipmap.bg_photo_01));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("后方(距车5米外拍照)", "", "2", R.mipmap.bg_photo_02));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        listPhoto.add(new PhotoInfo("侧面(距车5米外拍照)", "", "3", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);
        // Type "1" adds five slots, for eight in total. Type "2" gives thirteen, type "4" gives
        // ten, and any other type keeps only the three slots above. Slot codes follow their own
        // numbering rather than list order; for example, in type "2" codes 7 and 10 come after 12.
        if (accidentInfo.getType().equals("1")) { // 单方
            listPhoto.add(new PhotoInfo("被撞物体", "", "4", R.mipmap.bg_photo_08));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("本方车辆碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("本方驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("本方保险标志", "", "9", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("细节补充", "", "10", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);

        } else if (accidentInfo.getType().equals("2")) { // 双方
            listPhoto.add(new PhotoInfo("对方驾驶员与车合影", "", "4", R.mipmap.bg_photo_08));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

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
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("对方车辆识别代码", "", "10", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("细节补充", "", "13", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);

            listPhoto.add(new PhotoInfo("细节补充2", "", "14", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
        } else if (accidentInfo.getType().equals("3")) { // 多方
            listPhoto.add(new PhotoInfo("对方驾驶员与车合影", "", "4", R.mipmap.bg_photo_08));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("A 车碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("B 车碰撞部位(请近距离拍照)", "", "6", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("C 车碰撞部位(请近距离拍照)", "", "15", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            // Vehicles D and E get slots only when phone4 or phone5 is non-empty, and this check
            // repeats for the licence, insurance and VIN groups. With neither set, type "3" has 18
            // slots; with both set it has 26.
            if (!TextUtils.isEmpty(accidentInfo.getPhone4())) {
                listPhoto.add(new PhotoInfo("D 车碰撞部位(请近距离拍照)", "", "16", R.mipmap.bg_photo_04));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }
            if (!TextUtils.isEmpty(accidentInfo.getPhone5())) {
                listPhoto.add(new PhotoInfo("E 车碰撞部位(请近距离拍照)", "", "17", R.mipmap.bg_photo_04));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }
            listPhoto.add(new PhotoInfo("A 方驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("A 方保险标志", "", "9", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("B 方驾驶证与行驶证", "", "11", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("B 方保险标志", "", "12", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("C 方驾驶证与行驶证", "", "18", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("C 方保险标志", "", "19", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            if (!TextUtils.isEmpty(accidentInfo.getPhone4())) {
                listPhoto.add(new PhotoInfo("D 方驾驶证与行驶证", "", "21", R.mipmap.bg_photo_05));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
                listPhoto.add(new PhotoInfo("D 方保险标志", "", "22", R.mipmap.bg_photo_06));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }
            if (!TextUtils.isEmpty(accidentInfo.getPhone5())) {
                listPhoto.add(new PhotoInfo("E 方驾驶证与行驶证", "", "23", R.mipmap.bg_photo_05));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
                listPhoto.add(new PhotoInfo("E 方保险标志", "", "24", R.mipmap.bg_photo_06));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }
            listPhoto.add(new PhotoInfo("A 方车辆识别代码", "", "7", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("B 方车辆识别代码", "", "10", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("C 方车辆识别代码", "", "25", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            if (!TextUtils.isEmpty(accidentInfo.getPhone4())) {
                listPhoto.add(new PhotoInfo("D 方车辆识别代码", "", "26", R.mipmap.bg_photo_07));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }
            if (!TextUtils.isEmpty(accidentInfo.getPhone5())) {
                listPhoto.add(new PhotoInfo("E 方车辆识别代码", "", "27", R.mipmap.bg_photo_07));
                listPhoto.get(listPhoto.size() - 1).setLoad(true);
            }


            listPhoto.add(new PhotoInfo("细节补充", "", "13", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
            listPhoto.add(new PhotoInfo("细节补充2", "", "14", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
        } else if (accidentInfo.getType().equals("4")) { // 非机动车
            listPhoto.add(new PhotoInfo("地面痕迹", "", "4", R.mipmap.bg_photo_08));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("本方车辆碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("本方驾驶证与行驶证", "", "8", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("本方保险标志", "", "9", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("非机动驾驶人身份证", "", "6", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
            listPhoto.add(new PhotoInfo("细节补充1", "", "10", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
            listPhoto.add(new PhotoInfo("细节补充2", "", "11", R.mipmap.bg_photo_03));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
        }
        // Every slot starts as STATE_NOTHING before the server fetch at the end of init() can
        // report existing photos.
        for (int i = 0; i < listPhoto.size(); i++) {
            listPhoto.get(i).setState(PhotoInfo.STATE_NOTHING);
        }
        MyGridView gvPhoto = (MyGridView) findViewById(R.id.gvPhoto);
        adapter = new PhotoAccidentAdapter(this, listPhoto);
        gvPhoto.setAdapter(adapter);
        TextView textTel = (TextView) findViewById(R.id.tvHotline);
        // 下划线
        textTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000"));
                startActivity(intent);
            }
        });

        // In view mode the hint and next button are hidden and no item listener is set, so the
        // grid cannot be changed.
        if (getIntent().getBooleanExtra("isLook", false)) { // 查看模式，就隐藏一些显示不需要显示的界面
            findViewById(R.id.llHint).setVisibility(View.GONE);
            findViewById(R.id.btnNext).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llHint).setVisibility(View.VISIBLE);
            findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
            gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Slots already passed on review keep their photo, and tapping them does
                    // nothing.
                    if (listPhoto.get(position).getState() == PhotoInfo.STATE_PASSED) // 审核通过的不可以修改
                        return;
                    index = position;
                    // The millisecond timestamp gives each attempt a new file name. index and temp
                    // are only read later, when the result comes back.
                    temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                    Tools.showSelectDialog(AccidentMakeupPhotoActivity.this, temp);
                }
            });
        }

        // 获取事故照片
        AccidentBiz.getAccidentPhoto(queue, handler, accidentInfo.getNum(), listPhoto);
    }


    /**
     * 接收拍照和选择照片回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never read. A cancelled camera is detected by the missing file, and a
        // cancelled gallery pick by null data.
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA: // 处理拍照上传的图片
                // temp is empty when no slot has been tapped since the activity was created.
                if (TextUtils.isEmpty(temp))
                    return;
                File f = new File(temp);
                if (!f.exists())
                    return;
                else {
                    LoggerUtils.i("拍照文件大小", f.length() + "");
                    // The break sits inside else because the other branch has already returned, so
                    // control never falls into the gallery case.
                    upLoadPhoto(temp);
                    break;
                }
            case Const.STATE_GALLERY_DATA: // 处理图库上传的图片
                // Null data, as after a cancelled pick, uploads nothing.
                if (data == null)
                    return;
                Uri originalUri = data.getData(); // 获得图片的uri
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery may return null or an empty cursor for some URIs, and then nothing
                // is uploaded.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                if (cursor == null)
                    return;
                // 获得图片路径所在列的索引值
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                if (!cursor.moveToFirst())
                    return;
                // 最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                // A null path, when the URI has no file path in the DATA column, uploads nothing.
                if (path == null)
                    return;
                LoggerUtils.i("图库图片文件大小", new File(path).length() + "");
                // Uploads to the slot saved in index when it was tapped.
                upLoadPhoto(path);
                break;
            default:
                break;
        }
    }

    // 上传事故照片
    private void upLoadPhoto(String path) {
        // 先更新当前项的路径和状态
        listPhoto.get(index).setPath(path);
        // STATE_UPLOADING makes btnNext refuse to submit until a reply changes this slot's state.
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();
        // Passes the slot object itself along with the accident number.
        AccidentBiz.upLoadPhoto(handler, listPhoto.get(index), accidentInfo.getNum());
    }

    @Override
    public void doClick(View view) {
        // Receives view clicks through the doClick hook it overrides from BaseActivity.
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnNext:
                // 判断照片是否上传完成，然后点击完成发起任务
                for (int i = 0; i < listPhoto.size(); i++) {
                    // Only required slots are checked. The first one, in list order, that has no
                    // photo, failed, is still uploading or was rejected stops the submit with a
                    // message naming its hint.
                    if (listPhoto.get(i).isLoad()) {
                        if (listPhoto.get(i).getState() == PhotoInfo.STATE_NO_SELECT || listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL) { // 有一项没有上传成功
                            Tools.showInfo(AccidentMakeupPhotoActivity.this, "请上传" + listPhoto.get(i).getHint() + "信息");
                            return;
                        } else if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOADING) { // 正在上传
                            Tools.showInfo(AccidentMakeupPhotoActivity.this, "请等待" + listPhoto.get(i).getHint() + "上传完成");
                            return;
                        } else if (listPhoto.get(i).getState() == PhotoInfo.STATE_NO_PASSED) { // 被拒绝的照片，需要重新上传
                            Tools.showInfo(AccidentMakeupPhotoActivity.this, "请重新上传" + listPhoto.get(i).getHint() + "信息");
                            return;
                        }
                    }
                }
                // 显示进度框
                Tools.showProgressDialog(AccidentMakeupPhotoActivity.this, "正在提交信息...");
                AccidentBiz.uploadAccidentOK(queue, handler, accidentInfo.getNum());
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Closes any progress dialog left open by a pending submit before the activity goes back.
        Tools.closeProgressDialog();
        super.onBackPressed();
    }
}
