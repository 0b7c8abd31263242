/*
 * Stand-in for youth banner (com.youth.banner): makes the view of one banner page and loads the
 * page's item (an URL, a model, ...) into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface extends Serializable {

    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
