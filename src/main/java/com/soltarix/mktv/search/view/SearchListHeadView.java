/*
 * Header above the search results that lists matched users and offers a row for loading more of
 * them. showUsers feeds each user-search response into a SearchUserAdapter, clearing it first when
 * the keyword changes, and toggles the more-users and category rows by result size. Clicks on the
 * more-users row call the presenter given through setPresenter with the skip offset of the last
 * response, so the row does nothing until setPresenter is called. keyword and userInfo carry the
 * last query and the last response between calls.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.search.adapter.SearchUserAdapter;
import com.soltarix.mktv.search.model.SearchUserInfo;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchListHeadView extends LinearLayout {

    /**
     * Initial backing list for the adapter; showUsers and clearUsers work on userAdapter.data.
     */
    private List<SearchUserInfo.SearchUserBean> userBeans;

    private RecyclerView recyclerView;
    private SearchUserAdapter userAdapter;
    private RecyclerViewBuilder adapter;
    private RelativeLayout moreUserLayout;
    private RelativeLayout categoryLayout;
    private RelativeLayout videoCategoryLayout;

    private SearchPresenter presenter;
    private String keyword;
    /**
     * Last non-null response passed to showUsers; its skip value is reused by the more-users
     * click.
     */
    SearchUserInfo userInfo;

    public SearchListHeadView(Context context) {
        super(context);
        init();
    }

    public SearchListHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchListHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_head_view, this);
        userBeans = new ArrayList<>();
        bindViews();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        moreUserLayout = (RelativeLayout) ViewUtils.findView(this, R.id.search_more_user);
        categoryLayout = (RelativeLayout) ViewUtils.findView(this, R.id.category_view);
        videoCategoryLayout = (RelativeLayout) ViewUtils.findView(this, R.id.video_category);
        // Both category rows start hidden; showUsers can reveal categoryLayout, but nothing in
        // this class shows videoCategoryLayout.
        categoryLayout.setVisibility(GONE);
        videoCategoryLayout.setVisibility(GONE);
        setupRecycler();

        moreUserLayout.setOnClickListener(v -> {
            if (presenter != null) {
                if (userInfo != null) {
                    // The row hides itself before requesting, so it cannot be clicked twice;
                    // showUsers shows it again if the next batch has 10 or more users.
                    moreUserLayout.setVisibility(GONE);
                    presenter.searchUsers(keyword, 0, userInfo.getSkip());
                } else {
                    // Before any response has arrived, requests from offset 0.
                    presenter.searchUsers(keyword, 0, 0);
                }
            }
        });
    }

    private void setupRecycler() {
        userAdapter = new SearchUserAdapter(userBeans, R.layout.search_user_item);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // setupRecycler is only called once, from init, so adapter is always null here and the
        // builder always runs.
        if (adapter == null) {
            adapter = new RecyclerViewBuilder
                    .Builder()
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .withDefaults()
                    .setRecyclerView(recyclerView)
                    .setLayoutManager(layoutManager)
                    .setAdapter(userAdapter);
        }
    }

    public void showUsers(SearchUserInfo userInfo, String keyword) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            List<SearchUserInfo.SearchUserBean> userBeans = userInfo.getList();
            // keyword must not be null. A new keyword empties the list before appending, while the
            // same keyword appends, which is how more-users batches add up in one list.
            if (!keyword.equals(this.keyword)) {
                userAdapter.data.clear();
                userAdapter.notifyDataSetChanged();
            }
            this.keyword = keyword;
            userAdapter.setKeyword(keyword);
            if (userBeans != null && userBeans.size() > 0) {
                // For example, 7 users shows the category row and hides more-users, while 10 or
                // more shows more-users and leaves the category row as it was.
                if (userBeans.size() < 10) {
                    categoryLayout.setVisibility(VISIBLE);
                    moreUserLayout.setVisibility(GONE);
                } else {
                    moreUserLayout.setVisibility(VISIBLE);
                }
                userAdapter.data.addAll(userBeans);
                userAdapter.notifyDataSetChanged();
            } else {
                moreUserLayout.setVisibility(GONE);
                categoryLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Empties the adapter's data without notifying it, so the list on screen changes only at the
     * next notifyDataSetChanged.
     */
    public void clearUsers() {
        if (userAdapter != null && userAdapter.data != null) {
            userAdapter.data.clear();
        }
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * After release the more-users click does nothing until setPresenter is called again.
     */
    public void releasePresenter() {
        if (this.presenter != null) {
            presenter = null;
        }
    }
}
