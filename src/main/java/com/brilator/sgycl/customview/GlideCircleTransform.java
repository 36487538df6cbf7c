/*
 * A Glide bitmap transformation that draws each loaded image with rounded corners. The radius is
 * set at construction from a dp value times the system display density. It feeds both the disk
 * cache key and hashCode, so cached results differ by radius.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideCircleTransform extends CenterCrop {

    private static float radius = 0f;

    public GlideCircleTransform(Context context) {
        this(context, 4);
    }

    public GlideCircleTransform(Context context, int dp) {
        // Converts dp to pixels with the system density; the default 4 dp on a density-3 screen
        // gives a 12 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        // The output has the source bitmap's size; outWidth and outHeight are not used.
        return roundCrop(pool, toTransform);
    }

    private static final String ID = "com.brilator.sgycl.customview.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * Writes the class id and the radius, so Glide's cache key varies with the radius.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes hold the radius as a float, so a 12 px radius and a 16 px radius give
        // different digests.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        // Mixes the ID hash with the radius bits; for example, a radius of 0f adds 0.
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled ARGB_8888 bitmap lets the corners outside the rounded rectangle stay
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the drawn shape with the source pixels; CLAMP would only matter outside
        // the source bounds, which the full-size rectangle never reaches.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }
}
