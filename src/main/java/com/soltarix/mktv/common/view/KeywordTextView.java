/*
 * Colors every non-overlapping occurrence of a keyword in a string and shows the result. Matching
 * is case-sensitive, since it uses String.indexOf.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class KeywordTextView extends AppCompatTextView {

    public KeywordTextView(Context context) {
        super(context);
    }

    public KeywordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高亮关键字
     *
     * @param fullString 完整的字符串
     * @param keyWord    搜索的关键字
     * @param color      颜色
     */
    public void highlightKeyword(String fullString, String keyWord, int color) {
        // 空关键字无可高亮的内容
        if (keyWord.isEmpty()) {
            // An empty keyword must return here: indexOf("") returns 0 without moving the start,
            // so the loop below would never end. A null keyword throws NullPointerException.
            setText(new SpannableStringBuilder(fullString));
            return;
        }

        List<Integer> mIndexs = new ArrayList<>();// 关键字索引
        int index;
        int beginIndex = 0;// 每次遍历的角标
        do {
            String tempString = fullString.substring(beginIndex, fullString.length());// 尚未搜索的剩余文本
            index = tempString.indexOf(keyWord);
            if (index != -1) {
                index += beginIndex; // 加上偏移，得到关键字在完整字符串中的角标
                mIndexs.add(index);
                // Searching again after the whole match makes hits non-overlapping: "aaaa" with
                // "aa" gives indexes 0 and 2, not 1.
                beginIndex = index + keyWord.length();
            }
        } while (index != -1);

        SpannableStringBuilder style = new SpannableStringBuilder(fullString);

        for (Integer i : mIndexs) {
            // Each match gets its own span object, because a span can be attached at only one
            // range.
            style.setSpan(new ForegroundColorSpan(color), i, i + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(style);
    }

}
