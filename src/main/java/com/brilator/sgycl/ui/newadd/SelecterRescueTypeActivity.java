/*
 * Screen of rescue-type tiles. Tapping any of the nine tiles opens RescueUserInfoActivity,
 * carrying that tile's type code and display label as the extras "type" and "from".
 */
package com.brilator.sgycl.ui.newadd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.rescue.RescueUserInfoActivity;

public class SelecterRescueTypeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecter_rescue_type);
        // Tints the status bar with the app's main color before the views are bound.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.main));
        initView();
    }

    private void initView() {
        // The back button uses its own lambda. Only the tiles share this activity as their click
        // listener.
        findViewById(R.id.ibBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.fl_rescue_1).setOnClickListener(this);
        findViewById(R.id.fl_rescue_2).setOnClickListener(this);
        findViewById(R.id.fl_rescue_3).setOnClickListener(this);
        findViewById(R.id.fl_rescue_4).setOnClickListener(this);
        findViewById(R.id.fl_rescue_5).setOnClickListener(this);
        findViewById(R.id.fl_rescue_9).setOnClickListener(this);
        findViewById(R.id.fl_rescue_10).setOnClickListener(this);
        findViewById(R.id.fl_rescue_11).setOnClickListener(this);
        findViewById(R.id.fl_rescue_12).setOnClickListener(this);

    }

    /**
     * A new intent is built on each tap and started after the switch. A view id that matches no
     * case would still start the activity, only without the two extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this,RescueUserInfoActivity.class);
        switch (v.getId()){
            // The type codes are not in tile order. For example, tile 1 sends "3" and tile 4 sends
            // "1", so each case must keep its own code and label together.
            case R.id.fl_rescue_1:
                intent.putExtra("type","3");
                intent.putExtra("from","非事故救援");
                break;
            case R.id.fl_rescue_2:
                intent.putExtra("type","2");
                intent.putExtra("from","事故救援");
                break;
            case R.id.fl_rescue_3:
                intent.putExtra("type","12");
                intent.putExtra("from","高速救援");
                break;
            case R.id.fl_rescue_4:
                intent.putExtra("type","1");
                intent.putExtra("from","困境救援");
                break;
            case R.id.fl_rescue_5:
                intent.putExtra("type","4");
                intent.putExtra("from","地库救援");
                break;
            case R.id.fl_rescue_9:
                intent.putExtra("type","8");
                intent.putExtra("from","现场抢修");
                break;
            case R.id.fl_rescue_10:
                intent.putExtra("type","9");
                intent.putExtra("from","电瓶搭电");
                break;
            case R.id.fl_rescue_11:
                intent.putExtra("type","10");
                intent.putExtra("from","送  水");
                break;
            case R.id.fl_rescue_12:
                intent.putExtra("type","11");
                intent.putExtra("from","更换备胎");
                break;
        }
        startActivity(intent);
    }
}
