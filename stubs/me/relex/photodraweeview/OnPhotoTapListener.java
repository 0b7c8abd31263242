/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview): told of a single tap on the photo, with
 * the tap's position as a share (0..1) of the photo's width and height.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
