/*
 * Collects and uploads the photos for an accident involving several vehicles, then submits the
 * accident. init builds one PhotoInfo slot for each photo, sized by the "count" intent extra, and
 * shows the slots in a grid. Tapping a slot records its position in index and a fresh camera path
 * in temp, and onActivityResult passes the chosen image to upLoadPhoto, which marks that slot as
 * uploading and hands it to AccidentBiz. The handler reacts to upload, history and submit messages
 * and refreshes the grid from listPhoto. The submit button calls the server only after every
 * required slot is uploaded and no slot is still uploading.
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

public class AccidentPhotoMoreActivity1 extends BaseActivity {

    // 拍照图片的路径
    private String temp = "";

    /**
     * Grid adapter over listPhoto; each change to a slot needs notifyDataSetChanged before the
     * grid shows it.
     */
    private PhotoAccidentAdapter adapter;
    /**
     * Slots in grid order, so the position reported by a tap indexes straight into this list.
     */
    private ArrayList<PhotoInfo> listPhoto;
    /**
     * Position of the slot tapped last; upLoadPhoto writes into this slot, so a result always
     * lands in whichever slot was tapped most recently.
     */
    private int index = 0;

    /**
     * Read from the "KEY" extra; its getNum value identifies the accident in each photo upload and
     * in the final submit.
     */
    private AccidentInfo accidentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_more_photo1);
        init();
    }

    /**
     * Builds the slot list, wires up the grid and the hotline, and may start a history fetch; it
     * looks up views, so it must run after setContentView.
     */
    private void init()
    {

        // 焦点
        TextView tvFirst = (TextView) findViewById(R.id.tvFirst);
        // Makes tvFirst focusable in touch mode and requests focus so that it holds the initial
        // focus.
        tvFirst.setFocusable(true);
        tvFirst.setFocusableInTouchMode(true);
        tvFirst.requestFocus();

        accidentInfo = getIntent().getParcelableExtra("KEY");
        // Number of vehicles, defaulting to 3. Only the thresholds 4 and 5 change the list, so
        // values below 3 act as 3 and values above 5 act as 5. Example: 3 gives 3 collision, 6
        // licence and insurance, 3 identification and 2 detail slots, 14 in all; 4 adds D's four
        // slots for 18; 5 adds E's for 22.
        int count = getIntent().getIntExtra("count",3);

        listPhoto = new ArrayList<PhotoInfo>();
        listPhoto.add(new PhotoInfo("A 车碰撞部位(请近距离拍照)", "", "5", R.mipmap.bg_photo_04));
        // setLoad(true) marks a slot as required, so the submit check blocks until it has a photo.
        // Collision, licence and insurance slots are required.
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("B 车碰撞部位(请近距离拍照)", "", "6",R.mipmap.bg_photo_04));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("C 车碰撞部位(请近距离拍照)", "","15", R.mipmap.bg_photo_04));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        if(count >=4) {
            listPhoto.add(new PhotoInfo("D 车碰撞部位(请近距离拍照)", "", "16", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
        }

        if(count >=5) {
            listPhoto.add(new PhotoInfo("E 车碰撞部位(请近距离拍照)", "", "17", R.mipmap.bg_photo_04));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
        }

        listPhoto.add(new PhotoInfo("A 方驾驶证与行驶证", "","8", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("A 方保险标志", "","9", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("B 方驾驶证与行驶证", "","11", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("B 方保险标志", "","12", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("C 方驾驶证与行驶证", "","18", R.mipmap.bg_photo_05));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        listPhoto.add(new PhotoInfo("C 方保险标志", "","19", R.mipmap.bg_photo_06));
        listPhoto.get(listPhoto.size() - 1).setLoad(true);

        if(count >=4) {
            listPhoto.add(new PhotoInfo("D 方驾驶证与行驶证", "","21", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("D 方保险标志", "","22", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
        }

        if(count >=5) {
            listPhoto.add(new PhotoInfo("E 方驾驶证与行驶证", "","23", R.mipmap.bg_photo_05));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);

            listPhoto.add(new PhotoInfo("E 方保险标志", "","24", R.mipmap.bg_photo_06));
            listPhoto.get(listPhoto.size() - 1).setLoad(true);
        }

        // From here on the slots set setLoad(false): submit goes ahead with them empty, though a
        // slot here that is still uploading still blocks it.
        listPhoto.add(new PhotoInfo("A 方车辆识别代码", "","7", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);

        listPhoto.add(new PhotoInfo("B 方车辆识别代码", "","10", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);

        listPhoto.add(new PhotoInfo("C 方车辆识别代码", "","25", R.mipmap.bg_photo_07));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);

        if(count >=4) {
            listPhoto.add(new PhotoInfo("D 方车辆识别代码", "","26", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
        }

        if(count >=5) {
            listPhoto.add(new PhotoInfo("E 方车辆识别代码", "","27", R.mipmap.bg_photo_07));
            listPhoto.get(listPhoto.size() - 1).setLoad(false);
        }

        listPhoto.add(new PhotoInfo("细节补充", "","13", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);

        listPhoto.add(new PhotoInfo("细节补充2", "","14", R.mipmap.bg_photo_03));
        listPhoto.get(listPhoto.size() - 1).setLoad(false);

        // 照片列表
        MyGridView gvPhoto = (MyGridView) findViewById(R.id.gvPhoto);

        adapter = new PhotoAccidentAdapter(AccidentPhotoMoreActivity1.this, listPhoto);
        gvPhoto.setAdapter(adapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idp) {
                index = position;

                // A new timestamped file under Const.IMG_PATH for each tap keeps captures from
                // overwriting each other. It is stored before the dialog opens because
                // onActivityResult reads it back, and the shared prefix is what lets the
                // submit-success branch recognise camera files to delete.
                temp = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(AccidentPhotoMoreActivity1.this, temp);
            }
        });


        TextView tvHotline = (TextView) findViewById(R.id.tvHotline);
        // The underline paint flag makes the hotline read as a link; tapping it opens the dialler
        // with the number filled in, using ACTION_DIAL, which does not place the call itself.
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-12345"));

                startActivity(intent);
            }
        });

        // Earlier photos are fetched only when getPhone equals getPhone1; UserBiz is handed
        // listPhoto itself and the handler.
        if(accidentInfo.getPhone().equals(accidentInfo.getPhone1())) {
            // 获取历史信息的照片
            UserBiz.getUserImg(Volley.newRequestQueue(this), listPhoto, handler, accidentInfo.getPhone());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both branches end in upLoadPhoto with a file path for the slot at index; any missing
        // piece returns early without touching the slot.
        switch (requestCode) {
            case Const.STATE_CAMERA_DATA: // 拍照
                if (TextUtils.isEmpty(temp)) {
                    return;
                }

                File f = new File(temp);
                // The path is new for each tap, so a file exists there only once something has
                // written the picture to it; otherwise the slot stays as it was.
                if (!f.exists()) {
                    return;
                }

                LoggerUtils.i("拍照文件大小", f.length() + "");

                upLoadPhoto(temp);
                break;
            case Const.STATE_GALLERY_DATA: // 图库
                if (data == null) {
                    return;
                }

                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The gallery hands back a content Uri, so the file path is looked up through the
                // DATA column; a null cursor, an empty cursor or a null path each abandon the
                // pick.
                Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (!cursor.moveToFirst()) {
                    return;
                }
                String imgPath = cursor.getString(columnIndex);
                if (imgPath == null) {
                    return;
                }
                LoggerUtils.i("图库图片文件大小", new File(imgPath).length() + "");

                upLoadPhoto(imgPath);
                break;
            default:
                break;
        }
    }

    private void upLoadPhoto(String imgPath) {
        // Path and uploading state are set before the network call so the grid shows progress at
        // once and submit is blocked while the upload runs.
        listPhoto.get(index).setPath(imgPath);
        listPhoto.get(index).setState(PhotoInfo.STATE_UPLOADING);
        adapter.notifyDataSetChanged();

        // The PhotoInfo object itself is passed, together with the accident number.
        AccidentBiz.upLoadPhoto(handler, listPhoto.get(index), accidentInfo.getNum());
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so any outcome dismisses a progress dialog that is still
            // showing.
            Tools.closeProgressDialog();
            switch (msg.what) {
                case 32: // 图片上传成功

                    // The message does not say which slot finished, so every slot whose url is
                    // non-empty is marked uploaded; slots without a url keep their current state.
                    for(int i=0;i<listPhoto.size();i++)
                    {
                        if(!TextUtils.isEmpty(listPhoto.get(i).getUrl()))
                            listPhoto.get(i).setState(PhotoInfo.STATE_UPLOAD_OK);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 52: // 图片上传失败
                    // The grid is refreshed before the toast so any slot state changes show; cases
                    // 11 and 12 do the same, while 13 only shows its text.
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "上传失败");
                    break;
                case 11:   // 没有链接到网络
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "无法连接到网络");
                    break;
                case 12:// 链接不到服务器
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "无法连接到服务器");
                    break;
                case 13: // 连接超时
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "连接超时，请重试");
                    break;
                // After a successful submit, delete the local camera photo files. This covers both
                // this screen's slots and the photo list passed in with the intent.
                case 60: // 提交成功
                    //删除临时照片
                    for(int i=0;i<listPhoto.size();i++)
                    {
                        // Each slot has its own try, so one failing entry does not stop deletion
                        // of the rest.
                        try {
                            File file = new File(listPhoto.get(i).getPath());
                            // Only files under Const.IMG_PATH, the folder that camera captures are
                            // written to, are deleted; gallery pictures stored elsewhere are kept.
                            if(file.exists() && listPhoto.get(i).getPath().startsWith(Const.IMG_PATH)) {
                                file.delete();
                                LoggerUtils.i("删除临时照片", "path:" + file.getPath());
                            }
                        }
                        catch (Exception e)
                        {
                            ExceptionUtil.handleException(e);
                        }
                    }

                    // Photos passed in through the "listPhoto" intent extra go through the same
                    // prefix filter and deletion.
                    ArrayList<PhotoInfo> tempPhoto = getIntent().getParcelableArrayListExtra("listPhoto");
                    for(int i=0;i<tempPhoto.size();i++)
                    {
                        try {
                            File file = new File(tempPhoto.get(i).getPath());
                            if(file.exists() && tempPhoto.get(i).getPath().startsWith(Const.IMG_PATH)) {
                                file.delete();
                                LoggerUtils.i("删除临时照片", "path:" + file.getPath());
                            }
                        }
                        catch (Exception e)
                        {
                            ExceptionUtil.handleException(e);
                        }
                    }

                    Tools.closeProgressDialog();

                    Intent intent = new Intent(AccidentPhotoMoreActivity1.this, SubmitOkActivity.class);
                    // accidentInfo is read again from the "KEY" extra if it is null, before its
                    // number is passed on as "id".
                    if(accidentInfo == null) {
                        accidentInfo = getIntent().getParcelableExtra("KEY");
                    }
                    intent.putExtra("id", accidentInfo.getNum());
                    startActivity(intent);
                    break;
                case 61: // 提交失败
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "提交失败，请重试");
                    break;
                case 59: // 未找到图片
                    adapter.notifyDataSetChanged();
                    Tools.showInfo(AccidentPhotoMoreActivity1.this, "未找到图片");
                    break;
                case 57: // 刷新列表
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnSubmit:
                //提交信息
                for (int i = 0; i < listPhoto.size(); i++) {
                    // Slots are checked in grid order and the loop stops at the first problem, so
                    // the user is told about one slot at a time. A required slot with no path that
                    // is not marked uploaded must be filled. Example: with count 3 and only the A
                    // collision photo uploaded, the message names the B collision slot.
                    if (TextUtils.isEmpty(listPhoto.get(i).getPath()) && listPhoto.get(i).isLoad() && listPhoto.get(i).getState() != PhotoInfo.STATE_UPLOAD_OK) {
                        Tools.showInfo(AccidentPhotoMoreActivity1.this, "请上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    }

                    // Any slot that is still uploading blocks submit, whether it is required or
                    // not.
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOADING) {
                        Tools.showInfo(AccidentPhotoMoreActivity1.this, "请等待" + listPhoto.get(i).getHint() + "上传完成");
                        return;
                    }

                    // A failed upload blocks submit only for required slots; a failed optional
                    // slot is ignored.
                    if (listPhoto.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL && listPhoto.get(i).isLoad()) {
                        Tools.showInfo(AccidentPhotoMoreActivity1.this, "请重新上传" + listPhoto.get(i).getHint() + "信息");
                        return;
                    }
                }

                // The dialog stays up until the next handler message, because handleMessage closes
                // it first.
                Tools.showProgressDialog(AccidentPhotoMoreActivity1.this, "正在提交信息...");
                // 提交事故信息
                AccidentBiz.uploadAccidentOK(Volley.newRequestQueue(AccidentPhotoMoreActivity1.this), handler, accidentInfo.getNum());
                break;
            default:
                break;
        }
    }
}
