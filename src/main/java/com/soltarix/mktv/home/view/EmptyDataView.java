/*
 * Fills a relative layout with the home_recommend_empty_view layout as its children, running the
 * same setup whichever of the three constructors the inflater or other code calls.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;

public class EmptyDataView extends RelativeLayout {
    public EmptyDataView(Context context) {
        super(context);
        initView();
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_recommend_empty_view, this);
        // Layout params are replaced after inflation so the view spans its parent's width and is
        // only as tall as the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
