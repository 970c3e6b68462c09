/*
 * Glide bitmap transformation that redraws a bitmap with rounded corners. The constructor turns
 * the requested size into a pixel radius using the system display density. transform then paints
 * the source through a BitmapShader into a same-size ARGB_8888 bitmap, reused from the pool when
 * one is available. getId includes the rounded radius, so transformations with different radii
 * produce different ids.
 */
package com.telrodex.shankephone.componentservice.transform;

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

    /**
     * Per instance, so each transformation keeps its own radius and id.
     */
    private float cornerRadius = 0f;

    public RoundedCornersTransformation2(Context context) {
        // Defaults to a size of 4, which gives 8 pixels of radius at density 2.0.
        this(context, 4);
    }

    public RoundedCornersTransformation2(Context context, int pixels) {
        super(context);
        // The radius comes from Resources.getSystem(), not the passed Context. At density 3.0, 5
        // gives 15.0 pixels.
        final float densityMultiplier = Resources.getSystem().getDisplayMetrics().density;
        cornerRadius = densityMultiplier * pixels;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight do not affect the result, which keeps the source bitmap's width
        // and height.
        final Bitmap result = roundBitmap(pool, toTransform);
        return result;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 先从缓存池中取同尺寸的位图，取不到再新建
        Bitmap round = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // pool.get can return null, so a new bitmap of the same size and config is created in that
        // case.
        if (round == null) {
            round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // 此处是画布，需要渲染自定义的图像到这个画布上
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint();
        // 以此图像创建渲染对象
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 设置这个画笔使用这个渲染图像
        paint.setShader(shader);
        //抗锯齿
        paint.setAntiAlias(true);
        //使用画笔把矩形画到画布
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // Only the area inside the rounded rectangle is painted. The corners outside the arcs
        // receive no paint from this call.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return round;
    }

    @Override
    public String getId() {
        // Rounding keeps the id stable across float noise. A radius of 8.0 gives the class name
        // followed by 8, and a radius of 7.5 rounds to 8 and shares that id.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
