package com.brilator.sgycl.ui.main;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens. Layouts route their buttons here with android:onClick="doClick";
 * each screen overrides it to handle its own ids.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Empty by default, so any id a screen doesn't handle is ignored.
     */
    public void doClick(View view) {
    }
}
