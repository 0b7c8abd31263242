/*
 * Binds one UserCenterSetBean to a purchase row: it fills an optional icon and three text fields
 * from the bean, then installs a click listener that carries this view, the bean and the list
 * position. Children are looked up by id on every bind, so the row layout must contain all four
 * ids.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.ItemAdapter;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;

public class UserCenterBuyView extends LinearLayout implements ItemAdapter.ItemViewBinder<UserCenterSetBean> {


    Context context;

    public UserCenterBuyView(Context context) {
        super(context);
        this.context = context;
    }

    public UserCenterBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UserCenterBuyView(Context context, AttributeSet attrs, int defStyle) {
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
        ImageView imageView = findViewById(R.id.set_imageview_img);
        TextView textView = findViewById(R.id.set_textview_title);
        TextView textviewDetails = findViewById(R.id.set_textview_detail);
        TextView textviewRightTitle = findViewById(R.id.set_textview_right_title);
        // Only a positive resource id is applied; for zero or a negative id the ImageView keeps
        // whatever drawable it already shows.
        if (bean.imgResId > 0) {
            imageView.setImageResource(bean.imgResId);
        }
        textView.setText("" + bean.title);
        textviewDetails.setText("" + bean.details);
        textviewRightTitle.setText("" + bean.rightTitle);

        // A new listener replaces the previous one on each bind, so a click reports the most
        // recently bound bean and position.
        this.setOnClickListener(new BuyClickListener(this, bean, position));
    }
}
