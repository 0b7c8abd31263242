/*
 * Shows text cut to a number of lines (mode 0) or characters (mode 1), followed by a tappable
 * label that toggles between collapsed and full text. setText stores the full text and renders it,
 * and in line mode a one-shot global layout listener then reads where the last kept line ends and
 * renders again. Rendering always goes through super.setText, so fullText keeps the untrimmed
 * text. ReadMoreSpan flips collapsed, and LinkMovementMethod delivers its taps.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltarix.mktv.R;

public class CustomReadMoreTextView extends AppCompatTextView {

    private CharSequence trimCollapsedText, trimExpandedText; //默认折叠和展开的文本
    private OnReadMoreClickListener readMoreListener; //点击监听事件
    private int trimMode; //折叠模式，0：按行，1：按字数，默认按行
    private int trimEndIndex; //截取折叠的位置
    private boolean appendEllipsis; //是否在折叠文本后追加省略号
    private int clickableColor; //展开/折叠点击文本的颜色
    private boolean showLessEnabled; //是否可折叠
    private ReadMoreSpan clickSpan; //点击事件实体类
    private CharSequence fullText; //文本内容
    private int trimLength; //折叠时内容的字数
    private int trimLines; //折叠时显示的行数
    private boolean collapsed = true;//true:折叠,false:展开
    private BufferType bufferType;
    private boolean layoutListenerPending; //布局监听已注册、尚未回调 (no initializer: the super constructor's setText may set it)

    public CustomReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 从指定的属性集里获得属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        // Styleable indices are 2 length (default 240), 1 collapsed label, 0 expanded label, 5
        // lines (default 2), 4 label color, 3 show-less flag and 6 mode.
        trimLength = a.getInt(2, 240);
        int trimCollapsedTextResId = a.getResourceId(1, R.string.read_more);
        int trimExpandedTextResId = a.getResourceId(0, R.string.read_less);
        trimCollapsedText = getResources().getString(trimCollapsedTextResId);
        trimExpandedText = getResources().getString(trimExpandedTextResId);
        trimLines = a.getInt(5, 2);
        clickableColor = a.getColor(4, ContextCompat.getColor(context, R.color.Y1));
        showLessEnabled = a.getBoolean(3, true);
        trimMode = a.getInt(6, 0);
        a.recycle();

        clickSpan = new ReadMoreSpan();
        registerLayoutListener(); // 注册监听
        updateText();
    }

    public CustomReadMoreTextView(Context context) {
        this(context, null);
    }

    private void updateText() {
        // Calling super here skips the override, so fullText, bufferType and the listener state
        // stay unchanged.
        super.setText(getDisplayableText(), bufferType); //调用TextView的setText()方法，设置显示的文本
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint that LinkMovementMethod adds behind a tapped
        // span.
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return getTrimmedText(fullText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text; //获取文本内容
        bufferType = type;
        // With trimEndIndex at 0, line mode shows the full text, so the next layout measures
        // untrimmed text and its line ends are offsets into fullText; collapsed keeps its value.
        trimEndIndex = 0;
        updateText();
        registerLayoutListener();
    }

    /**
     * 获取截取后的数据
     *
     * @param text 文本
     * @return 截取后的文本
     */
    private CharSequence getTrimmedText(CharSequence text) {
        //如果按字数折叠
        if (trimMode == 1 && text != null && text.length() > trimLength) {
            // Character mode trims only text longer than trimLength; line mode trims only when
            // trimEndIndex is positive, because it is 0 before layout and -1 when the text fits.
            if (collapsed)
                return buildCollapsedText(); //构建折叠的文本
            else
                return buildExpandedText();
        } else if (trimMode == 0 && text != null && trimEndIndex > 0) {
            //如果按行数显示
            if (collapsed)
                return buildCollapsedText(); //构建折叠的文本
            else
                return buildExpandedText();
        }
        return text;
    }

    private CharSequence buildCollapsedText() {
        int endIndex = fullText.length();

        switch (trimMode) {
            case 0: //按行数
                // In line mode the end is moved back to leave room for the ellipsis, or for the
                // label plus one char: a line end of 80 keeps 76 chars, then "... " and the label.
                endIndex = trimEndIndex - (appendEllipsis ?
                        "... ".length() : trimCollapsedText.length() + 0 + 1);
                if (endIndex < 0) {
                    // Fallback when the reservation is larger than the line end, kept within the
                    // text.
                    endIndex = Math.min(trimLength + 1, fullText.length());
                }
                break;
            case 1: //按字数
                // This keeps trimLength + 1 chars, 241 by default, which fits because
                // getTrimmedText only comes here when the text is longer.
                endIndex = trimLength + 1;
                break;
            default:
                break;
        }

        SpannableStringBuilder s = new SpannableStringBuilder(fullText, 0, endIndex);
        if (appendEllipsis)
            s.append("... ");
        s.append(trimCollapsedText);
        return addClickSpan(s, trimCollapsedText);
    }

    /**
     * 构建展开的内容
     *
     * @return 展开后的文本
     */
    private CharSequence buildExpandedText() {
        if (showLessEnabled) {
            SpannableStringBuilder s = new SpannableStringBuilder(fullText, 0, fullText.length());
            s.append(trimExpandedText);
            return addClickSpan(s, trimExpandedText);
        }
        return fullText;
    }

    /**
     * The span covers just the label appended at the end, so only it reacts to taps.
     */
    private CharSequence addClickSpan(SpannableStringBuilder spannableString, CharSequence trimText) {
        spannableString.setSpan(clickSpan,
                spannableString.length() - trimText.length(),
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置折叠时显示的字数
     */
    public void setTrimLength(int trimLength) {
        // Only this setter renders again; the others take effect on the next render, and
        // setTrimLines only after the next layout that a setText triggers.
        this.trimLength = trimLength;
        updateText();
    }

    /**
     * 设置折叠/展开文本颜色
     */
    public void setColorClickableText(int color) {
        this.clickableColor = color;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    /**
     * 设置折叠的样式 0按行折叠 1按字数折叠
     */
    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    /**
     * 初始化折叠多少行
     */
    public void setTrimLines(int lineNumber) {
        this.trimLines = lineNumber;
    }

    private void setReadMoreClickListener(OnReadMoreClickListener listener) {
        this.readMoreListener = listener;
    }

    private void registerLayoutListener() {
        // The pending flag keeps repeated setText calls before layout from adding more than one
        // listener.
        if (trimMode == 0 && !layoutListenerPending) {
            layoutListenerPending = true;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated name. Removing it means the trim index is computed once, after
                    // the first layout that follows the constructor or a setText.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        obs.removeOnGlobalLayoutListener(this);
                    else
                        obs.removeGlobalOnLayoutListener(this);
                    // Clearing the flag first lets a later setText register again; updateText uses
                    // super.setText, which does not register.
                    layoutListenerPending = false;
                    computeTrimIndex();
                    updateText();
                }
            });
        }
    }

    /**
     * 获取指定某行的文字范围
     */
    private void computeTrimIndex() {
        try {
            int lineCount = getLineCount(); //行数
            appendEllipsis = false;
            // With trimLines 0 the text is cut at the end of the first line; with 3 and a 5-line
            // layout, getLineEnd(2) gives the offset after the third line. A null layout throws,
            // and the caught exception leaves trimEndIndex unchanged.
            if (trimLines == 0) {
                appendEllipsis = true;
                trimEndIndex = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() > trimLines) {
                appendEllipsis = true;
                trimEndIndex = getLayout().getLineEnd(trimLines - 1);
            } else {
                trimEndIndex = -1;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    private class ReadMoreSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // The stored trim index is reused, since toggling renders without a new layout pass.
            collapsed = !collapsed;
            updateText();
            if (readMoreListener != null)
                readMoreListener.onClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Without a super call the default link color and underline are not applied; only
            // clickableColor is used.
            ds.setColor(clickableColor);
        }
    }


    interface OnReadMoreClickListener {
        /**
         * Called when view is clicked
         */
        void onClick();
    }
}
