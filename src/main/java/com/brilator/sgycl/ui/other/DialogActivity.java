/*
 * Shows the message from the "content" extra with cancel and call buttons. The "phone" extra is
 * read once in onCreate and used only when the call button is tapped. Either button closes the
 * screen.
 */
package com.brilator.sgycl.ui.other;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * 拨号提示框：显示 "content"，确认后拨打 "phone"
 */
public class DialogActivity extends BaseActivity {

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(getIntent().getStringExtra("content"));
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnCall:
                // 有拨打电话权限时直接拨出，否则打开拨号盘
                String action = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
                // The number becomes a tel: URI, e.g. phone "12345" gives "tel:12345". The screen
                // finishes right after handing it off, whichever action was picked.
                startActivity(new Intent(action, Uri.parse("tel:" + phone)));
                finish();
                break;
        }
    }
}
