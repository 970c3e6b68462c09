/*
 * Banner ImageLoader that loads each item with Glide, center-crops it, then applies
 * RoundedCornersTransformation2. displayImage casts the given view to ImageView, so the banner
 * must supply ImageView instances.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideEventImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path)
                .centerCrop()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(context)}).into(imageView);
    }
}
