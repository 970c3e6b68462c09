/*
 * Banner image loader that casts each banner view to ImageView and hands the item's path to Glide
 * without any transformation.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    /**
     * Uses the application context, so the request is tied to the application's lifecycle rather
     * than to the calling screen's.
     */
    public void loadImage(Context context, Object resId, ImageView imageView) {
        //Glide 加载图片简单用法
        com.bumptech.glide.Glide.with(context.getApplicationContext()).load(resId).into(imageView);
    }
}
