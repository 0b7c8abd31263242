package com.soltarix.mktv.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 描边字体的textview
 */
@SuppressLint("DrawAllocation")
public class OutlineTextView extends AppCompatTextView {
    /**
     * Caches text to be displayed.
     */
    private String text = "";

    /**
     * Caches width of outline.
     */
    private float strokeWidth;

    /**
     * Caches color of outline.
     */
    private int strokeColor;

    /**
     * Paint drawing the text, giving it the fill color.
     */
    private TextPaint fillPaint;

    /**
     * Paint drawing the outline, giving it the stroke color.
     */
    private TextPaint strokePaint;

    /**
     * The color last given to setTextColor(int). fillPaint takes the view's current text color,
     * which the layout XML and the color state list setter give too.
     */
    private int textColor;

    /**
     * Cached ascent of the stroke paint, set while measuring the height.
     */
    private int baseline = 0; // default to 0

    /**
     * Fixed parameters for the StaticLayouts in measure and draw. The TextView's own line spacing
     * and font padding attributes are not read.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean includePad = true;

    /**
     * Default constructor
     */
    public OutlineTextView(Context context) {
        // Each constructor builds both paints, so they exist before the first measure and draw.
        super(context);
        initPaints();
    }

    /**
     * Constructor used if inflating from XML. Attributes of the TextView are
     * found in attrs.
     */
    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Constructor used if inflating from XML. Attributes of the TextView are
     * found in attrs, and the style attrs refer to the current theme.
     */
    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    // ************************************************************
// * Initialization
// ************************************************************

    /**
     * Initializes the TextPaints used to create the outline.
     */
    private void initPaints() {
        // TextPaint used for the text.
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);

        // Set the text size to the size of this view.
        fillPaint.setTextSize(getTextSize());

        // Use the text color set on this view.
        fillPaint.setColor(getCurrentTextColor());

        // Fill the text, don't stroke it.
        fillPaint.setStyle(Paint.Style.FILL);

        // Use the typeface of this view.
        fillPaint.setTypeface(getTypeface());

        // TextPaint used for the stroke.
        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);

        // Set the text size to the size of this view.
        strokePaint.setTextSize(getTextSize());

        // Use the stroke color set on this view.
        strokePaint.setColor(strokeColor);

        // Stroke the text, don't fill it.
        strokePaint.setStyle(Paint.Style.STROKE);

        // Use the typeface of this view.
        strokePaint.setTypeface(getTypeface());

        // Sets stroke width.
        strokePaint.setStrokeWidth(strokeWidth);
    }


    // ************************************************************
// * Overridden methods
// ************************************************************

    /**
     * Sets text to this view and updates its layout
     * parameters.
     */
    public void setText(String text) {
        super.setText(text);
        // measureWidth reads the view's own text, which the other setters and the XML set too. A
        // null argument throws here at toString().
        this.text = text.toString();
        requestLayout();
        invalidate();
    }

    /**
     * Sets text size to this view and updates its layout
     * parameters.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        requestLayout();
        invalidate();
        // initPaints rebuilds both paints from the view's current size and typeface and from the
        // cached colors and width, so it must run after the super call and after the fields are
        // updated.
        initPaints();
    }

    /**
     * Sets the text color for all the states (normal, selected, focused) to be
     * this color.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColor = color;
        invalidate();
        initPaints();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        invalidate();
        initPaints();
    }

    /** Set the shadow parameters; the radius and color are also used as the outline width and color. */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        strokeWidth = radius;
        strokeColor = color;
        requestLayout();
        invalidate();
        // The paints are rebuilt only after strokeWidth and strokeColor are set, so the new
        // outline takes effect.
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        requestLayout();
        invalidate();
        initPaints();
    }


    /**
     * Draw the stroked (outlined) text and the text on to the canvas: first
     * the text in the stroke color, then in the inner color.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the text in the stroke color.
        StaticLayout layout = new StaticLayout(getText(), strokePaint,
                getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
                lineSpacingExtra, includePad);
        // The stroke is drawn first and the fill on top, so the fill covers the inner half of the
        // outline. super.onDraw is not called, so padding and gravity are not applied and both
        // layouts start at the view's top-left corner.
        layout.draw(canvas);

        // Draw the text in the inner color.
        layout = new StaticLayout(getText(), fillPaint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
                lineSpacingExtra, includePad);
        layout.draw(canvas);

    }

    /**
     * Measure the views size by measuring its text with the stroke paint,
     * because the text outline ends up being larger than the text's bounding
     * rectangle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout is built only to count lines at the measured width. Width and height each
        // gain 2 × strokeWidth + 1 for the outline: with strokeWidth 3, a 40 px line and two
        // lines, the wrap_content height is 2 × 40 + 7 = 87. An exact or capped height bounds the
        // whole height, not each line.
        StaticLayout layout = new StaticLayout(getText(), strokePaint,
                measureWidth(widthMeasureSpec), Layout.Alignment.ALIGN_CENTER,
                lineSpacingMultiplier, lineSpacingExtra, includePad);

        // Determines the width of the view by using the measureWidth() method.
        // Assigns the overall view width value to width.
        int width = (int)(strokeWidth * 2 + 1) + measureWidth(widthMeasureSpec);
        // Determines the height of the view by using the measureHeight() method. 
        // Assigns the overall view height value to height.
        int height = resolveSize(layout.getLineCount()* measureHeight(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)) + (int)(strokeWidth * 2 + 1), heightMeasureSpec);
        // Calls the setMeasuredDimension() method to set the view's measurement.
        setMeasuredDimension(width, height);
    }

    // ************************************************************
// * Helper methods
// ************************************************************

    /**
     * Determine the width required to draw the text within its bounds, measured
     * with the stroke paint because the stroke may run outside the TextPaint's
     * normal bounds.
     */
    private int measureWidth(int measureSpec) {

        // Gets this widget's required width
        int specMode = MeasureSpec.getMode(measureSpec);
        // Gets this widget's allowed size
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        // If the width property is 'match_parent' or a specific value in dip,
        // set the view's width equal to the allowed value.
        if (specMode == MeasureSpec.EXACTLY) {

            result = specSize;

            // If the width property is 'wrap_content', set the width based on
            // the text.
        } else {

            // Set the width based on the width of the text and padding.
            result = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft()
                    + getPaddingRight();

            // If the width property is not an exact value in dips, set
            // the width to the smaller of the width of the text or
            // the size allowed to the view spec.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }

        }

        return result;
    }

    /**
     * Determine the height required to draw the text within its bounds, measured
     * with the stroke paint because the stroke may run outside the TextPaint's
     * normal bounds.
     */
    private int measureHeight(int measureSpec) {

        // Gets this widget's required height
        int specMode = MeasureSpec.getMode(measureSpec);
        // Gets this widget's allowed size
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;


        // Sets the text's top limit
        baseline = (int) strokePaint.ascent();

        // If the height property is 'match_parent' or a specific value in dip,
        // set the view's height equal to the allowed value.
        if (specMode == MeasureSpec.EXACTLY) {

            result = specSize;

            // If the height property is 'wrap_content', set the height based on
            // the text.
        } else {

            // Set the height based on the text size and the padding.
            result = (int) (-baseline + strokePaint.descent()) + getPaddingTop()
                    + getPaddingBottom();

            // If the height property is not an exact value in dips, set
            // the height to the smaller of the height of the text or
            // the size allowed to the view spec.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        // ascent is negative, so -baseline + descent is one line's height: ascent -30 and descent
        // 8 with no padding give 38.
        return result;
    }

}
