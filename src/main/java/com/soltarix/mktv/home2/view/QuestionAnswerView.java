/*
 * A FrameLayout that fills itself from one fixed layout resource; every constructor chains to the
 * three-argument one, so inflation happens once per instance and the inflated views become this
 * frame's children.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.soltarix.mktv.R;

public class QuestionAnswerView extends FrameLayout {
    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_answer_view, this);
    }


}
