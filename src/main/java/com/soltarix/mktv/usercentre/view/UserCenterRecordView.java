/*
 * Binds one UserCenterSetBean to a record row: only the title and the right-hand title are
 * written, then a click listener is built from this view, the bean and its position. A null bean
 * leaves the row's text and its previous listener unchanged.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.ItemAdapter;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;

public class UserCenterRecordView extends LinearLayout implements ItemAdapter.ItemViewBinder<UserCenterSetBean> {


    Context context;

    public UserCenterRecordView(Context context) {
        super(context);
        this.context = context;
    }

    public UserCenterRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UserCenterRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void recycle() {
    }

    @Override
    public void bindData(UserCenterSetBean bean, ItemAdapter adapter, int position) {
        if (bean == null) {
            return;
        }
        // Both ids must exist in the row layout; unlike the purchase row, there is no icon or
        // detail text to fill here.
        TextView textView = findViewById(R.id.set_textview_title);
        TextView textviewRightTitle = findViewById(R.id.set_textview_right_title);
        textView.setText("" + bean.title);
        textviewRightTitle.setText("" + bean.rightTitle);

        this.setOnClickListener(new RecordClickListener(this, bean, position));
    }
}
