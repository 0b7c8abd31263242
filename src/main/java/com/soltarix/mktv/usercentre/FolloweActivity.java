/*
 * Shows a paged list of users for a given uid, either people who follow them (showType 1) or
 * people they follow (showType 2), as read from the launching intent. loadPage requests one page
 * from the endpoint matching showType and builds limit and skip from page and pageSize; page 1
 * replaces the list and later pages append to it. Pull-to-refresh resets page to 1 and reloads,
 * and onLoadMore advances page. A failed or rejected page request steps page back so the same page
 * is asked for again. Leaving by the back key reports RESULT_OK to the caller.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.adapter.UserListAdapter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.PagingListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of a user's fans (showType 1) or followed users (showType 2). It is filled by
 * loadPage and extended by onLoadMore.
 */
public class FolloweActivity extends BaseCompatActivity implements PagingListView.OnLoadListener {
    private static final String TAG = FolloweActivity.class.getSimpleName();

    private UserListAdapter adapter;

    private List<SimpleUser> userList;
    private PagingListView listView;
    private ProgressBar progressBar;
    private TopBarView topBar;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Number of users per request, sent as "limit" and combined with page to compute "skip".
     */
    private int pageSize = 20;
    private int startIndex = 0;
    /**
     * 1-based number of the last requested page; loadPage reads it, while onLoadMore, the refresh
     * handler and the failure paths change it.
     */
    private int page = 1;

