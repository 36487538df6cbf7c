/*
 * Reads the member's profile and benefit counters from the launching intent, then sends each
 * benefit tile either to its form screen or to a toast when that benefit's counter is not
 * positive. Trailer and repair both open TrailerActivity and differ only by the "from" extra and
 * request codes 0 and 1. Car wash opens CarWashActivity with code 2, and the fund application
 * opens ApplyActivity with code 3. onActivityResult lowers the matching counter locally when the
 * returned string equals "提交成功", so further taps in the same session see the reduced allowance.
 */
package com.brilator.sgycl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brilator.sgycl.R;
import com.brilator.sgycl.util.ToastUtils;

/**
 * 会员权益
 */
public class MemberPowerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by every branch of onClick; each tap overwrites it with a fresh Intent before
     * launching.
     */
    Intent intent;
    String name;
    String tel;

    String carnum;//车牌号
    String series;//车型号
    String brand;//车品牌
    String color;//颜色
    String cartype;
    String str;

    /**
     * Gates the fund application, which is allowed while cost is above zero. Each successful
     * application subtracts 3000, so 5000 allows two applications (5000, then 2000, then -1000).
     */
    double cost;
    String card_no;
    /**
     * These three counters gate trailer, repair and car wash in turn. Each one is decremented once
     * per successful submission returned to onActivityResult.
     */
    int accident;
    int accident_no;
    int md;
    /**
     * These hold the last result string returned by each form screen. They are kept only for the
     * comparison in onActivityResult.
     */
    String TrailerResult = "";//拖车请求响应
    String RepairResult = "";//快修请求响应
    String CarWashResult = "";//洗车请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_power);
        Intent intent = this.getIntent();
        name = intent.getStringExtra("name");
        tel = intent.getStringExtra("tel");
        carnum = intent.getStringExtra("carnum");
        series = intent.getStringExtra("series");
        brand = intent.getStringExtra("brand");
        cartype = intent.getStringExtra("cartype");
        color=intent.getStringExtra("color");
        str=intent.getStringExtra("str");
        // The cost, accident, accident_no and md extras must be present numeric strings, or these
        // parse calls throw and the activity does not start.
        cost=Double.valueOf(intent.getStringExtra("cost"));
        card_no=intent.getStringExtra("card_no");
        accident=Integer.valueOf(intent.getStringExtra("accident"));
        accident_no=Integer.valueOf(intent.getStringExtra("accident_no"));
        md=Integer.valueOf(intent.getStringExtra("md"));
        initView();
    }

    private void initView() {
        findViewById(R.id.member_power_ll_trailer).setOnClickListener(this);
        findViewById(R.id.member_power_ll_repair).setOnClickListener(this);
        findViewById(R.id.member_power_ll_carWash).setOnClickListener(this);
        findViewById(R.id.member_power_ll_apply).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_power_ll_trailer://拖车
               // The trailer screen opens only while accident is positive. At zero or below, a
               // toast says the trailer allowance is used up.
               if(accident>0){
                   intent = new Intent(this, TrailerActivity.class);
                   intent.putExtra("name", name);
                   intent.putExtra("tel", tel);
                   intent.putExtra("carnum", carnum);
                   intent.putExtra("series", series);
                   intent.putExtra("brand", brand);
                   intent.putExtra("color",color);
                   intent.putExtra("cartype", cartype);
                   intent.putExtra("str", str);
                   intent.putExtra("card_no", card_no);
                   // The "from" label is the only thing that tells TrailerActivity whether it is
                   // handling a trailer request or an on-site repair.
                   intent.putExtra("from", "拖车救援");
                   // Request code 0 is what onActivityResult uses to decrement accident rather
                   // than another counter.
                   startActivityForResult(intent,0);
               }else {
                   ToastUtils.showShort("拖车次数已使用完");
               }
                break;
            case R.id.member_power_ll_repair://快修


                if(accident_no>0){
                    intent = new Intent(this, TrailerActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("tel", tel);
                    intent.putExtra("carnum", carnum);
                    intent.putExtra("series",series);
                    intent.putExtra("brand", brand);
                    intent.putExtra("cartype", cartype);
                    intent.putExtra("color",color);
                    intent.putExtra("str", str);
                    intent.putExtra("card_no",card_no);
                    // Same screen as the trailer case, but with the repair label and request code
                    // 1, so a success decrements accident_no.
                    intent.putExtra("from", "现场快修");
                    startActivityForResult(intent,1);
                }else {
                    ToastUtils.showShort("零小修次数已使用完");
                }

                break;
            case R.id.member_power_ll_carWash://洗车
                // md counts the remaining car washes; code 2 decrements it on success.
                if(md>0){
                    intent = new Intent(this, CarWashActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("tel", tel);
                    intent.putExtra("carnum", carnum);
                    intent.putExtra("series",series);
                    intent.putExtra("brand", brand);
                    intent.putExtra("cartype", cartype);
                    intent.putExtra("color",color);
                    intent.putExtra("str", str);
                    intent.putExtra("card_no",card_no);
                    startActivityForResult(intent,2);
                }else {
                    ToastUtils.showShort("洗车次数已使用完");
                }

                break;
            case R.id.member_power_ll_apply://紧急救助资金申请
                // The application screen receives only the card number, unlike the other forms,
                // which receive the full car profile.
                if(cost>0){
                    intent = new Intent(this, ApplyActivity.class);
                    intent.putExtra("card_no",card_no);
                    startActivityForResult(intent,3);
                }else {
                    ToastUtils.showShort("紧急救助资金申请次数已用完");
                }

                break;
                case R.id.ibBack:
                    onBackPressed();
                    break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a form closed without setting a result, leave every
        // counter unchanged.
        if(requestCode==0&&data!=null){//拖车请求响应
            TrailerResult=data.getStringExtra("TrailerResult");
            if(TrailerResult.equals("提交成功")){
                accident--;
            }

        }else if(requestCode==1&&data!=null){//快修请求响应
            RepairResult=data.getStringExtra("RepairResult");
            if(RepairResult.equals("提交成功")){
                accident_no--;
            }
        }else if(requestCode==2&&data!=null){
            CarWashResult=data.getStringExtra("CarWashResult");
            if(CarWashResult.equals("提交成功")){
              md--;
            }
        }else if(requestCode==3&&data!=null){
            // The application result reuses the car wash result field. Only the "ApplyResult"
            // extra read here decides whether cost drops.
            CarWashResult=data.getStringExtra("ApplyResult");
            if(CarWashResult.equals("提交成功")){
                cost=cost-3000;
            }
        }
    }
}
