/*
 * Header view that inflates its own layout in each constructor. It then finds the live and social
 * layouts and registers itself as their click handler, and onClick tells the two apart by view id.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;

/**
 * 主页题头
 */
@Deprecated
public class MainVideoHeaderView extends LinearLayout implements View.OnClickListener{
    private RelativeLayout liveLayout;
    private RelativeLayout socialLayout;
    private Context context;
    public MainVideoHeaderView(Context context) {
        super(context);
        this.context=context;
        // Inflating with this view as root attaches the layout's views as children, so initViews
        // can find them on the next line.
        LayoutInflater.from(context).inflate(R.layout.main_video_header_view, this);
        initViews();
    }

    public MainVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.main_video_header_view, this);
        initViews();
    }

    private void initViews() {
        liveLayout=(RelativeLayout)findViewById(R.id.mian_live);
        liveLayout.setOnClickListener(this);
        socialLayout=(RelativeLayout)findViewById(R.id.main_social);
        socialLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both layouts share this handler, so the view id is the only way to tell which one was
        // tapped.
        switch (v.getId()) {
            case R.id.mian_live:
                break;
            case R.id.main_social:
        }
    }

}
