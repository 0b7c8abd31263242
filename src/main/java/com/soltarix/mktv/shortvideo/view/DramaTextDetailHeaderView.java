/*
 * Inflates a layout holding one text view into this LinearLayout and lets callers set that text.
 * Each constructor calls initView directly rather than chaining, so construction inflates the
 * layout once.
 */
package com.soltarix.mktv.shortvideo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;

public class DramaTextDetailHeaderView extends LinearLayout {

    private TextView headerText;

    public DramaTextDetailHeaderView(Context context) {
        super(context);
        initView();
    }

    public DramaTextDetailHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DramaTextDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.drama_text_detail_header_view, this);
        headerText = (TextView) ViewUtils.findView(this, R.id.tv_header);
    }

    /**
     * The parameter shadows the field: this.headerText is the text view, and headerText is the new
     * text.
     */
    public void setHeaderText(String headerText) {
        this.headerText.setText(headerText);
    }

}
