/*
 * Intermediate page leading to accident-type selection. Its hotline text is underlined and opens
 * the phone dialer with that number, and the continue button moves on to SelectTypeActivity.
 */
package com.brilator.sgycl.ui.accident;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

public class HintActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        init();
    }

    private void init() {
        TextView tvHotline = (TextView)findViewById(R.id.tvHotline);
        tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-12345"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;

            case R.id.btnContinue:
                startActivity(new Intent(HintActivity.this, SelectTypeActivity.class));
                break;
        }
    }

}
