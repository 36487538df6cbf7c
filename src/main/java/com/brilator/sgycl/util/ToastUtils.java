/*
 * Shows toasts through MApplication.instance, so callers need no Context, but that instance must
 * be set first. showToast instead hands its own context to Tools.showInfo.
 */
package com.brilator.sgycl.util;

import android.content.Context;
import android.widget.Toast;

import com.brilator.sgycl.app.MApplication;

/**
 * Short and long toasts over the application context.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(MApplication.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(MApplication.instance, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String msg) {
        Tools.showInfo(context, msg);
    }
}
