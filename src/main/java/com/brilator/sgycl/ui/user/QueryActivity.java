/*
 * Menu screen for the query section: it tints the status bar with the main color, and its click
 * handler either closes the screen on back or opens the accident list or the rescue list as a new
 * screen on top of this one.
 */
package com.brilator.sgycl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

public class QueryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        StatusBarCompat.setStatusBarColor(QueryActivity.this,getResources().getColor(R.color.main));
    }

    @Override
    public void doClick(View v) {

        // Ids with no case here are ignored, so a new clickable row needs its own case.
        switch (v.getId())
        {
            case R.id.ibBack:
                finish();
                break;
            case R.id.llAccidentQuery:
                startActivity(new Intent(this,ListAccidentActivity.class));
                break;
            case R.id.llRescueQuery:
                startActivity(new Intent(this,ListRescueActivity.class));
                break;
        }
    }
}
