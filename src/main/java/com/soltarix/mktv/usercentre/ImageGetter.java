package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Resolves the img tags of the help HTML shown on PeachActivity. A source naming a drawable of
 * the app ("name" or "drawable/name") is drawn at once; a web address is loaded in the background
 * through the image loader and drawn into the placeholder that Html.fromHtml already placed, at
 * the picture's size in dp; the text view's text is then set again so it is laid out at that size.
 */
class ImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    ImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (!source.startsWith("http")) {
            String name = source.startsWith("drawable/") ? source.substring("drawable/".length()) : source;
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                return null;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
        final UrlDrawable placeholder = new UrlDrawable();
        placeholder.setBounds(0, 0, 0, 0);
        ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                float density = context.getResources().getDisplayMetrics().density;
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                int width = (int) (loadedImage.getWidth() * density);
                int height = (int) (loadedImage.getHeight() * density);
                drawable.setBounds(0, 0, width, height);
                placeholder.inner = drawable;
                placeholder.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        return placeholder;
    }

    /**
     * Draws the loaded picture once it has come; nothing before.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }
    }
}
