package com.brilator.sgycl.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes request parameters for the server, which decodes them: Base64 of the UTF-8 bytes.
 */
public class CipherUtils {

    public static String encode(String value) {
        // String.valueOf makes null encode as "null". NO_WRAP keeps line breaks out of the result.
        return Base64.encodeToString(String.valueOf(value).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
