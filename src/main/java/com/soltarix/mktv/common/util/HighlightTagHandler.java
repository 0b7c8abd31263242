/*
 * Styles each hightline element during Html.fromHtml. It records the output length at the opening
 * tag, and at the closing tag spans from there to the current end with a 12 dip size and a fixed
 * foreground colour. Other tags are ignored.
 */
package com.soltarix.mktv.common.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

public class HighlightTagHandler implements Html.TagHandler {

    /**
     * Holds the start offset of the element currently open; the opening tag sets it and the
     * closing tag reads it.
     */
    private int highlightStart;
    private int highlightEnd;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("hightline")) {
            if (opening) {
                markHighlightStart(tag, output, xmlReader);
            } else {
                applyHighlightSpan(tag, output, xmlReader);
            }
        }
    }

    private void applyHighlightSpan(String tag, Editable output, XMLReader xmlReader) {
        highlightEnd = output.length();
        output.setSpan(new AbsoluteSizeSpan(12, true), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9524")), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void markHighlightStart(String tag, Editable output, XMLReader xmlReader) {
        highlightStart = output.length();
    }
}
