/*
 * Runs the search screen: a query box placed in the top bar, a panel of suggested keys shown
 * before any search, and a result list whose header view displays matching users. A query comes
 * either from the keyboard's search action or from a tapped key in the main view. Both set keyword
 * and call search(), which hides the key panel, shows the spinner, asks the presenter for users
 * and saves the keyword to search history. The presenter answers through onSuccess or onError,
 * which hide the spinner; onSuccess also reveals the list and passes the users to the header. The
 * presenter is created in initResultList and shared with the header, which releases it in
 * onDestroy.
 */
package com.soltarix.mktv.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v7.widget.LinearLayoutManager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.search.adapter.VideoSearchAdapter;
import com.soltarix.mktv.search.model.SearchUserInfo;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.search.view.SearchListHeadView;
import com.soltarix.mktv.search.view.SearchMainView;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseCompatActivity implements TextWatcher, SearchContract.SearchView {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private ImageView clearButton;
    private EditText searchEdit;
    private SearchListHeadView headView;
    private RecyclerViewBuilder recyclerAdapter;
    private VideoSearchAdapter videoAdapter;
    private List<FeedModel> videoList;
    private SearchPresenter presenter;
    /**
     * Users returned for the current query; search() clears it before each request, so its size is
     * zero when passed to the presenter, and onSuccess appends each non-empty result.
     */
    private List<SearchUserInfo.SearchUserBean> userList;
    private ProgressBar progressBar;
    private TopBarView topBar;
    private XRecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    /**
     * Set by loadMore so the footer's load-more callback does not call loadMore again while it is
     * true.
     */
    private boolean loading = false;
    private int pageSize = 10;
    private LinearLayout emptyLayout;
    private SearchMainView searchMainView;
    /**
     * Current query, set from the edit box or a tapped key before search() runs, and also given to
     * the header and the video adapter to highlight matches.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        userList = new ArrayList<>();
        videoList = new ArrayList<>();

        initLayout();
    }


    private void initLayout() {
        initSearchBar();

        recyclerView = (XRecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        // The list stays hidden until the first onSuccess, so the key panel is what shows at
        // start.
        recyclerView.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_empty);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        // SRC_IN keeps the spinner drawable's shape and replaces its colour with C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        searchMainView = (SearchMainView) ViewUtils.findView(this, R.id.search_main_view);
        searchMainView.setOnClickKeyItemListener(new SearchMainView.OnKeyItemClickListener() {
            @Override
            public void onKeyItemClick(String key) {
                // keyword is set directly rather than read back from the box; the setText call
                // only updates the box and the clear button through afterTextChanged.
                keyword = key;
                searchEdit.setText(keyword);
                search();
            }
        });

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
        videoAdapter = new VideoSearchAdapter(videoList, R.layout.video_search_item);
        // The builder binds the recycler view to the video adapter only once; the header and
        // presenter are then attached to that adapter.
        if (recyclerAdapter == null) {
            recyclerAdapter = new RecyclerViewBuilder.
                    Builder().setOrientation(LinearLayoutManager.VERTICAL).
                    setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout).build().bindRecyclerView(recyclerView).bindAdapter(videoAdapter);
        }
        // The header must exist before any search, since search() and onSuccess call it without a
        // null check; the presenter is set on the header so both use the one instance.
        headView = new SearchListHeadView(getContext());
        videoAdapter.setHeaderView(headView);
        // 初始化主播搜索presenter
        presenter = new SearchPresenter(this);
        headView.setPresenter(presenter);
    }

    private void initSearchBar() {
        topBar = getTopBar();
        topBar.setMode(5);
        View view = View.inflate(this.context, R.layout.search_topbar_layout, null);
        topBar.setCustomView(view);
        searchEdit = (EditText) ViewUtils.findView(topBar, R.id.edit_search);
        searchEdit.requestFocus();
        clearButton = (ImageView) ViewUtils.findView(topBar, R.id.edit_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and consumes the event; any other
                // action returns false so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });
        topBar.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });
    }

    private void search() {
        // An empty or null keyword, or a presenter not yet built, leaves the screen unchanged and
        // sends no request.
        if (TextUtils.isEmpty(keyword) || presenter == null) {
            return;
        }

        // Old users are cleared first, so a new query never mixes with earlier results.
        userList.clear();
        emptyLayout.setVisibility(View.GONE);
        headView.clearUsers();
        searchMainView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        presenter.searchUsers(keyword, 0, userList.size());
        // History is saved only for non-empty keywords, since the guard above returns first.
        AppPrefs.saveSearchHistory(keyword);
        hideKeyboard();
    }

    private void loadMore() {
        loading = true;
        loadMoreView.showLoading();
    }

    @Override
    public void onSuccess(SearchUserInfo searchUserInfo) {
        progressBar.setVisibility(View.GONE);
        searchMainView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        /**
         * 更新主播列表
         */
        headView.showUsers(searchUserInfo, keyword);
        videoAdapter.setKeyword(keyword);

        // The header has already received the result, null or not; only a non-empty list is
        // appended to userList.
        if (searchUserInfo == null || searchUserInfo.getList() == null || searchUserInfo.getList().size() <= 0) {
            return;
        }

        userList.addAll(searchUserInfo.getList());

        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int error_code, String message) {
        progressBar.setVisibility(View.GONE);
        // When the server gives no message, a fixed fallback meaning that the user does not exist
        // is shown instead.
        ToastUtils.showMessage(TextUtils.isEmpty(message) ? "该用户不存在" : message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text; clearing it through the button
        // fires this again and hides the button.
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The header holds the shared presenter, so it is asked to release it before the activity
        // goes away.
        if (headView != null) {
            headView.releasePresenter();
        }
        super.onDestroy();
    }
}
