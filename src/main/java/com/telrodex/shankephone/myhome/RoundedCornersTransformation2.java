/*
 * Glide transformation that redraws a bitmap with rounded corners at the source's own size,
 * ignoring the requested output size.
 */
package com.telrodex.shankephone.myhome;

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

public class RoundedCornersTransformation2 extends BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransformation2(Context context) {
        this(context, 4);
    }

    /**
     * Converts the radius from dp to pixels using the system display density rather than the
     * context's; for example, 4 dp at density 2.0 gives 8 px.
     */
    public RoundedCornersTransformation2(Context context, int dp) {
        super(context);
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled ARGB_8888 bitmap of the source size when the pool has one, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels into the rounded shape. CLAMP would only matter
        // outside the bitmap's bounds, which the rectangle never reaches because it matches the
        // source size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id serves as the cache key, so it includes the rounded radius: 8 px gives the class
        // name followed by "8", and two radii that round to the same number share an id.
        return getClass().getName() + Math.round(radius);
    }

}
