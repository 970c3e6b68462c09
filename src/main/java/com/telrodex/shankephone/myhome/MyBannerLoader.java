/*
 * Banner ImageLoader that loads each item with Glide, using RoundedCornersTransformation2 built
 * from the application context. It caches both source and transformed images on disk with
 * DiskCacheStrategy.ALL and cross-fades each image in. Unlike GlideEventImageLoader, it applies no
 * center crop.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

public class MyBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                        new RoundedCornersTransformation2(context.getApplicationContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }
}
