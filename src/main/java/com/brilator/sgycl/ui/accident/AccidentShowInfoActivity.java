/*
 * Loads one accident by the number in the "KEY" extra and shows its details, the parties' phones
 * and its processing state. init sends the request through AccidentBiz, and the reply arrives as a
 * Message on handler. Code 63 carries the AccidentInfo, which is stored in accidentInfo and drawn
 * by showAccident; the other codes leave only a hint text visible. showAccident also sets isLook
 * from the state and marks the matching stored message as read. The photo button does nothing
 * until accidentInfo is set, then passes the record and isLook on to AccidentMakeupPhotoActivity.
 */
package com.brilator.sgycl.ui.accident;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.newadd.SelecterRescueTypeActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccidentShowInfoActivity extends BaseActivity {
    private View llProgress;
    private View progressBar;
    private View svAccidentInfo;
    private TextView tvHint;

    // 63: accident found; 11: network error; 12: server error; 64: not found
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 63) {
                llProgress.setVisibility(View.GONE);
                svAccidentInfo.setVisibility(View.VISIBLE);
            } else {
                // A failure code replaces the details with the progress area but hides the
                // spinner, so only tvHint remains; a code not listed below leaves the hint text as
                // it was.
                svAccidentInfo.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 11:
                    tvHint.setText("无法连接到网络");
                    break;

                case 12:
                    tvHint.setText("无法连接到服务器");
                    break;

                case 63:
                    // Stored before showAccident runs, because it reads this field and returns
                    // early when the reply carried null.
                    accidentInfo = (AccidentInfo) msg.obj;
                    showAccident();
                    break;

                case 64:
                    tvHint.setText("抱歉，暂未找到该案件");
                    break;
            }
        }
    };


    /**
     * Null until the handler receives code 63; doClick checks it before opening the photo screen.
     */
    private AccidentInfo accidentInfo;
    /**
     * Set by showAccident from the accident state and forwarded as the isLook extra; true for
     * states 1, 3, 4 and any unknown state.
     */
    private boolean isLook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_show_info);
        init();
    }

    private void init() {
        llProgress = findViewById(R.id.llProgress);
        progressBar = findViewById(R.id.progressBar);
        svAccidentInfo = findViewById(R.id.svAccidentInfo);
        tvHint = (TextView) findViewById(R.id.tvHint);
        String accidentNumber = getIntent().getStringExtra("KEY");
        // Without a number no request is made: the spinner is hidden and the not-found hint is
        // shown at once.
        if (TextUtils.isEmpty(accidentNumber)) {
            progressBar.setVisibility(View.GONE);
            tvHint.setText("抱歉，未找到该案件");
        } else {
            // A new Volley queue is created for this screen; the answer comes back asynchronously
            // through handler.
            AccidentBiz.getAccidentInfo(Volley.newRequestQueue(this), handler, accidentNumber);
            // The notification id is "9" followed by the last four characters, so a number ending
            // in 1234 gives 91234; the number needs at least four characters ending in digits for
            // substring and Integer.valueOf to succeed.
            String s = ("9" + accidentNumber.substring(accidentNumber.length() - 4, accidentNumber.length()));
            Tools.clearNotification(Integer.valueOf(s));
        }
    }

    /**
     * Fills every field of the details view from accidentInfo; called only from the handler on
     * code 63.
     */
    private void showAccident() {
        if (accidentInfo == null) {
            return;
        }
        TextView tvNum = (TextView) findViewById(R.id.tvNum);
        tvNum.setText(accidentInfo.getNum());
        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        try {
            // The time field is epoch milliseconds held as a string; a non-numeric or null value
            // makes Long.valueOf throw, and the catch shows 未知 (unknown) instead.
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(accidentInfo.getTime())))
            );
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
            tvTime.setText("未知");
        }
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddress.setText(accidentInfo.getAddress());
        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText(accidentInfo.getPhone());
        // There are five party rows, each made of a container, a label and a number; the accident
        // type below decides which rows are shown.
        View llP1 = findViewById(R.id.llP1);
        TextView tvP1 = (TextView) findViewById(R.id.tvP1);
        TextView tvPhone1 = (TextView) findViewById(R.id.tvPhone1);
        View llP2 = findViewById(R.id.llP2);
        TextView tvP2 = (TextView) findViewById(R.id.tvP2);
        TextView tvPhone2 = (TextView) findViewById(R.id.tvPhone2);
        View llP3 = findViewById(R.id.llP3);
        TextView tvP3 = (TextView) findViewById(R.id.tvP3);
        TextView tvPhone3 = (TextView) findViewById(R.id.tvPhone3);
        View llP4= findViewById(R.id.llP4);
        TextView tvP4 = (TextView) findViewById(R.id.tvP4);
        TextView tvPhone4 = (TextView) findViewById(R.id.tvPhone4);
        View llP5 = findViewById(R.id.llP5);
        TextView tvP5 = (TextView) findViewById(R.id.tvP5);
        TextView tvPhone5 = (TextView) findViewById(R.id.tvPhone5);
        TextView tvType=(TextView)findViewById(R.id.tvType);
        // Type 1 shows one party row; type 2 shows two; type 3 always shows A to C and shows D and
        // E only when their phones are non-empty; type 4 shows a motor party and a non-motor
        // party.
        if(accidentInfo.getType().equals("1")){
            tvType.setText("单车事故");
            tvP1.setText("甲方手机：");
            tvPhone1.setText(accidentInfo.getPhone1());
            llP2.setVisibility(View.GONE);
            llP3.setVisibility(View.GONE);
            llP4.setVisibility(View.GONE);
            llP5.setVisibility(View.GONE);
        }else if(accidentInfo.getType().equals("2")){
            tvType.setText("两车事故");
            tvP1.setText("甲方手机：");
            tvPhone1.setText(accidentInfo.getPhone1());
            tvP2.setText("乙方手机：");
            tvPhone2.setText(accidentInfo.getPhone2());
            llP3.setVisibility(View.GONE);
            llP4.setVisibility(View.GONE);
            llP5.setVisibility(View.GONE);
        }else if(accidentInfo.getType().equals("3")){
            tvType.setText("多车事故");
            tvP1.setText("A方手机：");
            tvPhone1.setText(accidentInfo.getPhone1());
            tvP2.setText("B方手机：");
            tvPhone2.setText(accidentInfo.getPhone2());
            tvP3.setText("C方手机：");
            tvPhone3.setText(accidentInfo.getPhone3());
            if (TextUtils.isEmpty(accidentInfo.getPhone4())) {
                llP4.setVisibility(View.GONE);
            } else {
                tvP4.setText("D方手机：");
                tvPhone4.setText(accidentInfo.getPhone4());
            }
            if (TextUtils.isEmpty(accidentInfo.getPhone5())) {
                llP5.setVisibility(View.GONE);
            } else {
                tvP5.setText("E方手机：");
                tvPhone5.setText(accidentInfo.getPhone5());
            }
        }else if(accidentInfo.getType().equals("4")){
            tvType.setText("机动车与非机动车事故");
            tvP1.setText("甲方手机：");
            tvPhone1.setText(accidentInfo.getPhone1());
            tvP2.setText("非机动方：");
            tvPhone2.setText(accidentInfo.getPhone2());
            llP3.setVisibility(View.GONE);
            llP4.setVisibility(View.GONE);
            llP5.setVisibility(View.GONE);
        }else{
            // For an unknown type the type label stays empty and each of the five rows is shown
            // only when its phone is non-empty; with phones 1 and 3 set, only rows 1 and 3 remain.
            tvType.setText("");
            if (TextUtils.isEmpty(accidentInfo.getPhone1())) {
                llP1.setVisibility(View.GONE);
            } else {
                tvP1.setText("甲方手机：");
                tvPhone1.setText(accidentInfo.getPhone1());
            }
            if (TextUtils.isEmpty(accidentInfo.getPhone2())) {
                llP2.setVisibility(View.GONE);
            } else {
                tvP2.setText("乙方手机：");
                tvPhone2.setText(accidentInfo.getPhone2());
            }
            if (TextUtils.isEmpty(accidentInfo.getPhone3())) {
                llP3.setVisibility(View.GONE);
            } else {
                tvP3.setText("丙方手机：");
                tvPhone3.setText(accidentInfo.getPhone3());
            }
            if (TextUtils.isEmpty(accidentInfo.getPhone4())) {
                llP4.setVisibility(View.GONE);
            } else {
                tvP4.setText("丁方手机：");
                tvPhone4.setText(accidentInfo.getPhone4());
            }
            if (TextUtils.isEmpty(accidentInfo.getPhone5())) {
                llP5.setVisibility(View.GONE);
            } else {
                tvP5.setText("戊方手机：");
                tvPhone5.setText(accidentInfo.getPhone5());
            }
        }

        TextView tvForm = (TextView) findViewById(R.id.tvForm);
        // Prefixing "" turns whatever getForm returns into text, so a null value shows as "null".
        tvForm.setText("" + accidentInfo.getForm());
        Button btnPhoto = (Button) findViewById(R.id.btnPhoto);
        TextView tvResult = (TextView) findViewById(R.id.tvResult);
        // States -1, 2 and 5 ask the user to add photos, states 0, 1, 3 and 4 offer viewing, and
        // an unrecognised state hides the button. isLook is true only for states 1, 3, 4 and
        // unknown states, so state 0 shows the viewing label while passing false.
        if (accidentInfo.getState().equals("-1")) {
            tvResult.setText("事故状态目前为未提交状态，请补录完善事故信息。");
            btnPhoto.setText("补 录 照 片");
            isLook = false;
        } else if (accidentInfo.getState().equals("0")) {
            tvResult.setText("事故状态目前为待审核状态，请耐心等待或致电0000-12345详询");
            btnPhoto.setText("查 看 照 片");
            isLook = false;
        } else if(accidentInfo.getState().equals("1")){
            tvResult.setText("报案已经受理。如果还未办理理赔，按“事故易处理”短信提示地点，请双方在24小时内同时到就近的交通事故快处快赔服务站办理后续事宜。");
            btnPhoto.setText("查 看 照 片");
            isLook = true;
        }else if (accidentInfo.getState().equals("2")) {
            tvResult.setText("您的报案未通过，请重新上传未通过照片。");
            btnPhoto.setText("补 录 照 片");
            isLook = false;
        } else if (accidentInfo.getState().equals("3")) {
            tvResult.setText("等待定责");
            btnPhoto.setText("查 看 照 片");
            isLook = true;
        }else if(accidentInfo.getState().equals("4")){
            tvResult.setText("已结案");
            btnPhoto.setText("查 看 照 片");
            isLook = true;
        }
        else if (accidentInfo.getState().equals("5")) {
            tvResult.setText("您的报案初审通过，但仍需要上传其余事故照片，请上传照片。");
            btnPhoto.setText("补 录 照 片");
            isLook = false;
        } else {
            tvResult.setText("");
            btnPhoto.setVisibility(View.GONE);
            isLook = true;
        }
        // 设置事故为已读
        try {
            // Looks up stored messages of type 2 whose messageId equals the accident number and
            // marks only the first match read. No match changes nothing, and any database error
            // goes to ExceptionUtil without affecting the screen.
            MessageDao messageDao = new MessageDao(MApplication.instance);
            List<com.brilator.sgycl.entity.Message> messageList=messageDao.getDao().queryBuilder()
                    .where()
                    .eq("type",2)
                    .and()
                    .eq("messageId",accidentInfo.getNum())
                    .query();
            if (messageList != null && messageList.size() != 0) {
                com.brilator.sgycl.entity.Message message=messageList.get(0);
                message.setRead(true);
                messageDao.update(message);
            }
        }catch (Exception e){
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;

            case R.id.btnPhoto:
                // Before the reply arrives there is no record to pass, so the tap is ignored.
                if (accidentInfo == null) {
                    return;
                }
                Intent intent = new Intent(AccidentShowInfoActivity.this, AccidentMakeupPhotoActivity.class);
                // The whole AccidentInfo travels as an extra, so it must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("KEY", accidentInfo);
                intent.putExtra("isLook",isLook);
                startActivity(intent);
                break;

            case R.id.btnRescue:
                // Opens rescue-type selection whether or not an accident has loaded.
                startActivity(new Intent(this, SelecterRescueTypeActivity.class));
                break;
        }
    }
}