    // 页面显示类型 1-粉丝;  2-关注
    private int showType;
    /**
     * User whose list is shown; it stays 0 when the intent carries no extras.
     */
    private int uid;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sec_activity_followe);

        // Extras are read before initTopBar and initViews because both branch on showType, and
        // initViews also compares uid with the logged-in user.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showType = extras.getInt("showType");
            uid = extras.getInt("uid");
        }

        userList = new ArrayList<>();
        initTopBar();
        // initViews must come first, because the progress bar and the request callbacks use the
        // views it finds.
        initViews();
        progressBar.setVisibility(View.VISIBLE);
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        progressBar = findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);

        noDataLayout = findViewById(R.id.no_date);
        TextView text = findViewById(R.id.nodata_tv);
        ImageView image = findViewById(R.id.nodata_iv);
        // The empty-state text depends on the list type and on whether uid is the logged-in user's
        // own id, which gives four messages; a showType other than 1 or 2 leaves the layout's own
        // text.
        if (showType == 1) {
            if (uid == LoginManager.getUser().getUid()) {
                text.setText("人见人爱的你，没粉丝不科学啊");
            } else {
                text.setText("TA还没有粉丝，快来做第一个吧");
            }
        } else if (showType == 2) {
            if (uid == LoginManager.getUser().getUid()) {
                text.setText("没关注，容易搞丢喜欢的主播啊");
            } else {
                text.setText("有点小傲娇，TA还没有关注的人");
            }
        }

        listView = findViewById(R.id.lv_followe);
        // The list stays invisible until the first successful response makes it visible.
        listView.setVisibility(View.INVISIBLE);
        adapter = new UserListAdapter(context, uid);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);

        refreshLayout = findViewById(R.id.ptr);
        refreshLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader header = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /**
     * Example: with pageSize 20 and page 3 the request carries limit 20 and skip 40, that is users
     * 41 to 60. Any showType other than 1 or 2 sends no request.
     */
    private void loadPage() {
        if (showType == 1) {
            new ApiClient.RequestBuilder()
                    .addParam("uid", uid)
                    .addParam("limit", pageSize)
                    .addParam("skip", (page - 1) * pageSize)
                    .setUrl(ApiUrls.friendBeAttentionList)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<ResultListData<SimpleUser>>>() {
                        @Override
                        public void onSuccess(ResultData<ResultListData<SimpleUser>> data, String rawData, int statusCode) {
                            refreshLayout.refreshComplete();
                            progressBar.setVisibility(View.GONE);
                            // The list is cleared on page 1 before the response code is checked,
                            // so a refresh replaces the old entries instead of appending to them.
                            if (page == 1) {
                                userList.clear();
                            }
                            if (data.getCode() == 0) {
                                List<SimpleUser> mLists = data.getData().getList();
                                userList.addAll(mLists);
                                adapter.setUsers(FolloweActivity.this.userList);
                                // The empty-state layout is shown only when the whole accumulated
                                // list is empty, not when a later page merely returns no users.
                                if (userList.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                listView.setVisibility(View.VISIBLE);
                            } else if (page > 1) {
                                page -= 1;
                            }
                            // finishLoading is called on every outcome, whether success, rejected
                            // code or failure, so the list can ask for more again.
                            listView.finishLoading();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            refreshLayout.refreshComplete();
                            progressBar.setVisibility(View.GONE);
                            if (page > 1) {
                                page -= 1;
                            }
                            listView.finishLoading();
                        }
                    });
        } else if (showType == 2) {
            // Same handling as the showType 1 branch, only against the followed-users endpoint.
            new ApiClient.RequestBuilder()
                    .addParam("uid", uid)
                    .addParam("limit", pageSize)
                    .addParam("skip", (page - 1) * pageSize)
                    .setUrl(ApiUrls.friendAttentionList)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<ResultListData<SimpleUser>>>() {
                        @Override
                        public void onSuccess(ResultData<ResultListData<SimpleUser>> data, String rawData, int statusCode) {
                            refreshLayout.refreshComplete();
                            progressBar.setVisibility(View.GONE);
                            if (page == 1) {
                                userList.clear();
                            }
                            if (data.getCode() == 0) {
                                List<SimpleUser> mLists = data.getData().getList();
                                userList.addAll(mLists);
                                adapter.setUsers(FolloweActivity.this.userList);
                                if (userList.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                listView.setVisibility(View.VISIBLE);
                            } else if (page > 1) {
                                page -= 1;
                            }
                            listView.finishLoading();
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            refreshLayout.refreshComplete();
                            progressBar.setVisibility(View.GONE);
                            if (page > 1) {
                                page -= 1;
                            }
                            listView.finishLoading();
                        }
                    });
        }
    }

    private void initTopBar() {
        getTopBar().setVisibility(View.GONE);
        topBar = getTopBar();
        topBar.setMode(3);
        if (showType == 1)
            topBar.setTitle("粉丝");
        else
            topBar.setTitle("关注");
    }

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // The list view is checked instead of the content argument, so a pull starts a refresh
            // only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Refresh reloads only for a logged-in user; otherwise the header is closed at once
            // and no request is sent.
            if (LoginManager.isLoggedIn()) {
                // The reload runs 300 ms later through the handler and resets page to 1, so
                // loadPage clears and refills the list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadPage();
                    }
                }, 300);
            } else {
                refreshLayout.refreshComplete();
            }
        }
    };

    /**
     * Builds the intent whose extras onCreate reads back as showType and uid.
     */
    public static Intent createIntent(Context context, int showType, int uid) {
        Intent intent = new Intent(context, FolloweActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putInt("uid", uid);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The same screen for a user known by the id string of the older API; an id that is not a
     * number opens it with uid 0.
     */
    public static Intent newIntent(Context context, int showType, String userId) {
        int uid = 0;
        try {
            // A null or non-numeric id throws NumberFormatException, so for example "12ab" opens
            // the screen with uid 0.
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            uid = 0;
        }
        return createIntent(context, showType, uid);
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and finishes with RESULT_OK; all other keys go to the
        // default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onLoadMore() {
        // Advancing page before loadPage moves skip forward by pageSize; the callbacks undo this
        // step when the request does not succeed.
        page += 1;
        loadPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK reaches handleResultOk; other results are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            handleResultOk();
        }
    }

    private void handleResultOk() {
    }
}
