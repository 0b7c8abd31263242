/*
 * Fills a list row for one ExchangeItem. It shows the coin icon, the name, the optional bracketed
 * info and the diamond cost, and sends taps to the hosting activity's exchangeAdapter. Child views
 * are found once in onFinishInflate, which must run before bindItem.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.BuyDiamondActivity;
import com.soltarix.mktv.usercentre.model.ExchangeItem;

/**
 * List row for one ExchangeItem. The context must be a BuyDiamondActivity, whose exchangeAdapter
 * receives the click.
 */
public class ExchangeItemView extends LinearLayout implements BindingContract.Bindable<ExchangeItem>{
    private ImageView iconView;
    private TextView titleView;
    private TextView detailView;
    private TextView rightTitleView;
    /**
     * Read only by the click listener; the cast means the host must be a BuyDiamondActivity whose
     * exchangeAdapter is set, or a tap fails.
     */
    private Context context;

    public ExchangeItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ExchangeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExchangeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookup cannot move into the
        // constructors.
        bindViews();
    }

    private void bindViews() {
        iconView = findViewById(R.id.set_imageview_img);
        titleView = findViewById(R.id.set_textview_title);
        detailView = findViewById(R.id.set_textview_detail);
        rightTitleView = findViewById(R.id.set_textview_right_title);
    }

    @Override
    public void bindItem(final ExchangeItem item, BindingContract contract, final int position) {
        // A null item skips binding, leaving the earlier row content and listener in place.
        if (item != null) {
            // 绑定数据
            iconView.setImageResource(R.drawable.profile_ic_coin);
            // A null name shows as "null" because of the string concatenation.
            titleView.setText("" + item.getName());
            // Clearing the detail when info is empty or null stops a reused row from showing
            // another item's note.
            if(!TextUtils.isEmpty(item.getInfo()))
                detailView.setText("(" + item.getInfo() + ")");
            else
                detailView.setText("");
            // The cost is followed by the 钻 suffix; for example, 50 shows "50钻".
            rightTitleView.setText(item.getDiamond() + "钻");

            // 设置点击事件
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BuyDiamondActivity)context).exchangeAdapter.onExchangeSelected(item);
                }
            });
        }
    }

    @Override
    public void reset() {

    }
}
