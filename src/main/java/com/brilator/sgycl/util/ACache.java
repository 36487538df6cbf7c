package com.brilator.sgycl.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small disk cache: one file per key in a folder of the app's cache dir, each value with the
 * time it expires.
 */
public class ACache {

    /**
     * Values are written and read as UTF-8 so that text round-trips the same on any device default
     * charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // The return value is ignored because mkdirs also returns false when the folder already
        // exists.
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Saves value under key for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        // Multiplying by a long avoids int overflow. For example, saveTime 3600 gives now +
        // 3,600,000 ms. A negative saveTime stores a time already past.
        long expires = System.currentTimeMillis() + saveTime * 1000L;
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            // The file holds the expiry in milliseconds, a newline, then the value. The value may
            // itself contain newlines, because reading splits at the first one only.
            out.write((expires + "\n" + value).getBytes(UTF_8));
        } catch (IOException e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * The value saved under key, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
        } catch (IOException e) {
            ExceptionUtil.handleException(e);
            return null;
        }
        String text = new String(data, UTF_8);
        int newline = text.indexOf('\n');
        // A file without a newline is not in the put format, so it is removed and treated as
        // absent.
        if (newline < 0) {
            file.delete();
            return null;
        }
        // A strictly earlier expiry counts as expired. Expired entries are deleted only when read.
        if (Long.parseLong(text.substring(0, newline)) < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        return text.substring(newline + 1);
    }
}
