package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * Loads a remote image into a view, showing the placeholder until it arrives or when it fails.
 */
public class ImageLoader2 {

    public void loadImage(ImageView view, String url, int placeholderRes) throws IOException {
        Glide.with(view.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }
}
