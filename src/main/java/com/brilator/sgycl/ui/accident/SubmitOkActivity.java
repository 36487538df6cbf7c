/*
 * Confirmation screen that shows the report number from the "id" extra. Any click or back press
 * opens HomeActivity with empty content and postType extras, and this screen finishes itself.
 */
package com.brilator.sgycl.ui.accident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;

public class SubmitOkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_ok);
        TextView tvAccidentNumber = (TextView) findViewById(R.id.tvAccidentNumber);
        // A missing id extra gives null, which string concatenation prints as "null".
        tvAccidentNumber.setText("报案号：" + getIntent().getStringExtra("id"));
    }

    @Override
    public void doClick(View view) {
        // Every clicked view leads home because the view id is not checked; finish removes this
        // screen from the back stack.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("content", "");
        intent.putExtra("postType", "");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as a click instead of the default behaviour of only finishing.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("content", "");
        intent.putExtra("postType", "");
        startActivity(intent);
        finish();
    }
}
