/*
 * Text view that renders a chat line from an ordered list of TextSlice segments. The texts are
 * joined into one SpannableString, and each segment's range gets spans chosen from its flags.
 * buildText applies formatting and each slice's own click listener. buildClickableText, also
 * reached through bindData, instead routes taps to a chat-list listener with the row's viewer and
 * position. Slices must be added before building, because setText runs only at the end of a build.
 * Constructing the view also writes its text size into the static TextSlice.fontSize that later
 * Builders read.
 */
package com.soltarix.mktv.live.span;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.view.ChatListView;

import java.util.ArrayList;
import java.util.List;

public class SpannableTextView extends AppCompatTextView {
    /**
     * Every constructor creates an empty list here. setSliceList replaces it by reference, so
     * later addSlice or clearSlices calls change the list the caller passed in.
     */
    private List<TextSlice> slices;
    Context context;

    private void initSlices() {
        this.slices = new ArrayList<>();
        // This field is static and shared: the most recently constructed SpannableTextView sets
        // the font size that each new TextSlice.Builder copies when it is created.
        TextSlice.fontSize = (int) getTextSize();
    }

    public void setSliceList(List<TextSlice> slices) {
        this.slices = slices;
    }

    public SpannableTextView(Context context) {
        super(context);
        this.context = context;
        initSlices();
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSlices();
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSlices();
    }

    /**
     * 添加TextSlice
     */
    public void addSlice(TextSlice slice) {
        slices.add(slice);
    }

    /**
     * 清除所有Slice
     */
    public void clearSlices() {
        slices.clear();
    }

