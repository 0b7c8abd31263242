/*
 * Loads images into image views with Glide, through many public overloads that end in a few
 * private steps. Most of them go to into. It checks with canLoad that the context and view exist
 * and the activity is still alive, builds request options from an optional placeholder, an
 * optional error resource and an optional transform, attaches an optional listener and starts the
 * load. A zero resource id means no placeholder or no error picture. Rounded loads turn a dp
 * radius into pixels in rounded, circle loads use Glide's circle crop, and the resource-only loads
 * skip into and call Glide directly.
 */
package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into image views with Glide: from an address or a drawable, with placeholder and
 * error pictures, cut to a circle or with rounded corners (radius in dp). The nested and the other
 * loader classes are the same loader under the names that the screens use.
 */
public class ImageUtils {

    /** Callbacks of the share pictures that screens render. */
    public interface ImageCallbacks {
        /** Told when a picture is ready. */
        interface ImageCallback {
            void onImageLoaded(Bitmap bitmap);
        }

        /** Told when the rendered share picture is ready. */
        interface ShareImageCallback {
            void onBitmapReady(Bitmap bitmap);
        }
    }

    /**
     * Adds nothing of its own, so calls through it reach the same static methods.
     */
    public static class ImageLoader extends ImageUtils {
    }

    protected ImageUtils() {
    }

    // ---- plain loads ----

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void load(Context context, int resId, ImageView imageView) {
        loadResource(context, resId, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Both resource ids are 0, so into sets no placeholder, no error and no fallback.
        into(context, url, 0, 0, null, null, imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // No options are set here, and the resource id goes to Glide as the model.
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadUrl(Context context, int placeholder, String url, ImageView imageView) {
        // One resource serves as both placeholder and error picture, so it also shows when the
        // address is null or fails to load.
        into(context, url, placeholder, placeholder, null, null, imageView);
    }

    // ---- with placeholder and error pictures ----

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        into(context, url, placeholder, error, null, null, imageView);
    }

    public static void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        into(context, url, placeholder, placeholder, null, null, imageView);
    }

    public static void load(Context context, String url, int placeholder, int error, ImageView imageView) {
        into(context, url, placeholder, error, null, null, imageView);
    }

    public static void load(Context context, int placeholder, String url, ImageView imageView) {
        into(context, url, placeholder, placeholder, null, null, imageView);
    }

    public static void display(Context context, int placeholder, String url, ImageView imageView) {
        into(context, url, placeholder, placeholder, null, null, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholder, int error, ImageView imageView) {
        into(context, url, placeholder, error, null, null, imageView);
    }

    public static void loadWithPlaceholder(Context context, int placeholder, String url, ImageView imageView) {
        into(context, url, placeholder, placeholder, null, null, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholder, int error, ImageView imageView,
                                           RequestListener<Drawable> listener) {
        into(context, url, placeholder, error, null, listener, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Same as loadImage with an address only: no placeholder, error or crop.
        into(context, url, 0, 0, null, null, imageView);
    }

    /** Shows the placeholder drawable, or the error drawable if the placeholder cannot be shown. */
    public static void loadPlaceholder(Context context, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The placeholder resource is itself the loaded model, and the error resource replaces it
        // if that load fails.
        Glide.with(context).load(placeholder).apply(new RequestOptions().error(error)).into(imageView);
    }

    public static void loadDrawable(Context context, int placeholder, int resId, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The placeholder shows while resId decodes and again if it fails.
        Glide.with(context).load(resId).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    // ---- with a listener ----

    public static void load(Context context, String url, int placeholder, int error, ImageView imageView,
                            RequestListener<Drawable> listener) {
        into(context, url, placeholder, error, null, listener, imageView);
    }

    public static void loadImageWithListener(Context context, String url, int placeholder, int error, ImageView imageView,
                                             RequestListener<Drawable> listener) {
        into(context, url, placeholder, error, null, listener, imageView);
    }

    // ---- circles and rounded corners ----

    public static void loadCircle(Context context, String url, int placeholder, int error, ImageView imageView) {
        // The circle crop is merged into the options after the placeholder and error resources are
        // set.
        into(context, url, placeholder, error, RequestOptions.circleCropTransform(), null, imageView);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        loadCircle(context, url, placeholder, error, imageView);
    }

    /** Loads the picture cropped to the view with corners of radiusDp. */
    public static void load(Context context, String url, int placeholder, int error, int radiusDp, ImageView imageView) {
        // rounded turns the dp radius into pixels and adds a center crop.
        into(context, url, placeholder, error, rounded(radiusDp), null, imageView);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, int radiusDp, ImageView imageView) {
        load(context, url, placeholder, error, radiusDp, imageView);
    }

    public static void loadRoundImage(Context context, String url, int placeholder, int error, int radiusDp, ImageView imageView) {
        load(context, url, placeholder, error, radiusDp, imageView);
    }

    public static void loadRounded(Context context, String url, int placeholder, int error, int radiusDp, ImageView imageView) {
        load(context, url, placeholder, error, radiusDp, imageView);
    }

    /** A cover with rounded corners: the placeholder stands while the address is empty or loading. */
    public static void loadCover(Context context, int placeholder, int radiusDp, String url, ImageView imageView) {
        // The placeholder doubles as the error and fallback picture, so a null address, an empty
        // one or one that fails all show it.
        load(context, url, placeholder, placeholder, radiusDp, imageView);
    }

    public static void load(Context context, int placeholder, int radiusDp, String url, ImageView imageView) {
        load(context, url, placeholder, placeholder, radiusDp, imageView);
    }

    // ---- the work ----

    private static RequestOptions rounded(int radiusDp) {
        // A zero or negative radius still center-crops, but without rounding.
        if (radiusDp <= 0) {
            return new RequestOptions().centerCrop();
        }
        // The system display density is used, not the context's. For example, 8 dp at density 3.0
        // gives 24 px, and at density 1.5 it gives 12 px.
        int radiusPx = Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
        // Math.max keeps the radius at 1 px or more.
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx)));
    }

    private static void into(Context context, String url, int placeholder, int error, RequestOptions transform,
                             RequestListener<Drawable> listener, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // 0 is not taken as a resource here; it means no placeholder.
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            // The error picture is also the fallback, which Glide shows when the address is null
            // and no load is attempted.
            options = options.error(error).fallback(error);
        }
        if (transform != null) {
            // apply merges the transform into the options above without dropping the placeholder
            // or error.
            options = options.apply(transform);
        }
        // When the context is an activity, Glide.with ties the request to that activity's
        // lifecycle, which is why canLoad must pass first.
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (listener != null) {
            // The listener is told of success or failure before Glide sets the picture on the
            // view.
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /** Glide refuses to start a load for an activity that is gone. */
    private static boolean canLoad(Context context, ImageView imageView) {
        // With a null context or view nothing is loaded, and the view keeps whatever it showed.
        if (context == null || imageView == null) {
            return false;
        }
        // A context that is not an activity, such as the application context, always passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
