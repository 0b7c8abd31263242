/*
 * Search landing view that stacks a history section and a hot-key section, both SearchHotKeyView.
 * On construction it creates its presenter, wires both sections and fills history from AppPrefs.
 * Tapping a chip passes its text to the OnKeyItemClickListener, and clearing history wipes the
 * stored list and hides that section. It also acts as the presenter's SearchView, showing a toast
 * for error messages that are not empty.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchUserInfo;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMainView extends LinearLayout implements SearchContract.SearchView {


    private SearchHotKeyView hotView;
    private SearchHotKeyView historyView;
    private SearchPresenter presenter;
    private View driverView;

    private List<HotKeyBean> hotKeys;
    private List<String> historyKeys;
    private OnKeyItemClickListener keyItemListener;

    public void setOnClickKeyItemListener(OnKeyItemClickListener clickItemListener) {
        this.keyItemListener = clickItemListener;
    }

    public SearchMainView(Context context) {
        super(context);
        init();
    }

    public SearchMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_main_view, this);
        // The presenter is created before the views are bound and keeps this view as its
        // SearchView.
        presenter = new SearchPresenter(this);
        bindViews();
        loadHistoryKeys();
    }

    private void bindViews() {
        historyView = (SearchHotKeyView) ViewUtils.findView(this, R.id.search_history_view);
        hotView = (SearchHotKeyView) ViewUtils.findView(this, R.id.search_hot_view);
        driverView = ViewUtils.findView(this, R.id.driver_view);

        historyView.setOnItemClickListener(position -> {
            if (keyItemListener != null) {
                // Maps the position back through historyKeys, which holds the same strings in the
                // same order as the chips built in loadHistoryKeys.
                keyItemListener.onKeyItemClick(historyKeys.get(position));
            }
        });
        historyView.setOnCleanHistoryListener(() -> {
            // Hides the section but leaves historyKeys and the adapter data unchanged.
            AppPrefs.clearSearchHistory();
            historyView.setVisibility(GONE);
        });
        hotView.setOnItemClickListener(position -> {
            if (keyItemListener != null) {
                // Hot chips map a position back to the content of the HotKeyBean at that position
                // in hotKeys.
                keyItemListener.onKeyItemClick(hotKeys.get(position).getContent());
            }
        });
    }

    /**
     * 获取历史记录
     */
    private void loadHistoryKeys() {
        List<String> keys = AppPrefs.getSearchHistory();
        historyKeys = keys;
        List<HotKeyBean> hotKeyBeans = new ArrayList<>();
        // Each stored string becomes a HotKeyBean with an empty id and order id, since only its
        // content is shown. For example, two stored keys give two chips, and zero keys leave the
        // section hidden.
        for (int i = 0; i < keys.size(); i++) {
            HotKeyBean hotKey = new HotKeyBean();
            hotKey.setContent(keys.get(i));
            hotKey.setOrder_id("");
            hotKey.setId("");
            hotKeyBeans.add(hotKey);
        }
        // Type 10 selects the history title and shows the clean button.
        historyView.setData(hotKeyBeans, 10);
    }

    @Override
    public void onSuccess(SearchUserInfo searchUserInfo) {

    }

    @Override
    public void onError(int error, String message) {
        // A null or empty message raises no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    public void getSearchUserFail() {
    }

    public interface OnKeyItemClickListener {
        void onKeyItemClick(String key);
    }
}
