/*
 * Displays the update details passed as three string extras and reports the user's choice only
 * through a broadcast: ACTION_UPDATE_APK for update and ACTION_CANCEL for cancel, each followed by
 * finish. The dialog returns no activity result, so whatever launched it must have a receiver
 * registered for those actions.
 */
package com.brilator.sgycl.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Const;

/**
 * 更新提示框：显示 "version"、"content"、"size"；更新或取消以广播告知启动它的界面或服务
 */
public class UpdateDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        ((TextView) findViewById(R.id.tvVersion)).setText(getIntent().getStringExtra("version"));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.tvSize)).setText(getIntent().getStringExtra("size"));
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                // The intent names only an action, so every receiver registered for that action
                // gets it.
                sendBroadcast(new Intent(Const.ACTION_UPDATE_APK));
                finish();
                break;
            case R.id.btnCancel:
                sendBroadcast(new Intent(Const.ACTION_CANCEL));
                finish();
                break;
        }
    }
}
