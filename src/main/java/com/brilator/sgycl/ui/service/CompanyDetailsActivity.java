/*
 * Reads a StationInfo passed as a Serializable under "KEY" and fills three text views with its
 * company, address and phone. Nothing here is editable, and the back button just closes the
 * screen.
 */
package com.brilator.sgycl.ui.service;

import android.os.Bundle;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * One service station, from the "KEY" extra (a StationInfo): its name, address and phone.
 */
public class CompanyDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        findViewById(R.id.ibBack).setOnClickListener(v -> finish());

        // The extra must be present and must be a StationInfo, or the cast or the getters below
        // fail.
        StationInfo station = (StationInfo) getIntent().getSerializableExtra("KEY");
        ((TextView) findViewById(R.id.tvCompany)).setText(station.getCompany());
        ((TextView) findViewById(R.id.tvAddress)).setText(station.getAddress());
        ((TextView) findViewById(R.id.tvTel)).setText(station.getTel());
    }
}
