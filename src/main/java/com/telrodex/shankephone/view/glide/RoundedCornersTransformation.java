/*
 * Paints the source bitmap through a shader onto a bitmap of the same size, shaped as a rounded
 * rectangle inset by margin. For TOP, a square-cornered strip is painted over the bottom band to
 * undo the bottom rounding. The parameters go into the cache id so each setting is cached apart.
 */
package com.telrodex.shankephone.view.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the image with rounded corners of the given radius, inset by margin. CornerType.TOP
 * rounds only the two top corners; ALL rounds all four.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL,
        TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output matches the source size, not outWidth and outHeight; a pooled bitmap is
        // reused if one is free.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP tiling paints each source pixel at its own coordinates inside the drawn shape.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        // Everything outside the inset rounded rectangle is left unpainted, e.g. margin 4 on a
        // 100x100 image draws from 4 to 96.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(new RectF(margin, Math.max(margin, bottom - radius), right, bottom), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Example: radius 8, margin 0 and TOP join to the class name followed by 80TOP.
        return getClass().getName() + radius + margin + cornerType;
    }
}
