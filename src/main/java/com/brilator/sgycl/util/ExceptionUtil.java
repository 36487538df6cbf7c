package com.brilator.sgycl.util;

import android.util.Log;

/**
 * Where caught exceptions end: they are logged with their stack trace and go no further.
 */
public class ExceptionUtil {

    public static void handleException(Throwable e) {
        // Logs at error level under the tag "sgycl"; the caller carries on once this returns.
        Log.e("sgycl", "handled exception", e);
    }
}
