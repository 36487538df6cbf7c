// Stands in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves with these
// classes: a plain stand-in for a sharing service. Only the members this app uses are here.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
