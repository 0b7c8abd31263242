/*
 * End-of-quiz panel that shows how many players passed and lists the winners horizontally. It
 * inflates its layout into itself on construction and binds the two views. showResult then fills
 * them from a QuestionEnd and can be called again to replace the content.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.liveplay.adapter.QuestionFinalAdapter;

public class QuestionEndView extends LinearLayout {

    private String tag = "QuestionFinalView";

    private TextView passCountView = null;
    private RecyclerView resultRecyclerView = null;

    public QuestionEndView(Context context) {
        super(context);
        initialize(context);
    }

    public QuestionEndView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QuestionEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(21)
    public QuestionEndView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        // Inflating with this view as parent adds the layout as children, so the returned view is
        // this view and the lookups in bindViews search it.
        View view = LayoutInflater.from(context).inflate(R.layout.question_final_view_layout,
                QuestionEndView.this);
        bindViews(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void bindViews(View view) {
        passCountView = ViewUtils.findViewById(view, R.id.final_pass_people_count);
        resultRecyclerView = ViewUtils.findViewById(view, R.id.final_recycler_view);
    }

    public void showResult(QuestionEnd finalResult) {
        // finalResult must not be null; the count gets a fixed suffix, so 12 shows as "12人通关".
        passCountView.setText(finalResult.getTotal_win_num()+"人通关");
        // A new horizontal layout manager is set on each call, replacing any earlier one.
        resultRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // The adapter is set only when there are winners; a call with no winners clears any list
        // shown earlier.
        if (finalResult.getWin_users()!= null && finalResult.getWin_users().size() >0) {
            QuestionFinalAdapter adapter = new QuestionFinalAdapter(getContext(), finalResult);
            resultRecyclerView.setAdapter(adapter);
        } else {
            resultRecyclerView.setAdapter(null);
        }
    }
}
