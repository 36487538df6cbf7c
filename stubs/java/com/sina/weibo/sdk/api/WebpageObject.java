// Stands in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves with these
// classes: a plain stand-in for a sharing service. Only the members this app uses are here.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A web page to share: its link, title, description and thumbnail (JPEG bytes).
 */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
