/*
 * List item view bound to an inflated layout. After inflation it finds the container, icon, time
 * and title views by id. Taps on the container go to a listener that dispatches on view id.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.util.AppUtils;

/**
 * <p>
 *     精彩
 * </p>
 */
@Deprecated
public class PrefectureJcaiView extends LinearLayout {

    Video video;

    Context context;

    private ImageView icon;

    private TextView timeView;
    private TextView titleView;

    private LinearLayout jcaiLayout;

    private AppUtils.DataHolder dataHolder = new AppUtils.DataHolder();

    public PrefectureJcaiView(Context context) {
        super(context);
        this.context=context;
    }

    public PrefectureJcaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs here, not in the constructors, because the child views exist only once
        // inflation has finished.
        initViews();
    }



    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jcai_layout:
                    break;

            }
        }
    };

    private void initViews() {
        // The layout's element with id jcai_layout must be a LinearLayout, or this cast throws
        // ClassCastException.
        jcaiLayout = (LinearLayout)findViewById(R.id.jcai_layout);
        jcaiLayout.setOnClickListener(clickListener);

        icon = (ImageView)findViewById(R.id.prefecture_item_icon);
        timeView = (TextView)findViewById(R.id.prefecture_detail_time);
        titleView = (TextView)findViewById(R.id.prefecture_detail_title);

    }

}
