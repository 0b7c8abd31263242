/*
 * Shows a paged list of users matching a keyword passed in the "keyword" intent extra. onCreate
 * builds the presenter before the layout and then asks for the first page. Scrolling to the footer
 * asks for the next page, each time passing pageSize and the number of users already loaded. The
 * presenter answers through onSuccess, which appends to userList, sets the footer state and gives
 * the adapter a new list of the same users. The loading flag blocks a second load while one runs
 * and, once left true, marks that no more pages will be fetched.
 */
package com.soltarix.mktv.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.support.v7.widget.LinearLayoutManager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.search.adapter.SearchUserAdapter;
import com.soltarix.mktv.search.model.SearchUserInfo;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseCompatActivity implements SearchContract.SearchView {
    private static final String TAG = SearchUserActivity.class.getSimpleName();
    private SearchUserAdapter userAdapter;
    private RecyclerViewBuilder recyclerAdapter;
    private List<SearchUserInfo.SearchUserBean> userList;
    private SearchPresenter presenter;
    private TopBarView topBar;
    private XRecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    /**
     * True while a page is in flight or once the end is reached; onLoadMore does nothing while it
     * is set.
     */
    private boolean loading = false;
    private int pageSize = 10;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        keyword = getIntent().getStringExtra("keyword");
        userList = new ArrayList<>();
        //初始化主播搜索presenter
        presenter = new SearchPresenter(this);
        initLayout();
        loadFirstPage();
    }


    private void initLayout() {
        initTopBar();
        recyclerView = (XRecyclerView) ViewUtils.findView(this, R.id.recycler_view);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setFootView(loadMoreView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (!loading) {
                    loadMore();
                }
            }

        });

        initResultList();
    }

    private void initResultList() {
        userAdapter = new SearchUserAdapter(userList, R.layout.search_user_item);
        if (recyclerAdapter == null) {
            recyclerAdapter = new RecyclerViewBuilder.
                    Builder().setOrientation(LinearLayoutManager.VERTICAL).
                    setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout).build().bindRecyclerView(recyclerView).bindAdapter(userAdapter);
        }
    }

    private void loadFirstPage() {
        if (presenter != null) {
            presenter.searchUsers(keyword, pageSize, userList.size());
        }
    }

    private void loadMore() {
        loading = true;
        loadMoreView.showLoading();
        // userList.size() is the count already shown, so with pageSize 10 and two full pages
        // loaded the request passes 20.
        presenter.searchUsers(keyword, pageSize, userList.size());
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("用户");
    }

    private void finishLoadMore() {
        loading = false;
        recyclerView.loadingComplete();
    }

    private void setNoMoreData() {
        // Leaving loading true stops later footer callbacks from asking for more.
        loading = true;
        recyclerView.setNoMore(true);
    }

    @Override
    public void onSuccess(SearchUserInfo searchUserInfo) {
        if (searchUserInfo != null) {
            List<SearchUserInfo.SearchUserBean> list = searchUserInfo.getList();
            userList.addAll(list);

            // Worked cases with pageSize 10: no users at all ends loading for good; a first page
            // of 10 keeps loading open; a first page of 4 closes it in the last else branch below.
            if (userList.size() == 0) {
                finishLoadMore();
                setNoMoreData();
            } else {
                if (list.size() == 0) {
                    // An empty page after earlier ones: with 20 loaded the footer shows load
                    // complete, with 10 or fewer loading is simply closed.
                    if (pageSize < userList.size()) {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.showLoadComplete();
                    } else {
                        finishLoadMore();
                        loading = true;
                    }
                } else if (list.size() < pageSize && userList.size() > pageSize) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.showLoadComplete();
                } else {
                    finishLoadMore();
                    if (list.size() < pageSize) {
                        loading = true;
                    }
                }
            }

            // The adapter gets a new list holding the same users rather than userList itself.
            List<SearchUserInfo.SearchUserBean> users = new ArrayList<>();
            users.addAll(userList);
            userAdapter.setKeyword(keyword);
            userAdapter.setData(users);
        }
    }


    @Override
    public void onError(int error_code, String message) {
        // Resetting loading lets the footer try again after a failed page; the message is shown as
        // given.
        finishLoadMore();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
