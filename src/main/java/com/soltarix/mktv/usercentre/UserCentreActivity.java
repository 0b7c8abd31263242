/*
 * Shows one user's profile header above a two-column grid of their videos, with pull-to-refresh
 * and paging through RelationPresenter. A VIEW intent carrying a userId query parameter needs a
 * logged-in account and otherwise goes to the splash screen, while createIntent passes objectId
 * and type as extras. onCreate builds the refresh layout, views and adapter before the first
 * loadVideos call, and the presenter answers through onVideosLoaded or onError. The videos list is
 * shared by the adapter and the span lookup. The refreshing flag picks offset 0 and a cleared
 * list, and noMoreData both stops paging and marks a load-more request in flight.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.utils.DensityUtil;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.usercentre.adapter.VideoListAdapter;
import com.soltarix.mktv.usercentre.presenter.LoadMoreController;
import com.soltarix.mktv.usercentre.presenter.RelationPresenter;
import com.soltarix.mktv.usercentre.view.UserCentreHeadView;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.decoration.ItemSpacingDecoration;
import com.soltarix.mktv.view.recyclerview.helper.GridAdapterHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class UserCentreActivity extends BaseCompatActivity implements LoadMoreController.RelationView, PtrHandler {
    private static final String TAG = UserCentreActivity.class.getSimpleName();

    private ImageView backButton;

    private PtrClassicFrameLayout refreshLayout;
    private UserCentreHeadView headView;
    private LoadMoreView footView;

    private XRecyclerView videoList;
    private VideoListAdapter videoAdapter;
    private GridAdapterHelper gridAdapter;

    private TextView emptyTips;

    private int pageSize = 10;


    private RelationPresenter videoFetcher;
    private List<Video> videos = new ArrayList<>();
    private boolean refreshing = false;
    private boolean noMoreData;

    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private LinearLayout noSignalLayout;

    private RelativeLayout recommendLayout;

    private String userId;
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen window flag is set before super.onCreate and before any content view is
        // installed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activityContext = this;
        userId = parseUserId(getIntent());

        // A deep link with a userId but no logged-in account only redirects and finishes, so no
        // views are built and no request is sent.
        if (!TextUtils.isEmpty(userId) && !AccountManager.isLoggedIn()) {
            startActivity(SplashActivity.createIntent(activityContext));
            finish();
        } else {
            // Without a deep-link id the intent must carry extras, as built by createIntent,
            // because getExtras() is null otherwise; on the deep-link path userType stays 0.
            if(TextUtils.isEmpty(userId)){
                userId = getIntent().getExtras().getString("objectId");
                userType = getIntent().getExtras().getInt("type");

            }

            // The presenter calls back into this activity through the RelationView methods below.
            videoFetcher = new RelationPresenter(this);

            setContentView(R.layout.sec_activity_usercentre);

            // Order matters: loadVideos touches progressBar, emptyLayout and refreshLayout, so the
            // views must exist first.
            initRefreshLayout();
            initViews();
            loadVideos();

            trackEntry();
        }
    }

    private void trackEntry() {
        Analytics.onEvent("homepage_enter");
        // Type 1 or 2 adds a second event after homepage_enter; any other type, including 0 from a
        // deep link, sends only homepage_enter.
        if(1 == userType){
            Analytics.onEvent("ranking_homepage");
        } else if(2 == userType){
            Analytics.onEvent("follow_homepage");
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) ViewFinder.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        ((RelativeLayout) header.findViewById(R.id.header_rl_layout)).
                setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /**
     * Returns the userId query value only for an ACTION_VIEW intent with data, and null in every
     * other case or when the parameter is absent.
     */
    private String parseUserId(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (null != uri) {
                return uri.getQueryParameter("userId");
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideTopBar() {
        getTopBar().setVisibility(View.GONE);
    }


    private void initViews() {
        hideTopBar();

        backButton = (ImageView) ViewFinder.findView(this, R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = ViewFinder.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.Y1), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = ViewFinder.findView(this, R.id.record_empty_layout);
        emptyTips = ViewFinder.findView(this, R.id.record_empty_tips);

        emptyTips.setText("TA还没有直播过");

        noSignalLayout = ViewFinder.findView(this, R.id.ll_no_signal);
        recommendLayout = ViewFinder.findView(this, R.id.recommend_layout);

        videoList = ViewFinder.findView(this, R.id.usercentre_videos);
        // Keeps up to 15 recycled holders of view type 0 so the grid can reuse more item views
        // while scrolling.
        videoList.getRecycledViewPool().setMaxRecycledViews(0, 15);
        videoList.addItemDecoration(new ItemSpacingDecoration(this));

        footView = new LoadMoreView(getContext());
        footView.setVisibility(View.GONE);
        videoList.setFootView(footView);

        videoList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // noMoreData also blocks a second request while one is running
                if (!noMoreData) {
                    loadMore();
                }
            }
        });
        // When offline at start, the list and recommendations are hidden behind the no-signal
        // layout; loadVideos repeats this check.
        if (!DensityUtil.isNetworkAvailable(activityContext)) {
            videoList.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
        }
        initAdapter();
    }

    private void initAdapter() {
        videoAdapter = new VideoListAdapter(videos, R.layout.usercentre_video_item_view);
        // The grid helper is built only once, and it binds the list and the adapter to a two-span
        // GridLayoutManager.
        if (null == gridAdapter) {
            gridAdapter = new GridAdapterHelper.Builder()
                    .setLayoutType(GridAdapterHelper.LayoutType.Grid)
                    .setSpanCount(2)
                    .build().bindRecyclerView(videoList).bindAdapter(videoAdapter);
            ((GridLayoutManager) videoList.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With 10 videos, position 0 (header) and position 11 (footer) return 2, and
                // positions 1 to 10 return 1, so two videos share each row.
                @Override
                public int getSpanSize(int position) {
                    // header and footer take the full row
                    return position == 0 ||
                            position == videos.size() + 1
                            ? 2
                            : 1;
                }
            });
        }

        // When the head view finishes loading its own data it ends the pull-to-refresh, separately
        // from the video request.
        headView = new UserCentreHeadView(UserCentreActivity.this, userId);
        headView.setLoadDataListener(new UserCentreHeadView.LoadDataListener() {
            @Override
            public void onLoadData() {
                refreshLayout.refreshComplete();
            }
        });
        videoAdapter.addHeaderView(headView);
    }

    /**
     * The offset is 0 on a refresh and the current list size otherwise, so with 20 videos shown
     * the next call asks for 10 from offset 20. When offline, the refresh is ended at once and the
     * no-signal layout replaces the list.
     */
    private void loadVideos() {
        if (DensityUtil.isNetworkAvailable(activityContext)) {
            emptyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            if (refreshing)
                videoFetcher.getUserVideos(userId, pageSize, 0);
            else
                videoFetcher.getUserVideos(userId, pageSize, videos.size());
        } else {
            refreshLayout.refreshComplete();
            videoList.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting noMoreData before the request makes the scroll listener ignore further onLoadMore
     * calls until a response clears the flag.
     */
    private void loadMore() {
        noMoreData = true;
        footView.showLoading();
        loadVideos();
    }

    /**
     * Clears both flags and stops both spinners; callers that want paging to stop set noMoreData
     * again after calling this.
     */
    private void resetLoadState() {
        refreshing = false;
        noMoreData = false;
        videoList.loadMoreComplete();
        refreshLayout.refreshComplete();
    }


    /**
     * NEW_TASK lets a non-activity context start this screen, and a type of 1 or 2 selects the
     * extra analytics event.
     */
    public static Intent createIntent(Context context, String objectId, int type) {
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK to the caller before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateEmptyState() {
        if (DensityUtil.isNetworkAvailable(activityContext)){
            videoList.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            noSignalLayout.setVisibility(View.GONE);
        } else {
            videoList.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A refresh clears the list first, so only the new page stays. With pageSize 10: a first page
     * of 10 resets and keeps paging; a later page of 4 giving 14 shows the "no more" footer and
     * leaves noMoreData true from loadMore; an empty page with 10 shown resets but sets
     * noMoreData; a first page of 6 resets and sets noMoreData. After a refresh the list equals
     * the new page, so the footer branches are reached only when appending.
     */
    @Override
    public void onVideosLoaded(List<Video> l) {
        updateEmptyState();
        progressBar.setVisibility(View.GONE);
        if (refreshing) {
            videos.clear();
        }
        videos.addAll(l);
        if (videos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            resetLoadState();
        } else {
            emptyLayout.setVisibility(View.GONE);
            if (l.size() == 0) {
                if (pageSize < videos.size()) {
                    footView.setVisibility(View.VISIBLE);
                    footView.showNoMore();
                } else {
                    resetLoadState();
                    noMoreData = true;
                }
            } else if (l.size() < pageSize && videos.size() > pageSize) {
                footView.setVisibility(View.VISIBLE);
                footView.showNoMore();
            } else {
                resetLoadState();
                if (l.size() < pageSize) {
                    noMoreData = true;
                }
            }
        }
        videoAdapter.setData(videos);
    }

    @Override
    public void onUserLoaded(User user) {
    }

    @Override
    public void onRelationResult(int type, int code) {
    }

    /**
     * Hides the spinner and the empty tip, then resets the flags so a later pull or scroll can try
     * again.
     */
    @Override
    public void onError(int code, String info) {
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.INVISIBLE);
        resetLoadState();
    }

    /**
     * Pull-to-refresh starts only when the video grid is already scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, videoList, header);
    }

    /**
     * refreshing must be set before loadVideos so the request uses offset 0, and the header
     * reloads in parallel.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        loadVideos();
        headView.refresh();
    }
}
