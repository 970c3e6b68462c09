/*
 * Banner image loader that draws each item through Glide with center crop followed by
 * RoundedCornersTransformation2, full disk caching and a cross-fade.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodex.shankephone.componentservice.transform.RoundedCornersTransformation2;
import com.youth.banner.loader.ImageLoader;

public class MyBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object resId, ImageView imageView) {
        // Transformations apply in array order, so the image is cropped to the view first and then
        // its corners are rounded; DiskCacheStrategy.ALL caches both the source and the
        // transformed result, and the given context sets the request's lifecycle.
        com.bumptech.glide.Glide.with(context).load(resId)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new RoundedCornersTransformation2(context)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }
}
