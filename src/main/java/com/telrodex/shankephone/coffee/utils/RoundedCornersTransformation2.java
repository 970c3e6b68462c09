/*
 * Glide transformation that redraws each loaded bitmap with rounded corners of a fixed radius. The
 * constructor converts a corner size in density-independent units into pixels once. transform
 * draws the source through a shader into a same-sized ARGB_8888 bitmap, and getId folds the pixel
 * radius into the cache key.
 */
package com.telrodex.shankephone.coffee.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 修改原图片变成圆角图片
 * */
public class RoundedCornersTransformation2 extends BitmapTransformation {
    /**
     * Per instance, so each transformation keeps its own radius and id.
     */
    private float cornerRadius = 0f;

    public RoundedCornersTransformation2(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation2(Context context, int cornerSize) {
        super(context);
        // Uses the system display density rather than the passed context: size 4 at density 3
        // gives a 12-pixel radius.
        float density = Resources.getSystem().getDisplayMetrics().density;
        cornerRadius = cornerSize * density;
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                         int outWidth, int outHeight) {
        // The result always has the source bitmap's width and height, whatever size is requested.
        return createRoundedBitmap(pool, toTransform);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override public String getId() {
        // Different radii produce different ids, so Glide caches each rounded variant separately;
        // a 12-pixel radius gives the class name followed by "12".
        return getClass().getName() + Math.round(cornerRadius);
    }
}