    /**
     * 构建SpannableString
     */
    public void buildText() {
        // A null or empty list returns before setText, so the text already shown stays on screen.
        if (slices == null || slices.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        // The first pass builds the whole string; spans come in a second pass because a
        // SpannableString's text cannot grow after creation.
        for (TextSlice slice : slices) {
            if (!TextUtils.isEmpty(slice.getText())) {
                builder.append(slice.getText());
            }
        }
        SpannableString string = new SpannableString(builder.toString());
        int start = 0;
        // Offsets advance over non-empty slices only, matching the first pass. Slices "Tom", ""
        // and ": hi" give "Tom: hi" with ranges [0,3) and [3,7).
        for (TextSlice slice : slices) {
            if (!TextUtils.isEmpty(slice.getText())) {
                applyLinkSpans(slice, string, start, start + slice.getText().length());
                start = start + slice.getText().length();
            }
        }
        setText(string);
    }

    /**
     * 构建可点击的SpannableString
     */
    public void buildClickableText(final int position, final BaseViewer viewer, final ChatListView.OnItemClickListener listener) {
        if (slices == null || slices.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        for (TextSlice slice : slices) {
            if (!TextUtils.isEmpty(slice.getText())) {
                builder.append(slice.getText());
            }
        }
        SpannableString string = new SpannableString(builder.toString());
        int start = 0;
        // Same two-pass layout as buildText, but each range gets the chat-list click handling of
        // applySpans.
        for (TextSlice slice : slices) {
            if (!TextUtils.isEmpty(slice.getText())) {
                applySpans(slice, string, start, start + slice.getText().length(), position, viewer, listener);
                start = start + slice.getText().length();
            }
        }
        setText(string);
    }

    /**
     * buildClickableText under the name the quiz chat list calls.
     */
    public void bindData(int position, BaseViewer viewer, ChatListView.OnItemClickListener listener) {
        buildClickableText(position, viewer, listener);
    }

    private void applySpans(final TextSlice slice, SpannableString string, int start, int end, final int position, final BaseViewer viewer, final ChatListView.OnItemClickListener listener) {
        // Each span covers exactly this slice's range [start, end).
        if (slice.isSubscript()) {
            string.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isSuperscript()) {
            string.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isStrikethrough()) {
            string.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isUnderline()) {
            string.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With a listener, the slice colour comes from the ClickableSpan's draw state rather than
        // a ForegroundColorSpan, and the default link underline is switched off.
        if (listener != null) {
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(slice.getTextColor());
                }

                @Override
                public void onClick(View widget) {
                    // viewerClickable picks the callback: true sends the viewer's item click with
                    // this row's position, false sends the avatar click.
                    if (slice.isViewerClickable()) {
                        listener.onItemClick(viewer, position);
                    } else {
                        listener.onAvatarClick();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod delivers touches to ClickableSpans; without it onClick does not
            // run.
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            string.setSpan(new ForegroundColorSpan(slice.getTextColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Image spans draw a picture in place of the slice's characters. A slice still needs
        // non-empty text to get one, since empty slices never reach this method.
        if (slice.getImageResId() != 0) {//设置图标
            string.setSpan(new DrawableImageSpan(this.context, slice.getImageResId()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.getImageDrawable() != null) {
            string.setSpan(new DrawableImageSpan(slice.getImageDrawable()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.getImageBitmap() != null) {
            string.setSpan(new DrawableImageSpan(this.context, slice.getImageBitmap()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // isVisible selects the gift icon loaded from imageUrl; a Builder leaves it false unless
        // setVisible(true) is called.
        if (slice.isVisible()) {
            string.setSpan(new GiftImageSpan(this.context, slice.getImageUrl()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isRoundRect()) {//设置圆角矩形
            string.setSpan(new RoundRectBadgeSpan(slice.getBackgroundColor(), slice.getTextColor(), slice.getRadius()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isCircle()) {//设置圆形
            string.setSpan(new CircleBadgeSpan(slice.getBackgroundColor(), slice.getTextColor(), slice.getCircleRadius()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A StyleSpan is added even for Typeface.NORMAL, the Builder default.
        string.setSpan(new StyleSpan(slice.getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // -1 is Color.WHITE as an int, which is the Builder default, so slices left at the default
        // get no background span.
        if (slice.getBackgroundColor() != -1) {
            string.setSpan(new BackgroundColorSpan(slice.getBackgroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Formatting used by buildText: the same flags as applySpans, but taps go to the slice's own
     * OnSpanClickListener.
     */
    private void applyLinkSpans(final TextSlice slice, SpannableString string, int start, int end) {
        if (slice.isSubscript()) {
            string.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isSuperscript()) {
            string.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isStrikethrough()) {
            string.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isUnderline()) {
            string.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.getClickListener() != null) {
            // This click span paints its text transparent and underlines it only when the slice
            // asks for underline.
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.TRANSPARENT);
                    ds.setUnderlineText(slice.isUnderline());
                }

                @Override
                public void onClick(View widget) {
                    // Invalidates first so the widget is redrawn after the tap, then passes both
                    // the widget and the slice to the slice's listener.
                    widget.invalidate();
                    slice.getClickListener().onClick(widget, slice);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (slice.getImageResId() != 0) {//设置图标
            string.setSpan(new DrawableImageSpan(this.context, slice.getImageResId()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.getImageDrawable() != null) {
            string.setSpan(new DrawableImageSpan(slice.getImageDrawable()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.getImageBitmap() != null) {
            string.setSpan(new DrawableImageSpan(this.context, slice.getImageBitmap()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isVisible()) {
            string.setSpan(new GiftImageSpan(this.context, slice.getImageUrl()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (slice.isRoundRect()) {//设置圆角矩形
            string.setSpan(new RoundRectBadgeSpan(slice.getBackgroundColor(), slice.getTextColor(), slice.getRadius()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (slice.isCircle()) {//设置圆形
            string.setSpan(new CircleBadgeSpan(slice.getBackgroundColor(), slice.getTextColor(), slice.getCircleRadius()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        string.setSpan(new StyleSpan(slice.getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike applySpans, the text colour here is always set through a ForegroundColorSpan,
        // whether or not the slice is clickable.
        string.setSpan(new ForegroundColorSpan(slice.getTextColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (slice.getBackgroundColor() != -1) {
            string.setSpan(new BackgroundColorSpan(slice.getBackgroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
