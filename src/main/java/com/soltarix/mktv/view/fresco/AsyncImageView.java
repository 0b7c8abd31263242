package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * An image view that loads its picture through Fresco's pipeline (network, file or resource URI),
 * optionally decoded at a reduced size and with animations (GIF/WebP) playing on their own.
 */
public class AsyncImageView extends SimpleDraweeView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the image at the given address; an empty address clears the view to its placeholder. */
    public void setImageUriStr(String uriString) {
        setImageURI(toUri(uriString));
    }

    public void setImageUrl(String url) {
        setImageUriStr(url);
    }

    /** Loads the image decoded at most width x height pixels. */
    public void setImage(String url, int width, int height) {
        loadImage(url, width, height, false);
    }

    public void setResizedImage(String url, int width, int height) {
        loadImage(url, width, height, false);
    }

    public void setResizedImageAnimated(String url, int width, int height, boolean autoPlay) {
        loadImage(url, width, height, autoPlay);
    }

    /**
     * Loads the image decoded at most width x height pixels (no resizing when either is 0 or less);
     * autoPlay starts an animated image as soon as it is shown.
     */
    public void loadImage(String url, int width, int height, boolean autoPlay) {
        Uri uri = toUri(url);
        if (uri == null) {
            setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    static Uri toUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        return Uri.parse(uriString);
    }
}
