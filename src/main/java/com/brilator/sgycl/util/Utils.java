/*
 * Stateless static helpers; the compression method only forwards to Tools.compressBmpToFile.
 */
package com.brilator.sgycl.util;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：图片压缩、手机号校验、友好时间
 */
public class Utils {

    /**
     * 把本地图片压缩成小于600k的文件，用于上传
     *
     * @param path 图片本地地址
     * @return 压缩后的文件，图片不存在或压缩失败时为null
     */
    public static File getBitMBitmap(String path) {
        return Tools.compressBmpToFile(path);
    }

    /**
     * 校验手机号码：1开头的11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires 1, then a digit from 3 to 9, then nine more digits, 11 in all. 13800000001
        // passes, and 12800000001 fails on its second digit. Null or empty returns false before
        // the match is tried.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 距现在的友好时间：刚刚、x分钟前、x小时前、昨天 HH:mm，更早的显示日期
     */
    public static String getFriendlyTimeSpanByNow(Date date) {
        // A future date gives a negative span and is shown as a full date.
        long span = System.currentTimeMillis() - date.getTime();
        if (span < 0)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        if (span < 60 * 1000)
            return "刚刚";
        if (span < 60 * 60 * 1000)
            return span / (60 * 1000) + "分钟前";
        // wee is today's local midnight. Times after it show whole hours; times in the 24 hours
        // before it show yesterday's clock time. Because the under-an-hour case is checked first,
        // at 00:30 a time of 23:50 the night before reads as 40 minutes ago, not as yesterday.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long wee = today.getTimeInMillis();
        if (date.getTime() >= wee)
            return span / (60 * 60 * 1000) + "小时前";
        if (date.getTime() >= wee - 24 * 60 * 60 * 1000)
            return new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(date);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
