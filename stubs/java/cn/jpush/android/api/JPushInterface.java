package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK, a push service that is not served in any registry: binding
 * and unbinding this device's alias are accepted, and no push ever arrives.
 */
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
