/*
 * Lets the banner widget load its pictures through Glide. displayImage casts the view to ImageView
 * and hands path, a picture URL in ShopActivity, to showImage.
 */
package com.telrodex.shankephone.coffee.store;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {

        //Glide 加载图片简单用法
        showImage(context,path , (ImageView) imageView);
    }

    public void showImage(Context context, Object path,
                          ImageView imageView) {
        // Glide is bound to the application context, so loads follow the app's lifecycle rather
        // than the calling screen's.
        Glide.with(context.getApplicationContext())
                .load(path)
                .into(imageView);
    }
}
