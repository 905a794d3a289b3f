/*
 * Loads a url into an ImageView with Glide, using one drawable both while loading and when the
 * load fails; the second form also applies a transformation such as a circle crop.
 */
package com.mitaro.fm.radio.ukraine.ypylibs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideImageLoader {
    public static void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void displayImage(Context context, ImageView imageView, String url, BitmapTransformation transformation, int placeholder) {
        Glide.with(context).load(url).transform(transformation).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
