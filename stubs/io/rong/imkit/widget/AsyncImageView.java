// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AsyncImageView: an avatar image view; a
// portrait Uri of a local file or resource is shown, otherwise the default image.
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    private Uri resource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(Uri uri, int defaultResId) {
        resource = uri;
        if (uri != null && ("file".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme()) || "content".equals(uri.getScheme()))) {
            setImageURI(uri);
        } else if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
    }

    public void setAvatar(String url, int defaultResId) {
        setAvatar(url == null ? null : Uri.parse(url), defaultResId);
    }

    public Uri getResource() {
        return resource;
    }
}
