/*
 * Item view filled from an inflated layout. Once inflation finishes, it finds the cover image and
 * the top text view by id and sends cover taps to one shared listener that dispatches on view id.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;

@Deprecated
public class HuodongItemView extends LinearLayout {



    private Context context;
    private AppUtils.DataHolder dataHolder = new AppUtils.DataHolder();



    private ImageView coverImage;

    private TextView topView;






    public HuodongItemView(Context context) {
        super(context);
        this.context=context;
    }

    public HuodongItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups wait until here because the child views with these ids are only added once
        // inflation has finished.
        initViews();
    }



    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.huodong_cover:

                    break;


            }
        }
    };

    /**
     * findViewById returns null if the layout lacks these ids, and setOnClickListener would then
     * throw.
     */
    private void initViews() {
        coverImage = (ImageView)findViewById(R.id.huodong_cover);
        coverImage.setOnClickListener(clickListener);

        topView = (TextView)findViewById(R.id.huodong_top_view);
    }

}
