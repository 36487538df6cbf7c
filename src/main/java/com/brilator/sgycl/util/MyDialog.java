package com.brilator.sgycl.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows the given view, such as the rescue toll standard; a touch outside closes it.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view) {
        super(context);
        setContentView(view);
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }
}
