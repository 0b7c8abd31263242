/*
 * Adds font-size and strikethrough spans while HTML is converted to text. When a font or del
 * element opens, the handler records where it starts in the output; when it closes, it applies a
 * span from that point to the current end. Both tags push their start offsets onto the same
 * fontSizeStarts stack, so open and close tags must be balanced and properly nested for each close
 * to pop its own start. Font sizes are kept on a parallel stack.
 */
package com.soltarix.mktv.common.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.soltarix.mktv.App;

import java.util.Stack;

import org.xml.sax.Attributes;

public class FontSizeStrikeTagHandler implements HtmlUtils.CustomTagHandler {
    /**
     * Created lazily on the first opening tag; it holds output offsets for both font and del
     * elements.
     */
    private Stack<Integer> fontSizeStarts;
    private Stack<String> fontSizeValues;

    @Override
    public boolean handleTag(final boolean opening, final String tag, final Editable output, final Attributes attributes) {
        if (opening) {
            dispatchOpenTag(tag, output, attributes);
        } else {
            dispatchCloseTag(tag, output, attributes);
        }
        // Returns true only for del tags, whether the tag is opening or closing.
        return isDelTag(tag);
    }

    private void dispatchOpenTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            pushFontSize(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            pushStrike(output);
        }
    }

    private void dispatchCloseTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            popFontSize(output);
        } else if (tag.equalsIgnoreCase("del")){
            popStrike(output);
        }
    }

    private void pushFontSize(Editable output, Attributes attributes) {
        if (fontSizeStarts == null) {
            fontSizeStarts = new Stack<>();
        }
        fontSizeStarts.push(output.length());
        if (fontSizeValues == null) {
            fontSizeValues = new Stack<>();
        }
        fontSizeValues.push(HtmlUtils.getAttributeValue(attributes, "size"));
    }

    private void popFontSize(Editable output) {
        if (fontSizeValues != null && !fontSizeValues.isEmpty()) {
            // Both stacks are popped before the size is parsed, so a missing or non-numeric size
            // skips the span without leaving stale entries behind.
            int start = fontSizeStarts.pop();
            try {
                int size = Integer.parseInt(fontSizeValues.pop());

                // The size is read as sp: at a scaledDensity of 2.75, size 14 gives 14 × 2.75 +
                // 0.5 = 39 px after truncation.
                output.setSpan(new AbsoluteSizeSpan(spToPx(size)), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int spToPx(float spValue) {
        final float fontScale = App.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void pushStrike(Editable output) {
        if (fontSizeStarts == null) {
            fontSizeStarts = new Stack<>();
        }
        fontSizeStarts.push(output.length());
    }

    private void popStrike(Editable output) {
        output.setSpan(new StrikethroughSpan(), fontSizeStarts.pop(), output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isDelTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }

}
