/*
 * Lets the user choose the accident type. Each of three tiles starts its own accident-information
 * activity (Mis, Two or More), and the back button closes the screen.
 */
package com.brilator.sgycl.ui.accident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.accident.miscar.AccidentInfoMisActivity;
import com.brilator.sgycl.ui.accident.morecar.AccidentInfoMoreActivity;
import com.brilator.sgycl.ui.accident.twocar.AccidentInfoTwoActivity;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * 实现3种事故类型切换
 */
public class SelectTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
    }

    @Override
    public void doClick(View view) {
        // This activity is not finished when a tile starts another screen, so returning from an
        // information screen lands here again.
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;

            case R.id.llAccident0:
                startActivity(new Intent(this, AccidentInfoMisActivity.class));
                break;

            case R.id.llAccident2:
                startActivity(new Intent(this, AccidentInfoTwoActivity.class));
                break;

            case R.id.llAccidentN:
                startActivity(new Intent(this, AccidentInfoMoreActivity.class));
                break;

        }
    }
}
