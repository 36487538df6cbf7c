/*
 * Screen that only inflates the repair layout; it extends AppCompatActivity directly, tints no
 * status bar and wires no clicks.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brilator.sgycl.R;

public class RepairActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
    }
}
