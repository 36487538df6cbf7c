// Stands in for the JPush client SDK (cn.jpush.android), a push service that no registry serves:
// binding and unbinding this device's alias are accepted, and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
