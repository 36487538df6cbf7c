/*
 * Stands in for the reporting flow when reporting is not allowed; it only shows its layout and
 * closes on the back button.
 */
package com.brilator.sgycl.ui.accident;

import android.os.Bundle;
import android.view.View;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

public class AccidentNoUploadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_no_upload);
    }

    @Override
    public void doClick(View view) {
        // Only the back button is handled; any other id has no effect.
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }
}
