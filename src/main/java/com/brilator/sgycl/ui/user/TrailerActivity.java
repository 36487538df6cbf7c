/*
 * Collects a roadside rescue or on-site repair order and sends it to the server. The mode comes
 * from the "from" extra: "拖车救援" or "现场快修". The mode sets the title, which service types are
 * offered, whether a destination is needed and which result is returned. A one-shot AMap fix fills
 * myLocation, which then triggers a service-station lookup whose list comes back through the
 * handler to the destination dialog. The chosen start and end points live as LocationPoint tags on
 * two TextViews. On submit, the order form is posted first, and the order number it returns is
 * used to upload the four photos, each on its own thread.
 */
package com.brilator.sgycl.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.StationAdapter;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.Station;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.rescue.MapSelectActivity;
import com.brilator.sgycl.ui.rescue.SearchAddressActivity;
import com.brilator.sgycl.util.ActionSheetDialog;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.brilator.sgycl.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拖车页面
 */
public class TrailerActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Fault description input; its text is read into content only when submit is tapped.
     */
    EditText et_content;
    EditText tv_model;
    TextView tv_myAddress;
    TextView tv_type;
    TextView targetAddress;
    LinearLayout trailer_ll;
    /**
     * Overlays on the four photo slots; onActivityResult hides one once a camera photo for that
     * slot exists on disk.
     */
    FrameLayout fl_1, fl_2, fl_3, fl_4;
    ImageView iv_1, iv_2, iv_3, iv_4;
    /**
     * Built lazily on the first tap and reused afterwards, so listeners and the address label are
     * created only once.
     */
    private AlertDialog dialogStart;//起点用
    private AlertDialog dialogStation;//终点用
    /**
     * Single shared point: it starts as a placeholder, and onLocationChanged later fills it. It
     * also serves as the tag for "current address", as the map picker's start point and as the
     * station lookup's origin.
     */
    private LocationPoint myLocation;
    /**
     * Set only after a successful fix; until then, choosing the current address just toasts the
     * placeholder or failure text.
     */
    private boolean hasLocation = false;
    RequestQueue queue;
    private AMapLocationClient mLocationClient;
    /**
     * Backing list of the station adapter; the handler replaces its contents in place so the
     * adapter keeps pointing at the same list.
     */
    private ArrayList<Station> listStation = new ArrayList<>();//服务站
    /**
     * Cleared by any handler message, successful or not, so the station dialog can stop waiting
     * and show either stations or the hint.
     */
    private boolean isLoadingStation = true;
    /**
     * Created with the station dialog and set to null after the list is refreshed once, so later
     * refresh calls skip it.
     */
    StationAdapter adapterStation;
    TextView tvStationHint;

    /**
     * Copied from the launching intent by initData. Apart from carnum, name and tel, which are
     * shown, they are sent as order fields.
     */
    String name;
    String tel;
    String carnum;
    String series;
    String brand;
    String cartype;
    String color;
    String str;
    String card_no;
    String from;

    /**
     * Service code chosen in the type sheet; it stays empty until an item is picked, and submit
     * refuses an empty value.
     */
    String type = "";

    /**
     * Photo paths for the four slots, which the submit messages name as front, back, left and
     * right. The camera path is preset on tap; a gallery pick replaces it with the picked file's
     * path.
     */
    String imageUrl1 = "";
    String imageUrl2 = "";
    String imageUrl3 = "";
    String imageUrl4 = "";

    /**
     * Records which slot opened the picker, so the camera or gallery result is applied to the
     * matching path and ImageView; only the most recent tap counts.
     */
    int imageIndex;

    CheckBox cb;

    /**
     * Captured from the inputs at submit time and read later by submit(); model is sent under the
     * "brand" key.
     */
    String content;
    String model;

    /**
     * Created during construction of the activity, so it is bound to the main thread's Looper;
     * RescueBiz delivers the station lookup result here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a message with what equal to 39 carries a list in obj. A null or empty list
            // leaves listStation empty, which makes the dialog show the "no station found" hint.
            if (msg.what == 39) {
                listStation.clear();
                ArrayList<Station> lstResult = (ArrayList<Station>) msg.obj;
                if (lstResult != null && lstResult.size() > 0) {
                    listStation.addAll(lstResult);
                }
            }
            // Runs for every message, so a failed lookup still ends the loading state and updates
            // an open dialog.
            isLoadingStation = false;
            updateStationDialog();
        }
    };

    /**
     * Refreshes the station dialog only while it is showing; if it is closed, showStationDialog
     * does the refresh the next time it opens. With stations, the hint is hidden and the list
     * redrawn; with none, the hint text is set and the adapter reference dropped.
     */
    private void updateStationDialog() {
        try {
            if (dialogStation != null && dialogStation.isShowing()) {
                if (listStation.size() > 0) {
                    tvStationHint.setVisibility(View.GONE);
                    adapterStation.notifyDataSetChanged();
                } else {
                    tvStationHint.setText("暂未找到服务站，请手动选择目的终点");
                    adapterStation = null;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData must run before initView, which dereferences from and
        // displays name, tel and carnum. initView must run before initLocation, because the
        // location callback writes into the myLocation object that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        initData();
        initView();
        initLocation();
    }

    /**
     * Missing extras become null. Because initView calls from.equals, the caller must always
     * supply "from".
     */
    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        tel = intent.getStringExtra("tel");
        carnum = intent.getStringExtra("carnum");
        series = intent.getStringExtra("series");
        brand = intent.getStringExtra("brand");
        cartype = intent.getStringExtra("cartype");
        color = intent.getStringExtra("color");
        str = intent.getStringExtra("str");
        card_no = intent.getStringExtra("card_no");
        from = intent.getStringExtra("from");
    }

    /**
     * Requests a single high-accuracy fix with reverse-geocoded address; mock locations are
     * refused and the result arrives in onLocationChanged.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    private void initView() {
        tv_myAddress = (TextView) findViewById(R.id.trailer_tv_myAddress);
        targetAddress = (TextView) findViewById(R.id.trailer_tv_targetAddress);
        tv_type = (TextView) findViewById(R.id.trailer_tv_type);

        tv_type.setOnClickListener(this);
        tv_myAddress.setOnClickListener(this);
        targetAddress.setOnClickListener(this);

        // This placeholder text shows in the start dialog and is toasted if the user picks the
        // current address before a fix arrives.
        myLocation = new LocationPoint();
        myLocation.setAddress("获取位置中...");

        // Volley queue used only for the station lookup started from onLocationChanged.
        queue = Volley.newRequestQueue(this);
        findViewById(R.id.trailer_tv_submit).setOnClickListener(this);
        findViewById(R.id.trailer_tv_statement).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        TextView tv_name = (TextView) findViewById(R.id.trailer_tv_name);
        TextView tv_tel = (TextView) findViewById(R.id.trailer_tv_phone);
        TextView tv_num = (TextView) findViewById(R.id.trailer_tv_num);
        tv_model = (EditText) findViewById(R.id.trailer_tv_model);
        trailer_ll = (LinearLayout) findViewById(R.id.trailer_ll);
        et_content = (EditText) findViewById(R.id.trailer_et_content);

        tv_name.setText(name);
        tv_tel.setText(tel);
        tv_num.setText(carnum);

        // Quick-repair mode hides this block; any other mode value shows it.
        if (from.equals("现场快修")) {
            trailer_ll.setVisibility(View.GONE);
        } else {
            trailer_ll.setVisibility(View.VISIBLE);
        }

        iv_1 = (ImageView) findViewById(R.id.trailer_iv_1);
        iv_2 = (ImageView) findViewById(R.id.trailer_iv_2);
        iv_3 = (ImageView) findViewById(R.id.trailer_iv_3);
        iv_4 = (ImageView) findViewById(R.id.trailer_iv_4);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);

        cb = (CheckBox) findViewById(R.id.trailer_cb);
        fl_1 = (FrameLayout) findViewById(R.id.trailer_fl_1);
        fl_2 = (FrameLayout) findViewById(R.id.trailer_fl_2);
        fl_3 = (FrameLayout) findViewById(R.id.trailer_fl_3);
        fl_4 = (FrameLayout) findViewById(R.id.trailer_fl_4);

        // The screen title is the mode string itself.
        TextView tv_title = (TextView) findViewById(R.id.teailer_tv_title);
        tv_title.setText(from);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.trailer_tv_myAddress:
                showStartDialog();
                break;
            case R.id.trailer_tv_targetAddress:
                showStationDialog();
                break;
            // Each photo tap records the slot and assigns a fresh path, Const.IMG_PATH + "IMG_" +
            // millis + ".jpg", before opening the picker. The camera can then write there, and
            // each shot gets a distinct name. The old path is replaced at once, so submit's
            // existence check fails for the slot until a new file is written or a gallery path is
            // picked.
            case R.id.trailer_iv_1:
                imageIndex = 1;
                imageUrl1 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl1);
                break;
            case R.id.trailer_iv_2:
                imageIndex = 2;
                imageUrl2 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl2);
                break;
            case R.id.trailer_iv_3:
                imageIndex = 3;
                imageUrl3 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl3);
                break;
            case R.id.trailer_iv_4:
                imageIndex = 4;
                imageUrl4 = Const.IMG_PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
                Tools.showSelectDialog(this, imageUrl4);
                break;
            // The options depend on the mode; for a "from" value other than the two known ones, no
            // sheet appears and type stays empty.
            case R.id.trailer_tv_type:
                //选择服务类型
                if (from.equals("拖车救援")) {
                    new ActionSheetDialog(TrailerActivity.this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("事故救援", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("事故救援");
                                            // Each item sets both the visible label and the code
                                            // string that submit sends as "type".
                                            type = "2";
                                        }
                                    })
                            .addSheetItem("非事故救援", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("非事故救援");
                                            type = "3";
                                        }
                                    }).show();
                } else if (from.equals("现场快修")) {
                    new ActionSheetDialog(TrailerActivity.this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("更换轮胎", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("更换轮胎");
                                            type = "11";
                                        }
                                    })
                            .addSheetItem("电瓶搭电", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("电瓶搭电");
                                            type = "9";
                                        }
                                    })
                            .addSheetItem("现场维修", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("现场维修");
                                            type = "8";
                                        }
                                    })
                            .addSheetItem("送水", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            tv_type.setText("送水");
                                            type = "10";
                                        }
                                    })
                            .show();
                }
                break;

            // Checks run in a fixed order: disclaimer checkbox, type, description, model, the four
            // photo files, start point, and then the destination except in quick-repair mode. The
            // first failure toasts and returns, so only one message shows per tap.
            case R.id.trailer_tv_submit://提交订单

                content = et_content.getText().toString();
                model = tv_model.getText().toString();

                if (cb.isChecked()) {
                    if (type.isEmpty()) {
                        ToastUtils.showShort("服务类型未选择");
                        return;
                    }

                    if (content.isEmpty()) {
                        ToastUtils.showShort("故障描述不能为空");
                        return;
                    }

                    if (model.isEmpty()) {
                        ToastUtils.showShort("请填写车型");
                        return;
                    }

                    // A path alone is not enough: the file must exist, which covers a camera that
                    // was opened but cancelled.
                    if (imageUrl1.isEmpty() || !new File(imageUrl1).exists()) {
                        ToastUtils.showShort("正面照片不能为空");
                        return;
                    }

                    if (imageUrl2.isEmpty() || !new File(imageUrl2).exists()) {
                        ToastUtils.showShort("后面照片不能为空");
                        return;
                    }

                    if (imageUrl3.isEmpty() || !new File(imageUrl3).exists()) {
                        ToastUtils.showShort("左侧照片不能为空");
                        return;
                    }
                    if (imageUrl4.isEmpty() || !new File(imageUrl4).exists()) {
                        ToastUtils.showShort("右侧照片不能为空");
                        return;
                    }
                    if (imageUrl4.isEmpty()) {
                        ToastUtils.showShort("右侧照片不能为空");
                        return;
                    }
                    if (imageUrl4.isEmpty()) {
                        ToastUtils.showShort("右侧照片不能为空");
                        return;
                    }
                    // Tags rather than text are checked, since only the dialogs and
                    // onActivityResult attach a LocationPoint, and submit reads coordinates from
                    // it.
                    if (tv_myAddress.getTag() == null) {
                        ToastUtils.showShort("我的位置未选择");
                        return;
                    }
                    // Quick repair has no destination, matching submit(), which only adds
                    // destination params outside this mode.
                    if (from.equals("现场快修")) {
                    } else {
                        if (targetAddress.getTag() == null) {
                            ToastUtils.showShort("目的地点未选择");
                            return;
                        }
                    }

                    submit();

                } else {
                    ToastUtils.showShort("必须勾选免责声明");
                }

                break;

            case R.id.trailer_tv_statement://免责条款

                // Opens the disclaimer page in H5Activity, passing a title through "from" and the
                // page address through "url".
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("from", "免责条款");
                intent.putExtra("url", "http://www.roadside.example/sgyclApp/index.php/H5/Index/dljy_hyfw.html");
                startActivity(intent);

                break;

            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Files produced by Utils.getBitMBitmap from the four photo paths, in slot order;
     * uploadedCount counts successful photo uploads for the current order.
     */
    List<File> mList = new ArrayList<>();
    int uploadedCount = 0;

    /**
     * Step one of two: posts the order form, and on code 200 hands the returned order number to
     * upkoad for the photos. The loading dialog stays up across both steps.
     */
    private void submit() {

        final LocationPoint location = (LocationPoint) tv_myAddress.getTag();
        final LocationPoint station = (LocationPoint) targetAddress.getTag();

        // The same dialog is passed to the uploads, and is cancelled on any error or after the
        // last successful upload.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据上传中....");
        dialog.show();

        // Each value is run through CipherUtils.encode before sending; latitude goes under "weidu"
        // and longitude under "jingdu".
        PostFormBuilder builder = OkHttpUtils.post()
                .url("http://pt.roadside.example/index.php/ApiEcar/rescueAdd")
                .addParams("weidu", CipherUtils.encode(String.valueOf(location.getLatitude())))
                .addParams("jingdu", CipherUtils.encode(String.valueOf(location.getLongitude())))
                .addParams("myAddress", CipherUtils.encode(location.getAddress()));

        if (from.equals("现场快修")) {
        } else {
            // The destination is sent as its address plus "location" in longitude-then-latitude
            // order, for example a point at latitude 30.5 and longitude 114.3 gives "114.3,30.5".
            builder.addParams("address", CipherUtils.encode(station.getAddress()))
                    .addParams("location", CipherUtils.encode(station.getLongitude() + "," + station.getLatitude()));
        }

        // The model typed on screen is sent under "brand"; the brand extra itself is not added.
        builder.addParams("card_no", CipherUtils.encode(card_no))
                .addParams("carType", CipherUtils.encode(cartype))
                .addParams("content", CipherUtils.encode(content))
                .addParams("name", CipherUtils.encode(name))
                .addParams("type", CipherUtils.encode(type))
                .addParams("carNum", CipherUtils.encode(carnum))
                .addParams("color", CipherUtils.encode(color))
                .addParams("brand", CipherUtils.encode(model))
                .addParams("str", CipherUtils.encode(str))
                .addParams("userTel", CipherUtils.encode(tel))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String requestResult, int i) {

                LoggerUtils.d(requestResult);

                try {

                    JSONObject jsonObject = new JSONObject(requestResult);

                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        final String data = jsonObject.getString("data");

                        // Cleared first so a repeated submit does not add a second set of four
                        // files.
                        mList.clear();
                        mList.add(Utils.getBitMBitmap(imageUrl1));
                        mList.add(Utils.getBitMBitmap(imageUrl2));
                        mList.add(Utils.getBitMBitmap(imageUrl3));
                        mList.add(Utils.getBitMBitmap(imageUrl4));

                        upkoad(data, dialog);

                    } else {
                        // For a non-200 code the server's message is shown and nothing is
                        // uploaded.
                        dialog.cancel();
                        ToastUtils.showShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Resets the counter, then starts one thread per file. Each thread posts a multipart request
     * with the order number and one file, using the slot number as the form field name: index 0 is
     * sent as "1" and index 3 as "4".
     */
    private void upkoad(final String data, final Dialog dialog) {

        uploadedCount = 0;
        for (int i = 0; i < mList.size(); i++) {

            // A final copy of the loop index is needed for the anonymous Thread to capture it.
            final int finalI = i;
            new Thread() {
                @Override
                public void run() {

                    File imgFile = mList.get(finalI);

                    OkHttpUtils.post()
                            .url("http://pt.roadside.example/index.php/ApiEcar/uploadRescue")
                            .addParams("orderNum", data)
                            .addFile(finalI + 1 + "", imgFile.getName(), imgFile)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    LoggerUtils.d(e.toString());
                                    dialog.cancel();
                                }

                                @Override
                                public void onResponse(String requestResult, int i) {

                                    LoggerUtils.d(requestResult);

                                    try {

                                        JSONObject jsonObject = new JSONObject(requestResult);

                                        int code = jsonObject.getInt("code");
                                        String message = jsonObject.getString("message");

                                        if (code == 200) {

                                            // Only when four uploads have succeeded does the
                                            // activity return a result and close; a failure leaves
                                            // at most three successes, so finish is never reached.
                                            uploadedCount++;
                                            if (uploadedCount == 4) {

                                                Intent intent = new Intent();

                                                // Tow mode returns result code 0 with
                                                // "TrailerResult"; quick repair returns 1 with
                                                // "RepairResult". Any other mode finishes without
                                                // setting a result.
                                                if (from.equals("拖车救援")) {
                                                    intent.putExtra("TrailerResult", "提交成功");
                                                    setResult(0, intent);
                                                } else if (from.equals("现场快修")) {
                                                    intent.putExtra("RepairResult", "提交成功");
                                                    setResult(1, intent);
                                                }

                                                finish();
                                                ToastUtils.showShort(message);
                                                dialog.cancel();
                                            }

                                        } else {
                                            // A non-200 reply shows the server message and closes
                                            // the dialog; the other threads' uploads continue.
                                            dialog.cancel();
                                            ToastUtils.showShort(message);
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.cancel();
                                    }

                                }
                            });
                }
            }.start();

        }

    }

    /**
     * The dialog's address label is chosen when it is first built, from tv_myAddress if it has
     * text or the myLocation placeholder otherwise, and is not refreshed on later opens.
     */
    private void showStartDialog() {
        if (dialogStart == null) {
            dialogStart = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.dialog_start, null);
            TextView mTvAddress = (TextView) view.findViewById(R.id.tvAddress);
            if (TextUtils.isEmpty(tv_myAddress.getText().toString())) {
                mTvAddress.setText("" + myLocation.getAddress());
            } else {
                mTvAddress.setText("" + tv_myAddress.getText().toString());
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btnAddress:
                            Intent intent = new Intent(TrailerActivity.this, SearchAddressActivity.class);
                            // The "start" extra and STATE_SELECT_START route the returned point to
                            // tv_myAddress in onActivityResult.
                            intent.putExtra("loc", "start");
                            startActivityForResult(intent, Const.STATE_SELECT_START);
                            break;
                        case R.id.btnMap:
                            Intent intent1 = new Intent(TrailerActivity.this, MapSelectActivity.class);
                            intent1.putExtra("loc", "start");
                            // The map opens at the chosen start point if there is one, and
                            // otherwise at myLocation, which is still at 0,0-free placeholder
                            // state only until the fix lands.
                            if (tv_myAddress.getTag() == null) {
                                intent1.putExtra("KEY", myLocation);
                            } else {
                                intent1.putExtra("KEY", (LocationPoint) tv_myAddress.getTag());
                            }
                            startActivityForResult(intent1, Const.STATE_SELECT_START);
                            break;
                        case R.id.llCurAddress:
                            //当前用户地址
                            if (!hasLocation) {
                                ToastUtils.showShort(myLocation.getAddress());
                                break;
                            }
                            tv_myAddress.setText(myLocation.getAddress());
                            // The shared myLocation object becomes the tag, so submit sends
                            // whatever coordinates it holds at that moment.
                            tv_myAddress.setTag(myLocation);
                            break;
                    }
                    // Every button closes the dialog, including the current-address one when no
                    // fix exists yet.
                    dialogStart.cancel();
                }
            };
            view.findViewById(R.id.btnAddress).setOnClickListener(listener);
            view.findViewById(R.id.btnMap).setOnClickListener(listener);
            view.findViewById(R.id.llCurAddress).setOnClickListener(listener);
            // The custom view is installed after show(), so that it replaces the content
            // AlertDialog builds when it is first shown.
            dialogStart.show();
            dialogStart.getWindow().setContentView(view);
        } else {
            dialogStart.show();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //解析定位结果
                myLocation.setAddress(loc.getProvince() + loc.getCity() + loc.getDistrict()
                        + loc.getStreet() + loc.getStreetNum());
                myLocation.setLatitude(loc.getLatitude());
                myLocation.setLongitude(loc.getLongitude());
                hasLocation = true;

                // The result comes back asynchronously through handler, which fills listStation
                // and updates an open station dialog.
                RescueBiz.getRescueStation(queue, handler, myLocation);

            } else {
                myLocation.setAddress("定位失败");
                LoggerUtils.i("AmapError", "location Error, ErrCode:"
                        + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
            }

            // Stops the client after the first callback, whether or not it succeeded.
            mLocationClient.stopLocation();
        }
    }

    /**
     * Builds the destination dialog on first use: a station list plus search and map buttons.
     * Every open then refreshes the list once if loading has finished.
     */
    private void showStationDialog() {
        try {
            if (dialogStation == null) {
                View view = View.inflate(this, R.layout.dialog_station, null);
                dialogStation = new AlertDialog.Builder(this).create();
                tvStationHint = (TextView) view.findViewById(R.id.tvHint);
                ListView lvStation = (ListView) view.findViewById(R.id.lvStation);
                adapterStation = new StationAdapter(this, listStation);
                lvStation.setAdapter(adapterStation);
                lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A picked station becomes the destination: its name is the address, and
                        // its latitude and longitude strings are parsed with Double.valueOf, so
                        // "30.5" becomes 30.5.
                        targetAddress.setText(listStation.get(position).getName());
                        LocationPoint point = new LocationPoint();
                        point.setAddress(listStation.get(position).getName());
                        point.setLatitude(Double.valueOf(listStation.get(position).getLatitude()));
                        point.setLongitude(Double.valueOf(listStation.get(position).getLongitude()));
                        targetAddress.setTag(point);
                        dialogStation.cancel();
                    }
                });
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnAddress:
                                // The "end" extra and STATE_SELECT_END route the returned point to
                                // targetAddress in onActivityResult.
                                Intent intent = new Intent(TrailerActivity.this, SearchAddressActivity.class);
                                intent.putExtra("loc", "end");
                                startActivityForResult(intent, Const.STATE_SELECT_END);
                                break;
                            case R.id.btnMap:
                                Intent intent1 = new Intent(TrailerActivity.this, MapSelectActivity.class);
                                intent1.putExtra("loc", "end");
                                // Without a chosen destination, the map starts at the user's own
                                // location.
                                if (targetAddress.getTag() == null) {
                                    intent1.putExtra("KEY", myLocation);
                                } else {
                                    intent1.putExtra("KEY", (LocationPoint) targetAddress.getTag());
                                }
                                startActivityForResult(intent1, Const.STATE_SELECT_END);
                                break;
                        }
                        dialogStation.cancel();
                    }
                };
                view.findViewById(R.id.btnAddress).setOnClickListener(listener);
                view.findViewById(R.id.btnMap).setOnClickListener(listener);
                dialogStation.show();
                dialogStation.getWindow().setContentView(view);
            } else {
                dialogStation.show();
            }
            // If stations finished loading before the dialog opened, this performs the refresh the
            // handler skipped. If loading is still running, the adapter stays non-null and
            // updateStationDialog refreshes the open dialog later. Either way, the adapter
            // reference is dropped after one refresh here.
            if (!isLoadingStation && adapterStation != null) {
                if (listStation.size() > 0) {
                    tvStationHint.setVisibility(View.GONE);
                    adapterStation.notifyDataSetChanged();
                } else {
                    tvStationHint.setText("暂未找到服务站，请手动选择目的终点");
                }
                adapterStation = null;
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Start and end results are accepted only with resultCode 200; the parcelable under "KEY"
        // sets both the text and the tag that submit reads.
        switch (requestCode) {
            case Const.STATE_SELECT_START:
                if (resultCode == 200) {
                    LocationPoint point = data.getParcelableExtra("KEY");
                    tv_myAddress.setText(point.getAddress());
                    tv_myAddress.setTag(point);
                }
                break;
            case Const.STATE_SELECT_END:
                if (resultCode == 200) {
                    LocationPoint point = data.getParcelableExtra("KEY");
                    targetAddress.setText(point.getAddress());
                    targetAddress.setTag(point);
                }
                break;

            // The camera result is applied to the slot in imageIndex. If the preset path has no
            // file, for example after a cancelled capture, the method returns with the preview
            // unchanged. Otherwise Glide shows the photo and the slot's overlay is hidden.
            case Const.STATE_CAMERA_DATA:
                if (imageIndex == 1) {
                    if (!new File(imageUrl1).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl1).into(iv_1);
                    fl_1.setVisibility(View.GONE);
                } else if (imageIndex == 2) {
                    if (!new File(imageUrl2).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl2).into(iv_2);
                    fl_2.setVisibility(View.GONE);
                } else if (imageIndex == 3) {
                    if (!new File(imageUrl3).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl3).into(iv_3);
                    fl_3.setVisibility(View.GONE);
                } else if (imageIndex == 4) {
                    if (!new File(imageUrl4).exists()) {
                        return;
                    }
                    Glide.with(this).load(imageUrl4).into(iv_4);
                    fl_4.setVisibility(View.GONE);
                }
                break;

            // Resolves the gallery Uri to a file path through the MediaStore DATA column, then
            // stores it as the slot's path and previews it. Unlike the camera branch, the overlay
            // is not hidden.
            case Const.STATE_GALLERY_DATA://相册获取所需图片

                if (data == null)
                    return;

                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    // 获得图片路径所在列的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    String path = cursor.getString(column_index);
                    // A null path leaves the slot's previous path in place, which after a tap is
                    // the unused camera path.
                    if (path == null) {
                        return;
                    }

                    if (imageIndex == 1) {
                        imageUrl1 = path;
                        Glide.with(this).load(imageUrl1).into(iv_1);
                    } else if (imageIndex == 2) {
                        imageUrl2 = path;
                        Glide.with(this).load(imageUrl2).into(iv_2);
                    } else if (imageIndex == 3) {
                        imageUrl3 = path;
                        Glide.with(this).load(imageUrl3).into(iv_3);
                    } else if (imageIndex == 4) {
                        imageUrl4 = path;
                        Glide.with(this).load(imageUrl4).into(iv_4);
                    }

                } catch (Exception e) {
                    // Any lookup error lands here, including a missing column from
                    // getColumnIndexOrThrow, and the slot is left unchanged.
                    ExceptionUtil.handleException(e);
                }
                break;

        }
    }

}
