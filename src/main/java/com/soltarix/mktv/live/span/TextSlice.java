/*
 * Formatting record for one segment of a SpannableTextView line: its text, colours, style flags,
 * image sources and click handling, all read through getters when spans are built. Instances are
 * made from the nested Builder, which starts from defaults. The Builder has setters only for the
 * bitmap, gift-icon visibility and URL, text colour and viewer-click routing; every other option
 * keeps its Builder default. The static fontSize and defaultScale are process-wide values copied
 * into each Builder when it is created.
 */
package com.soltarix.mktv.live.span;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.soltarix.mktv.live.span.listener.OnSpanClickListener;

/**
 * SpannableString一段文字
 */

public class TextSlice {
    /**
     * Each SpannableTextView constructor sets this to its text size in pixels; a Builder created
     * before any such view exists gets 0.
     */
    public static int fontSize;
    public static float defaultScale = 1f;
    /**
     * The constructor overwrites this field default, so the value that takes effect is the
     * Builder's default of false.
     */
    private boolean visible = true;
    private String imageUrl = null;
    private final String text;
    private final int textSize;
    private int textColor;
    private final boolean viewerClickable;
    /**
     * Span building compares this with -1; since -1 is Color.WHITE, a white background adds no
     * BackgroundColorSpan.
     */
    private final int backgroundColor;
    private final float scale;
    private final int style;
    private final boolean underline;
    private final boolean superscript;
    private final boolean subscript;
    private final boolean strikethrough;
    private final OnSpanClickListener clickListener;
    private final int imageSpacing;
    private final int imageResId;
    private final Drawable imageDrawable;
    private final Bitmap imageBitmap;
    private final boolean roundRect;
    private final boolean circle;
    private int radius;
    private int circleRadius;


    /**
     * Copies each Builder field, so later changes to the Builder do not affect this slice,
     * although the drawable, bitmap and listener are shared by reference.
     */
    public TextSlice(Builder builder) {
        this.text = builder.text;
        this.textSize = builder.fontSize;
        this.textColor = builder.textColor;
        this.viewerClickable = builder.viewerClickable;
        this.backgroundColor = builder.backgroundColor;
        this.scale = builder.scale;
        this.style = builder.style;
        this.underline = builder.underline;
        this.superscript = builder.superscript;
        this.strikethrough = builder.strikethrough;
        this.subscript = builder.subscript;
        this.clickListener = builder.clickListener;
        this.imageSpacing = builder.imageSpacing;
        this.imageResId = builder.imageResId;
        this.imageDrawable = builder.imageDrawable;
        this.imageBitmap = builder.imageBitmap;
        this.visible = builder.visible;
        this.imageUrl = builder.imageUrl;
        this.roundRect = builder.roundRect;
        this.circle = builder.circle;
        this.radius = builder.radius;
        this.circleRadius = builder.circleRadius;
    }

    public boolean isRoundRect() {
        return roundRect;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getRadius() {
        return radius;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isViewerClickable() {
        return viewerClickable;
    }

    public int getStyle() {
        return style;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isSuperscript() {
        return superscript;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isSubscript() {
        return subscript;
    }

    public OnSpanClickListener getClickListener() {
        return clickListener;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * When true, SpannableTextView draws a GiftImageSpan loaded from getImageUrl in place of this
     * slice's text.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Only the text is required, and setters return the Builder so calls chain, as in new
     * Builder("Tom").setTextColor(Color.RED).build().
     */
    public static class Builder {
        //必须参数(Request)
        private final String text;
        //默认参数(option)
        private int imageSpacing;
        private int imageResId;
        private Drawable imageDrawable;
        private Bitmap imageBitmap;
        private boolean visible = false;
        private String imageUrl = null;
        private boolean roundRect;
        private boolean circle;
        /**
         * Read from the static TextSlice.fontSize when this Builder is constructed, not when build
         * is called.
         */
        private int fontSize = TextSlice.fontSize;
        /**
         * The defaults give black text, a white background that counts as none, normal style, and
         * no decorations or images.
         */
        private int textColor = Color.BLACK;
        private boolean viewerClickable = false;
        private int backgroundColor = Color.WHITE;
        private float scale = defaultScale;
        private int style = Typeface.NORMAL;
        private boolean underline = false;
        private boolean superscript = false;
        private boolean strikethrough = false;
        private boolean subscript = false;
        private OnSpanClickListener clickListener;
        private int radius;
        private int circleRadius;
        /**
         * @param text 文字
         */
        public Builder(String text) {
            this.text = text;
        }

        public Builder setImageBitmap(Bitmap imageBitmap) {
            this.imageBitmap = imageBitmap;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }


        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * In clickable chat rows, decides whether a tap goes to the item-click callback (true) or
         * the avatar callback (false).
         */
        public Builder setViewerClickable(boolean viewerClickable) {
            this.viewerClickable = viewerClickable;
            return this;
        }

        /**
         * Each call makes a new slice from the Builder's current values.
         */
        public TextSlice build() {
            return new TextSlice(this);
        }
    }
}
