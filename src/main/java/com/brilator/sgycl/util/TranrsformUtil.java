/*
 * Divides pixels by the display density and adds 0.5 before truncating; for example, 80 px at
 * density 1.5 gives 53.83, which becomes 53.
 */
package com.brilator.sgycl.util;

import android.content.Context;

/**
 * Converts sizes between pixels and dips.
 */
public class TranrsformUtil {

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
