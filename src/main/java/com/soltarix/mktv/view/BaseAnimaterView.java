/*
 * An abstract RelativeLayout that inflates the layout returned by getLayout into itself and then
 * passes the inflated root to initViews. The contentView field initializer runs right after the
 * RelativeLayout super constructor returns and before initViews. Both abstract methods therefore
 * run before any subclass field initializers.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseAnimaterView extends RelativeLayout{
    private View contentView = LayoutInflater.from(getContext()).inflate(getLayout(), this);

    public BaseAnimaterView(Context context) {
        this(context, null);
    }

    public BaseAnimaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAnimaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(contentView);
    }

    /**
     * 初始化View
     *
     * @param contentView 内容View
     */
    public abstract void initViews(View contentView);

    /**
     * 设置当前Layout布局
     *
     * @return Layout Id
     */
    public abstract int getLayout();


}
