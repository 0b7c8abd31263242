/*
 * Fills a list row for one ChargeProduct. Child views are looked up once after inflation. Each
 * bind writes the diamond icon, the name, the optional bracketed info and a two-decimal price,
 * then routes taps to the hosting activity's presenter. bindItem relies on onFinishInflate having
 * run first, because the view fields are null until then.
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
import com.soltarix.mktv.usercentre.model.ChargeProduct;

/**
 * List row for one ChargeProduct. The context must be a BuyDiamondActivity, because the click casts
 * it to reach its presenter.
 */
public class BuyDiamondItemView extends LinearLayout implements BindingContract.Bindable<ChargeProduct>{
    private ImageView iconView;
    private TextView titleView;
    private TextView detailView;
    private TextView rightTitleView;
    /**
     * Kept from the constructor and read only by the click listener, which casts it to
     * BuyDiamondActivity; any other host throws ClassCastException on tap.
     */
    private Context context;

    public BuyDiamondItemView(Context context) {
        super(context);
        this.context = context;
    }

    public BuyDiamondItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BuyDiamondItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup has to wait until here because the inflater adds child views only after the
        // constructor returns; looking them up in the constructor would leave every field null.
        bindViews();
    }

    private void bindViews() {
        iconView = findViewById(R.id.set_imageview_img);
        titleView = findViewById(R.id.set_textview_title);
        detailView = findViewById(R.id.set_textview_detail);
        rightTitleView = findViewById(R.id.set_textview_right_title);
    }

    @Override
    public void bindItem(final ChargeProduct item, BindingContract contract, final int position) {
        // A null item leaves the row untouched, so the text and click listener from the previous
        // bind remain.
        if (item != null) {
            // 绑定数据
            iconView.setImageResource(R.drawable.profile_ic_diamond);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            titleView.setText("" + item.getName());
            // An empty or null info clears the detail text, so a reused row does not keep an
            // earlier product's note.
            if(!TextUtils.isEmpty(item.getInfo()))
                detailView.setText("(" + item.getInfo() + ")");
            else
                detailView.setText("");
            // Uses the default locale; for example, a price of 6.5 gives "￥ 6.50" with a dot as
            // the separator.
            rightTitleView.setText(String.format("￥ %.2f", item.getPrice()));

            // 设置点击事件
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BuyDiamondActivity)context).presenter.onChargeSelected(item, position);
                }
            });
        }
    }

    @Override
    public void reset() {

    }
}
