/*
 * Draws a vertical column of letters, A to Z plus "#" by default, each in an equal-height slot,
 * and turns touches on it into letter selections. onMeasure splits the height into slots and fixes
 * a text size once. onDraw paints every letter, with a filled oval behind the selected one.
 * dispatchTouchEvent maps the touch Y to a slot index and reports changes to the listener, and
 * selectLetter moves the highlight from code without notifying it.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.ScreenUtil;

public class LetterListView extends View {
    /**
     * onLetterSelected fires each time a touch reaches a different slot; onTouchReleased fires on
     * lift or cancel only if the selection changed at least twice during that gesture.
     */
    public interface OnLetterChangeListener {
        void onTouchReleased();

        void onLetterSelected(String letter);
    }

    public static final String[] DEFAULT_LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private String[] letters = null;
    OnLetterChangeListener listener;
    Paint textPaint = new Paint();
    Rect textBounds = new Rect();
    RectF circleRect = new RectF();
    Paint backgroundPaint = new Paint();
    Paint circlePaint = new Paint();
    /**
     * -1 means no letter is highlighted; onDraw compares each index against it.
     */
    int selectedIndex = -1;
    private int centerX;
    private int contentWidth;
    private int contentHeight;
    private int itemHeight;
    private int selectedColor;
    private int touchedColor;
    private int baselineOffset;
    /**
     * A value of zero or less means not yet computed; the first onMeasure sets it and later
     * measures keep it, so the text size does not follow later size changes.
     */
    private float textScale = -1.0F;
    private int paddingLeft;
    private int paddingRight;
    private int topOffset;
    private boolean moved = false;
    /**
     * Static, so it is shared by every instance of this view.
     */
    private static boolean touching = false;
    private int moveCount = 0;
    /**
     * Picks touchedColor over selectedColor for the oval; set by selectLetter and cleared by every
     * touch event, though init loads both colors from the same resource.
     */
    private boolean fromSearch = false;
    private float baseTextSize = 1.0F;

    public LetterListView(Context context) {
        super(context);
        this.init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // Resource lookups are skipped in the layout editor preview.
        if (!this.isInEditMode()) {
            this.backgroundPaint.setColor(this.getResources().getColor(R.color.G2_80));
            this.selectedColor = this.getResources().getColor(R.color.letter_selected);
            this.touchedColor = this.getResources().getColor(R.color.letter_selected);
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.textPaint.setAntiAlias(true);
            if (this.letters == null) {
                this.letters = DEFAULT_LETTERS;
            }

        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.paddingLeft = this.getPaddingLeft();
        this.paddingRight = this.getPaddingRight();
        // Width excludes horizontal padding; height uses the full spec size.
        this.contentWidth = MeasureSpec.getSize(widthMeasureSpec) - this.paddingLeft - this.paddingRight;
        this.contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.centerX = this.contentWidth / 2;

        int measuredLetterListSize = this.letters.length ;
        // Integer division leaves a remainder that topOffset splits above and below: height 550
        // with 27 letters gives itemHeight 20 and topOffset (550 - 540) / 2 = 5.
        this.itemHeight = this.contentHeight / measuredLetterListSize;
        this.topOffset = (this.contentHeight - this.letters.length * this.itemHeight) / 2;
        this.baseTextSize = 1.0F;
        // Glyph height is measured at size 1 so the scale is slot height over glyph height, then
        // letters take two thirds of a slot on screens at least 480 tall and seven eighths on
        // smaller ones; glyph height 1.25 and itemHeight 30 give 30 / 1.25 / 3 * 2 = 16.
        if (this.textScale <= 0.0F) {
            this.textPaint.setTextSize(this.baseTextSize);
            Paint.FontMetrics tm = this.textPaint.getFontMetrics();
            float size = tm.descent - tm.ascent;
            if (ScreenUtil.getScreenHeight(this.getContext()) >= 480) {
                this.textScale = (float) this.itemHeight / size / 3.0F * 2.0F;
            } else {
                this.textScale = (float) this.itemHeight / size / 8.0F * 7.0F;
            }
        }

        this.textPaint.setTextSize(this.textScale);
        Paint.FontMetrics tm = this.textPaint.getFontMetrics();
        // baselineOffset is the distance from a slot's bottom up to the baseline, descent plus
        // half the spare space: itemHeight 30, glyph height 20 and descent 4 give delta 5 and
        // offset 9.
        float size = (float) ((int) (tm.descent - tm.ascent));
        float delta = ((float) this.itemHeight - size) / 2.0F;
        this.baselineOffset = (int) (Math.abs(tm.descent) + delta);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // count tracks the bottom edge of the current slot.
        float count = (float) this.topOffset;

        for (int i = 0; i < this.letters.length; ++i) {
            if (i == this.selectedIndex) {
                if (this.fromSearch) {
                    this.circlePaint.setColor(this.touchedColor);
                } else {
                    this.circlePaint.setColor(this.selectedColor);
                }

                // Here left holds the selected slot's top edge and left1 the horizontal start of a
                // square itemHeight wide centred in contentWidth, so drawOval yields a circle.
                int left = this.topOffset + this.selectedIndex * this.itemHeight;
                int left1 = (this.contentWidth - this.itemHeight) / 2;
                int right = left1 + this.itemHeight;
                this.circleRect.set((float) left1, (float) left, (float) right, (float) (left + this.itemHeight));
                canvas.drawOval(this.circleRect, this.circlePaint);
                // -1 is opaque white, so the selected letter reads against the oval.
                this.textPaint.setColor(-1);
                this.textPaint.setFakeBoldText(true);
            } else {
                this.textPaint.setColor(-10066330);
                this.textPaint.setFakeBoldText(false);
            }

            // Centres each letter on paddingLeft plus centerX.
            float textX = (float) this.paddingLeft + (float) this.centerX - this.textPaint.measureText(this.letters[i]) / 2.0F;
            count += (float) this.itemHeight;
            // The baseline sits baselineOffset above the slot's bottom.
            canvas.drawText(this.letters[i], textX, count - (float) this.baselineOffset, this.textPaint);
        }

    }

    /**
     * Returning true for every event consumes all touches, so onTouchEvent is never reached
     * through here; actions 0 and 2 are down and move, 1 and 3 are up and cancel.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.fromSearch = false;
        switch (event.getAction()) {
            case 0:
            case 2:
                this.handleTouch(event);
                break;
            case 1:
            case 3:
                this.onTouchEnd();
        }

        return true;
    }

    private void onTouchEnd() {
        touching = false;
        // selectedIndex is kept, so the highlight remains after release.
        this.invalidate();
        if (this.moved && this.listener != null) {
            this.listener.onTouchReleased();
        }

        this.moved = false;
        this.moveCount = 0;
    }

    private synchronized void handleTouch(MotionEvent event) {
        touching = true;
        // The index comes from Y as a fraction of the whole height, not from itemHeight or
        // topOffset: height 540, 27 letters and y 100 give (int) 5.0 = 5, "F"; a small negative y
        // truncates to 0, and a result past the end is clamped to the last letter.
        int index = (int) (event.getY() / (float) this.getHeight() * (float) this.letters.length);
        if (index >= 0) {
            if (index >= this.letters.length) {
                index = this.letters.length - 1;
            }

            // The listener hears a letter only when the slot changes, so moving within one slot
            // repeats nothing.
            if (this.selectedIndex != index) {
                this.selectedIndex = index;
                if (null != this.listener) {
                    this.listener.onLetterSelected(this.letters[index]);
                }

                this.postInvalidate();
                // The first change in a gesture leaves moved false; the second and later set it.
                if (this.moveCount++ > 0) {
                    this.moved = true;
                }
            }

        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Holds one listener, replacing any earlier one; null is allowed since callers check it.
     */
    public void setOnTouchingLetterChangedListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches against the upper-cased, trimmed argument; no match leaves the selection unchanged,
     * and a null argument throws.
     */
    public void selectLetter(String letter) {
        for (int i = 0; i < this.letters.length; ++i) {
            if (this.letters[i].equals(letter.toUpperCase().trim())) {
                this.fromSearch = true;
                this.selectedIndex = i;
                this.invalidate();
                return;
            }
        }

    }

    /**
     * Returns the live array, not a copy.
     */
    public String[] getLetters() {
        return this.letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }
}
