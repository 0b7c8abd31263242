/*
 * A footer view that inflates its own load-more layout into itself and keeps references to the
 * container, icon and label, so callers can change the label text.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@Deprecated
public class LoadDataView extends RelativeLayout {
    /**
     * 加载更多的view
     */
    private RelativeLayout container;
    /**
     * 加载更多的图标
     */
    private ImageView loadingImage;
    /**
     * 加载更多的文字
     */
    private TextView loadMoreText;

    /**
     * 加载状态标记
     */
    private boolean loading = false;
    /**
     * 当前类的名称
     */
    private String TAG = LoadDataView.class.getSimpleName();

    public LoadDataView(Context context) {
        super(context);
        initView();
    }

    public LoadDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children, so findViews can
        // locate the ids straight away.
        LayoutInflater.from(getContext()).inflate(com.soltarix.mktv.R.layout.load_data_view, LoadDataView.this);
        findViews();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs again once XML inflation completes, repeating the lookup over the finished child
        // list.
        findViews();
    }

    /**
     * 初始化Views
     */
    private void findViews() {
        container = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.load_more_container);
        loadingImage = (ImageView) findViewById(com.soltarix.mktv.R.id.loading_image);
        loadMoreText = (TextView) findViewById(com.soltarix.mktv.R.id.load_more_text);
    }

    /**
     * 设置文字显示
     *
     * @param container
     */
    public void setText(String container) {
        // The parameter shadows the container field; only the label changes.
        loadMoreText.setText(container);
    }
}
