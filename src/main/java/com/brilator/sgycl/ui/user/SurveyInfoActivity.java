/*
 * Shows the surveyor profile of the current user, read from MApplication, with a placeholder for
 * each empty field, and opens the password change screen. Views are looked up once in onCreate and
 * filled in onStart, so values changed on the password screen appear when the user returns.
 */
package com.brilator.sgycl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;

public class SurveyInfoActivity extends BaseActivity {
    private TextView tvNum;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCompany;
    private TextView tvArea;
    private TextView tvPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_info);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        init();
    }

    /**
     * Must run before onStart reads these views; the lifecycle calls onCreate first, which keeps
     * that order.
     */
    private void init() {
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvPassword = (TextView) findViewById(R.id.tvPassword);
    }

    @Override
    protected void onStart() {
        // Refilled on every start rather than once, so returning from SurveyPwdChangeActivity
        // shows current data.
        super.onStart();
        try {
            User user = MApplication.instance.getUser_2();
            // isEmpty covers both null and a zero-length value, and either shows the 未设置
            // placeholder instead of a blank row.
            if (TextUtils.isEmpty(user.getNumber())) tvNum.setText("未设置");
            else tvNum.setText(user.getNumber());
            if (TextUtils.isEmpty(user.getSurveyName())) tvName.setText("未设置");
            else tvName.setText(user.getSurveyName());
            if (TextUtils.isEmpty(user.getTel())) tvPhone.setText("未设置");
            else tvPhone.setText(user.getTel());
            if (TextUtils.isEmpty(user.getCompany()))
                tvCompany.setText("未设置");
            else tvCompany.setText(user.getCompany());
            if (TextUtils.isEmpty(user.getSurveyArea()))
                tvArea.setText("未设置");
            else tvArea.setText(user.getSurveyArea());
            // tvPassword is hidden when isSet() is true and shown otherwise; as this runs on each
            // start, it follows later changes.
            if (user.isSet()) tvPassword.setVisibility(View.GONE);
            else tvPassword.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }


    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.llPassword:
                startActivity(new Intent(this, SurveyPwdChangeActivity.class));
                break;
            default:
                break;
        }
    }
}
