/*
 * Collects a multi-party traffic accident report and uploads it, then opens the photo screen.
 * onCreate runs init before initLocation, because the location callback writes into etAddress and
 * may use the request queue. A one-shot AMap fix fills the address; if the fix fails, province,
 * city and district spinners are built for manual entry. The state field records which path was
 * taken, and collectInfo uses it to build the address and coordinates. On submit the validated
 * AccidentInfo is uploaded, and the result comes back to the Handler as a message code. Protected
 * hooks (layoutId, addOtherRows, collectOtherPhones, collectPhoneB, accidentType, onFiled) let a
 * subclass change the layout, the party rows and what happens after filing.
 */
package com.brilator.sgycl.ui.accident.morecar;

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

public class AccidentInfoMoreActivity extends BaseActivity implements
        AMapLocationListener {

    private EditText etFirst;
    private EditText etPhone;
    private TextView tvPhone;
    private EditText etAddress;
    private Spinner spForm;//事故形态
    private Button btnSubmit;
    protected LinearLayout llAccidentPhone;
    protected AccidentView accidentViewB;
    private AccidentView accidentViewC;
    private AccidentView accidentViewD;
    private AccidentView accidentViewE;
    private RequestQueue queue;
    public AMapLocationClient mLocationClient;
    /**
     * 0 while the location fix is pending, 1 after a successful fix, 2 once the manual area
     * spinners are set up after a failed fix; collectInfo refuses to submit at 0.
     */
    private int state = 0;
    private Spinner spPro;//省
    private Spinner spCity;//市
    private Spinner spArea;//区
    private SpinnerAreaAdapter adapterCity;
    private SpinnerAreaAdapter adapterArea;
    /**
     * Both coordinates stay 0 until a fix succeeds or a manual area is picked in collectInfo.
     */
    private double latitude = 0;
    private double longitude = 0;
    private ArrayList<Area> listCity;
    private ArrayList<Area> listArea;
    /**
     * A random UUID made once in init, so every submit attempt from this screen carries the same
     * code.
     */
    private String code;
    protected AccidentInfo accidentInfo = null;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so these
     * messages are handled on the UI thread, where the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // areas loaded
                case 49:
                    // Reached after AccidentBiz.getAreas, called from onLocationChanged, posts its
                    // result; the city adapter is refreshed with "-1", and the first city is
                    // tagged and its districts loaded, because collectInfo reads spCity's tag.
                    adapterCity.setData("-1");
                    if (adapterCity.getList().size() > 0) {
                        spCity.setTag(adapterCity.getList().get(0));
                        adapterArea.setData(((Area) adapterCity.getList().get(0)).getId());
                    }
                    break;
                // no network
                case 11:
                    // Codes 11, 12, 13 and 52 all close the dialog and restore the submit button
                    // that doClick disabled, so the user can retry.
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMoreActivity.this, "请检查手机网络");
                    break;
                // server error
                case 12:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMoreActivity.this, "无法连接到服务器");
                    break;
                // timeout
                case 13:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMoreActivity.this, "连接超时，请重试");
                    break;
                // upload succeeded, obj holds the case number
                case 51:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    // accidentInfo is the field set in doClick before the upload started; the case
                    // number in obj is added before the report moves on.
                    accidentInfo.setNum((String) msg.obj);
                    onFiled(accidentInfo);
                    break;
                // upload failed
                case 52:
                    Tools.closeProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交信息");
                    Tools.showInfo(AccidentInfoMoreActivity.this, "上传失败，请重试");
                    break;
            }
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        this.init();
        this.initLocation();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);

        tvPhone = findViewById(R.id.tvPhone);
        etPhone = findViewById(R.id.etPhone);

        // A logged-in user's stored number is shown read-only in tvPhone; otherwise etPhone is
        // shown for typing. collectInfo reads whichever one is visible.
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
        // Row B sits at index 0 of llAccidentPhone and has no add/remove button; addOtherRows then
        // adds C at index 1, so the container starts with 2 children.
        accidentViewB = new AccidentView(this);
        accidentViewB.setContent("B", true);
        accidentViewB.getImageButton().setVisibility(View.GONE);
        llAccidentPhone.addView(accidentViewB.getParent());
        addOtherRows();

        etAddress = findViewById(R.id.etAddress);
        spForm = findViewById(R.id.spForm);
        // Index 0 is a placeholder; collectInfo rejects a form whose tag still equals it.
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
                // The chosen text is kept as the spinner's tag, and collectInfo reads it from
                // there. The spinner reports its first selection on layout, so the tag starts as
                // the placeholder.
                spForm.setTag(listForm.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        // Made once here rather than per submit, so a retry after a failed upload reuses it.
        code = UUID.randomUUID().toString();

        TextView tvHotline = findViewById(R.id.tvHotline);
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000"));
                startActivity(intent);
            }
        });
    }

    /**
     * The other parties' rows after B: C, and D and E added on demand.
     */
    protected void addOtherRows() {
        // D and E are created now but only added to the container when C's button is pressed; the
        // child count of llAccidentPhone is the only record of how many rows are shown.
        accidentViewC = new AccidentView(this);
        accidentViewC.setContent("C", true);
        accidentViewD = new AccidentView(this);
        accidentViewD.setContent("D", false);
        accidentViewE = new AccidentView(this);
        accidentViewE.setContent("E", false);
        llAccidentPhone.addView(accidentViewC.getParent());
        accidentViewC.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is 2 with B and C, so the first press adds D (count 3) and the second
                // adds E (count 4). The second press also hides the buttons on C and D, so no more
                // than 4 rows exist and only E can be removed next.
                if (llAccidentPhone.getChildCount() == 2) {
                    llAccidentPhone.addView(accidentViewD.getParent());
                } else if (llAccidentPhone.getChildCount() == 3) {
                    llAccidentPhone.addView(accidentViewE.getParent());
                    accidentViewC.getImageButton().setVisibility(View.GONE);
                    accidentViewD.getImageButton().setVisibility(View.GONE);
                }
            }
        });
        accidentViewD.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // D's button is visible only while D is the last row, so removing the last child
                // removes D.
                llAccidentPhone.removeViewAt(llAccidentPhone.getChildCount() - 1);
            }
        });
        accidentViewE.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes E, the last row, and shows the buttons on C and D again so a row can be
                // added or removed once more.
                llAccidentPhone.removeViewAt(llAccidentPhone.getChildCount() - 1);
                accidentViewC.getImageButton().setVisibility(View.VISIBLE);
                accidentViewD.getImageButton().setVisibility(View.VISIBLE);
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

        // A single fix is requested; onLocationChanged also calls stopLocation after handling each
        // callback.
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);

        mLocationClient.setLocationOption(locationOption);

        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // Province, city, district, street and number are joined with no separators into
                // one editable address.
                etAddress.setText(aMapLocation.getProvince()
                        + aMapLocation.getCity() + aMapLocation.getDistrict()
                        + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                state = 1;
            } else {
                // This text doubles as a marker: collectInfo refuses to submit while the address
                // still equals it.
                etAddress.setText("定位失败，请手动添加地址");
                // The null check builds the manual pickers and starts the area request only on the
                // first failed callback, so listeners and adapters are not set up twice.
                if (spPro == null) {
                    findViewById(R.id.llArea).setVisibility(View.VISIBLE);
                    final ArrayList<String> listPro = new ArrayList<String>();
                    listPro.add("内蒙古");
                    spPro = findViewById(R.id.spPro);
                    spPro.setAdapter(new SpinnerAdapter(AccidentInfoMoreActivity.this, listPro));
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
                    // The city list starts with a placeholder entry so the spinner has something
                    // to show before the areas arrive.
                    listCity.add(new Area("", "", "请选择", 0, 0, ""));
                    spCity = findViewById(R.id.spCity);
                    adapterCity = new SpinnerAreaAdapter(AccidentInfoMoreActivity.this, listCity);
                    spCity.setAdapter(adapterCity);
                    spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Choosing a city reloads the district adapter with that city's id,
                            // then selects and tags the first district. The tag is set directly
                            // because a spinner does not report a selection again when the
                            // position stays the same.
                            spCity.setTag(adapterCity.getList().get(position));
                            adapterArea.setData(((Area) adapterCity.getList().get(position)).getId());
                            spArea.setSelection(0);
                            spArea.setTag(adapterArea.getList().get(0));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    listArea = new ArrayList<Area>();
                    spArea = findViewById(R.id.spArea);
                    adapterArea = new SpinnerAreaAdapter(AccidentInfoMoreActivity.this, listArea);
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
                    // Both lists and the handler are passed in; the handler treats message 49 as
                    // the areas being loaded and then fills the city and district spinners.
                    AccidentBiz.getAreas(queue, handler, listCity, listArea);
                    // Set even before the areas arrive, so collectInfo takes the manual path and
                    // rejects a missing or placeholder district.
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
                // Kept in the field because the handler's success case sets the case number on
                // this same object.
                accidentInfo = this.collectInfo();
                if (accidentInfo == null)
                    return;
                Tools.showProgressDialog(AccidentInfoMoreActivity.this,
                        "正在提交信息...");
                // The button stays disabled until one of the handler's result cases enables it
                // again, which blocks a second upload while one is pending.
                btnSubmit.setEnabled(false);
                btnSubmit.setText("提交中...");
                AccidentBiz.upLoadAccidentInfo(queue, handler, accidentInfo);
                break;
        }
    }

    /**
     * Returns null after showing a notice at the first check that fails; otherwise it returns a
     * fully filled report. Checks run in this order: reporter phone, other parties' phones,
     * address, location state, accident form.
     */
    private AccidentInfo collectInfo() {
        AccidentInfo accidentInfo = new AccidentInfo();
        String phone = "";
        if (!MApplication.instance.getUser_2().isLogin()) {
            phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Tools.showInfo(AccidentInfoMoreActivity.this, "请输入报案人手机号");
                return null;
            }
        }
        // An empty first-party field falls back to the reporter's number, whether typed or taken
        // from the logged-in user.
        String firstPhone = etFirst.getText().toString();
        if (TextUtils.isEmpty(firstPhone)) {
            if (MApplication.instance.getUser_2().isLogin()) {
                firstPhone = tvPhone.getText().toString();
            } else {
                firstPhone = phone;
            }
        }
        if (!collectOtherPhones(accidentInfo)) {
            return null;
        }
        String address = etAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Tools.showInfo(AccidentInfoMoreActivity.this, "请输入事故地点");
            return null;
        }
        if (address.equals("定位失败，请手动添加地址")) {
            Tools.showInfo(AccidentInfoMoreActivity.this, "定位失败，请手动添加地址");
            return null;
        }
        // With state 1 the typed address is kept together with the fix's coordinates. With state 2
        // the coordinates come from the chosen district, and the address becomes province, city
        // and district names joined in front of the typed text.
        if (state == 0) {
            Tools.showInfo(AccidentInfoMoreActivity.this, "正在定位中，请稍等...");
            return null;
        } else if (state == 1) {
            address = etAddress.getText().toString();
        } else {
            Area area = (Area) spArea.getTag();
            if (area == null || area.getName().equals("请选择")) {
                Tools.showInfo(AccidentInfoMoreActivity.this, "请选择事故区域");
                return null;
            }

            latitude = area.getLatitude();
            longitude = area.getLongitude();
            // For example, if the province tag is P, the city is named C, the district D and the
            // typed text T, the stored address is "PCDT".
            address = spPro.getTag() + ((Area) spCity.getTag()).getName() + area.getName() + address;
        }
        if (spForm.getTag().toString().equals("请选择")) {
            Tools.showInfo(AccidentInfoMoreActivity.this, "请选择事故形态");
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
        accidentInfo.setType(accidentType());
        accidentInfo.setLatitude(latitude);
        accidentInfo.setLongitude(longitude);
        accidentInfo.setCode(code);
        return accidentInfo;
    }

    /**
     * Puts the other parties' phones into the report; false (after a notice) when one is missing.
     */
    protected boolean collectOtherPhones(AccidentInfo accidentInfo) {
        // The missing breaks are intentional: with 4 rows E is checked, then D, then B and C. With
        // 3 rows the check starts at D, and with 2 only B and C are checked. A count outside 2 to
        // 4 sets no phones and returns true.
        switch (llAccidentPhone.getChildCount()) {
            case 4:
                if (TextUtils.isEmpty(accidentViewE.getEditText().getText()
                        .toString())) {
                    Tools.showInfo(AccidentInfoMoreActivity.this, "请输入E方手机号");
                    return false;
                }
                accidentInfo.setPhone5(accidentViewE.getEditText().getText()
                        .toString());
            case 3:
                if (TextUtils.isEmpty(accidentViewD.getEditText().getText()
                        .toString())) {
                    Tools.showInfo(AccidentInfoMoreActivity.this, "请输入D方手机号");
                    return false;
                }
                accidentInfo.setPhone4(accidentViewD.getEditText().getText()
                        .toString());
            case 2:
                if (!collectPhoneB(accidentInfo)) {
                    return false;
                }

                if (TextUtils.isEmpty(accidentViewC.getEditText().getText()
                        .toString())) {
                    Tools.showInfo(AccidentInfoMoreActivity.this, "请输入C方手机号");
                    return false;
                }
                accidentInfo.setPhone3(accidentViewC.getEditText().getText()
                        .toString());
                break;
        }
        return true;
    }

    /**
     * Split out from collectOtherPhones so a subclass that lays out row B differently can override
     * just this check.
     */
    protected boolean collectPhoneB(AccidentInfo accidentInfo) {
        if (TextUtils.isEmpty(accidentViewB.getEditText().getText()
                .toString())) {
            Tools.showInfo(this, "请输入B方手机号");
            return false;
        }
        accidentInfo.setPhone2(accidentViewB.getEditText().getText()
                .toString());
        return true;
    }

    protected int layoutId() {
        return R.layout.activity_accident_more_info;
    }

    /**
     * The report type sent with every upload from this screen; subclasses can override it.
     */
    protected String accidentType() {
        return "3";
    }

    /**
     * A filed report (its case number set) goes on to the photos.
     */
    protected void onFiled(AccidentInfo accidentInfo) {
        Intent intent = new Intent(this, AccidentPhotoMoreActivity.class);
        intent.putExtra("KEY", accidentInfo);
        // One more than the number of rows shown, so the first party is counted too: rows B and C
        // give 3, and rows B through E give 5.
        intent.putExtra("count", llAccidentPhone.getChildCount() + 1);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to Tools.closeInputMethod before normal dispatch, so the return value
        // is still the framework's.
        Tools.closeInputMethod(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Releases the AMap location client before the activity is torn down.
        mLocationClient.onDestroy();
        super.onDestroy();
    }

}
