/*
 * A Glide transformation that redraws a bitmap with rounded corners of a fixed radius. The radius
 * is converted from dp to pixels once in the constructor, and it also forms the cache id, so each
 * radius gets its own cached result.
 */
package com.telrodex.shankephone.component.fengmai.ui;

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

public class RoundCornerTransformation extends BitmapTransformation {
    private float radius = 0f;

    public RoundCornerTransformation(Context context) {
        this(context, 4);
    }

    /**
     * @param radiusDp the corner radius (in dp)
     */
    public RoundCornerTransformation(Context context, int radiusDp) {
        super(context);
        // Uses the system display density, so 4 dp on a density-2.0 screen gives 8 px.
        radius = radiusDp * (Resources.getSystem().getDisplayMetrics().density);
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the source's size.
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap bitmap = pool.get(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                    source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels, and the parts cut off at
        // the corners are not drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override public String getId() {
        // For an 8 px radius the id ends in 8, so transformations with different radii are cached
        // separately.
        return this.getClass().getName() + Math.round(radius);
    }
}
