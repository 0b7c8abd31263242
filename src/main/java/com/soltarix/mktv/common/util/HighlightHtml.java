/*
 * Turns text with {} markers into Spanned, so "a{b}c" becomes "a<hightline>b</hightline>c" for
 * HighlightTagHandler to style; any leftover brace is also removed.
 */
package com.soltarix.mktv.common.util;

import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightHtml {
    /**
     * 将{}标记的内容高亮显示
     * */
    public static Spanned fromHighlightMarkup(String html) {
        Pattern pattern = Pattern.compile("\\{.*?\\}");
        Matcher matcher = pattern.matcher(html);
        html = matcher.replaceAll("<hightline>$0</hightline>");
        html = html.replaceAll("\\{|\\}", "");
        return Html.fromHtml(html, null, new HighlightTagHandler());
    }

}
