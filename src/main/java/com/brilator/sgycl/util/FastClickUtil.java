/*
 * The timestamp is static, so every caller shares one window, and only accepted clicks move it.
 * Clicks at 0, 300, 600, 900 and 1200 ms are accepted at 0, 600 and 1200. The first call is always
 * accepted, because lastClickTime starts at 0.
 */
package com.brilator.sgycl.util;

/**
 * 防止连续点击：距上次有效点击不足MIN_CLICK_DELAY_TIME毫秒算快速点击
 */
public class FastClickUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!fast) {
            lastClickTime = curClickTime;
        }
        return fast;
    }
}
