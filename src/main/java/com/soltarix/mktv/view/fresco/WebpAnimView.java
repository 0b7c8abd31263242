package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Plays an animated WebP (or GIF) image in a loop as soon as it is loaded, from a URI, an address
 * or a drawable resource.
 */
public class WebpAnimView extends SimpleDraweeView {

    public WebpAnimView(Context context) {
        super(context);
    }

    public WebpAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebpAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Plays the animation at uri; null clears the view. */
    public void setWebpAnimUri(Uri uri) {
        setWebpAnimUri(uri, null);
    }

    public void setWebpAnimUrl(String url) {
        setWebpAnimUri(AsyncImageView.toUri(url), null);
    }

    public void setWebpAnimRes(int resId) {
        setWebpAnimUri(UriUtil.getUriForResourceId(resId), null);
    }

    /** Plays the animation at url and reports its loading to listener. */
    public void setWebpAnimUrlWithListener(String url, ControllerListener<? super ImageInfo> listener) {
        setWebpAnimUri(AsyncImageView.toUri(url), listener);
    }

    protected void setWebpAnimUri(Uri uri, ControllerListener<? super ImageInfo> listener) {
        if (uri == null) {
            setController(null);
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    /** The running animation of the current image, or null when it is still or not loaded. */
    public Animatable getAnimatable() {
        return getController() == null ? null : getController().getAnimatable();
    }

    /** Shows the (animated) picture at the address; an empty address clears the view. */
    public void setImageUriStr(String url) {
        setWebpAnimUrl(url);
    }
}
