/*
 * Stand-in for youth banner (com.youth.banner): an ImageLoaderInterface whose pages are
 * ImageViews; subclasses load the item in displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
