package com.brilator.sgycl.ui.accident.miscar;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.SpinnerAdapter;
import com.brilator.sgycl.adapter.SpinnerAreaAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.AccidentView;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.entity.Area;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 机动车与非机动车事故（类型 4）：报案人、甲方与非机动方手机、事故形态与地点，提交后去拍照
 */
public class AccidentInfoMisActivity extends BaseActivity implements
        AMapLocationListener {

    private EditText etFirst;
    private EditText etPhone;
    private TextView tvPhone;
    private EditText etAddress;
    private Spinner spForm;//事故形态
    private Button btnSubmit;
    private LinearLayout llAccidentPhone;
    private AccidentView accidentViewB;
    private RequestQueue queue;
    public AMapLocationClient mLocationClient;
    private int state = 0;
    private Spinner spPro;//省
    private Spinner spCity;//市
    private Spinner spArea;//区
    private SpinnerAreaAdapter adapterCity;
    private SpinnerAreaAdapter adapterArea;
    private double latitude = 0;
    private double longitude = 0;
    private ArrayList<Area> listCity;
    private ArrayList<Area> listArea;
    private String code;
    private AccidentInfo accidentInfo = null;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // areas loaded
                case 49:
                    adapterCity.setData("-1");
                    if (adapterCity.getList().size() > 0) {
                        spCity.setTag(adapterCity.getList().get(0));
                        adapterArea.setData(((Area) adapterCity.getList().get(0)).getId());
                    }
                    break;
                // no network
                case 11:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMisActivity.this, "请检查手机网络");
                    break;
                // server error
                case 12:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMisActivity.this, "无法连接到服务器");
                    break;
                // timeout
                case 13:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMisActivity.this, "连接超时，请重试");
                    break;
                // upload succeeded, obj holds the case number
                case 51:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    accidentInfo.setNum((String) msg.obj);
                    Intent intent = new Intent(AccidentInfoMisActivity.this, AccidentPhotoMisActivity.class);
                    intent.putExtra("KEY", accidentInfo);
                    startActivity(intent);
                    break;
                // upload failed
                case 52:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMisActivity.this, "上传失败，请重试");
                    break;
            }
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_more_info);
        this.init();
        this.initLocation();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);

        tvPhone = findViewById(R.id.tvPhone);
        etPhone = findViewById(R.id.etPhone);

        if (MApplication.instance.getUser_2().isLogin()) {
            etPhone.setVisibility(View.GONE);
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(MApplication.instance.getUser_2().getTel());
        } else {
            etPhone.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.GONE);
        }

        etFirst = findViewById(R.id.etFirst);

        llAccidentPhone = findViewById(R.id.llAccidentPhone);
        accidentViewB = new AccidentView(this);
        accidentViewB.setContent("B", true);
        accidentViewB.getImageButton().setVisibility(View.GONE);
        llAccidentPhone.addView(accidentViewB.getParent());

        etAddress = findViewById(R.id.etAddress);
        spForm = findViewById(R.id.spForm);
        final ArrayList<String> listForm = new ArrayList<String>();
        listForm.add("请选择");
        listForm.add("追尾");
        listForm.add("并线");
        listForm.add("逆行");
        listForm.add("倒车");
        listForm.add("溜车");
        listForm.add("开关车门");
        listForm.add("违反交通信号灯");
        listForm.add("违反标志标线");
        listForm.add("其他");
        SpinnerAdapter spFormAdapter = new SpinnerAdapter(this, listForm);
        spForm.setAdapter(spFormAdapter);
        spForm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spForm.setTag(listForm.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        code = UUID.randomUUID().toString();

        TextView tvHotline = findViewById(R.id.tvHotline);
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000"));
                startActivity(intent);
            }
        });
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setNeedAddress(true);

        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);

        mLocationClient.setLocationOption(locationOption);

        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                etAddress.setText(aMapLocation.getProvince()
                        + aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                state = 1;
            } else {
                etAddress.setText("定位失败，请手动添加地址");
                if (spPro == null) {
                    findViewById(R.id.llArea).setVisibility(View.VISIBLE);
                    final ArrayList<String> listPro = new ArrayList<String>();
                    listPro.add("内蒙古");
                    spPro = findViewById(R.id.spPro);
                    spPro.setAdapter(new SpinnerAdapter(AccidentInfoMisActivity.this, listPro));
                    spPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            spPro.setTag(listPro.get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    listCity = new ArrayList<Area>();
                    listCity.add(new Area("", "", "请选择", 0, 0, ""));
                    spCity = findViewById(R.id.spCity);
                    adapterCity = new SpinnerAreaAdapter(AccidentInfoMisActivity.this, listCity);
                    spCity.setAdapter(adapterCity);
                    spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            spCity.setTag(adapterCity.getList().get(position));
                            adapterArea.setData(((Area) adapterCity.getList().get(position)).getId());
                            spArea.setSelection(0);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    listArea = new ArrayList<Area>();
                    spArea = findViewById(R.id.spArea);
                    adapterArea = new SpinnerAreaAdapter(AccidentInfoMisActivity.this, listArea);
                    spArea.setAdapter(adapterArea);
                    spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            spArea.setTag(adapterArea.getList().get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    AccidentBiz.getAreas(queue, handler, listCity, listArea);
                    state = 2;
                }
                LoggerUtils.i("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnSubmit:
                accidentInfo = this.collectInfo();
                if (accidentInfo == null)
                    return;
                Tools.showProgressDialog(AccidentInfoMisActivity.this,
                        "正在提交信息...");
                btnSubmit.setEnabled(false);
                btnSubmit.setText("提交中...");
                AccidentBiz.upLoadAccidentInfo(queue, handler, accidentInfo);
                break;
        }
    }

    private AccidentInfo collectInfo() {
        AccidentInfo accidentInfo = new AccidentInfo();
        String phone = "";
        if (!MApplication.instance.getUser_2().isLogin()) {
            phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Tools.showInfo(AccidentInfoMisActivity.this, "请输入报案人手机号");
                return null;
            }
        }
        String firstPhone = etFirst.getText().toString();
        if (TextUtils.isEmpty(firstPhone)) {
            if (MApplication.instance.getUser_2().isLogin()) {
                firstPhone = tvPhone.getText().toString();
            } else {
                firstPhone = phone;
            }
        }
        if (TextUtils.isEmpty(accidentViewB.getEditText().getText()
                .toString())) {
            Tools.showInfo(AccidentInfoMisActivity.this, "请输入B方手机号");
            return null;
        }
        accidentInfo.setPhone2(accidentViewB.getEditText().getText()
                .toString());
        String address = etAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Tools.showInfo(AccidentInfoMisActivity.this, "请输入事故地点");
            return null;
        }
        if (address.equals("定位失败，请手动添加地址")) {
            Tools.showInfo(AccidentInfoMisActivity.this, "定位失败，请手动添加地址");
            return null;
        }
        if (state == 0) {
            Tools.showInfo(AccidentInfoMisActivity.this, "正在定位中，请稍等...");
            return null;
        } else if (state == 1) {
            address = etAddress.getText().toString();
        } else {
            Area area = (Area) spArea.getTag();
            if (area == null || area.getName().equals("请选择")) {
                Tools.showInfo(AccidentInfoMisActivity.this, "请选择事故区域");
                return null;
            }

            latitude = area.getLatitude();
            longitude = area.getLongitude();
            address = spPro.getTag() + ((Area) spCity.getTag()).getName() + area.getName() + address;
        }
        if (spForm.getTag().toString().equals("请选择")) {
            Tools.showInfo(AccidentInfoMisActivity.this, "请选择事故形态");
            return null;
        }
        if (MApplication.instance.getUser_2().isLogin()) {
            accidentInfo.setPhone(tvPhone.getText().toString());
        } else {
            accidentInfo.setPhone(phone);
        }
        accidentInfo.setPhone1(firstPhone);
        accidentInfo.setAddress(address);
        accidentInfo.setForm((String) spForm.getTag());
        accidentInfo.setType("4");
        accidentInfo.setLatitude(latitude);
        accidentInfo.setLongitude(longitude);
        accidentInfo.setCode(code);
        return accidentInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tools.closeInputMethod(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        mLocationClient.onDestroy();
        super.onDestroy();
    }

}
