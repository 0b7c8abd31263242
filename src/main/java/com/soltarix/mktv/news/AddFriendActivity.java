/*
 * Screen for adding friends. The search entry opens SearchActivity, and the QQ and WeChat buttons
 * fetch share content from the server and pass it to ShareSDK. A horizontal list shows users
 * played with before, each with an add-friend action. onCreate wires the views and then loads that
 * list. A successful load replaces the adapter rows and rebuilds rowKeys with one fresh object per
 * row. addFriend resolves the row's key before its POST goes out, so when the request succeeds the
 * row is found again by key and removed from both rowKeys and the adapter at its current index.
 */
package com.soltarix.mktv.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.decoration.PlayedTogetherDecoration;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.news.adapter.PlayedTogetherUserListAdapter;
import com.soltarix.mktv.news.model.UsersPlayedTogetherInfo;
import com.soltarix.mktv.play.model.ShareToThirdAppInfo;
import com.soltarix.mktv.search.SearchActivity;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the search entry and the two invite buttons.
 */
public class AddFriendActivity extends BaseCompatActivity implements View.OnClickListener {

    //----------------------------------------base view---------------------------------------------

    private LinearLayout searchLayout;      // 搜索用户

    /**
     * Only checked for null in onClick before the search screen opens.
     */
    private TextView searchEdit;            // 搜索

    private RecyclerView playedTogetherList;    // 一起玩过的用户

    private TextView noDataTips;                // 没有数据提示

    private TextView wechatButton;          // 微信邀请好友

    private TextView qqButton;              // qq邀请好友

    //----------------------------------------base field--------------------------------------------

    private PlayedTogetherUserListAdapter adapter;

    // One key per row currently shown, in row order.
    private final List<Object> rowKeys = new ArrayList<Object>();

    //----------------------------------------base method--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_add_friend);
        initLayout();
        loadData();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view == null)
            return;

        if (view == qqButton) {
            this.shareToThirdApp(QQ.NAME);
            // 统计事件
            EventTracker.trackEvent("message_addfriend_qq");
        } else if (view == wechatButton) {
            this.shareToThirdApp(Wechat.NAME);
            // 统计事件
            EventTracker.trackEvent("message_addfriend_wechat");
        } else if (view == searchLayout) {
            // 统计事件
            EventTracker.trackEvent("message_addfriend_search");
            // The search screen opens only when the search field was found in the layout.
            if (searchEdit != null) {
                Intent intent = SearchActivity.createIntent(getContext());
                startActivity(intent);
                // Custom enter and exit animations replace the default transition.
                overridePendingTransition(R.anim.activity_finish_in1, R.anim.activity_splash_out);
            }
        }
    }

    //------------------------------------------分享相关------------------------------------------

    private void shareToThirdApp(final String platform) {
        // GETs the share content. platform is captured as final so the callback can pass it on.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.userFriendsShare).build().getWithQuery(new JsonCallback<ResultData<ShareToThirdAppInfo>>() {
            @Override
            public void onSuccess(ResultData<ShareToThirdAppInfo> resultData, String message, int httpCode) {
                // A non-zero code, or missing data or user, skips sharing silently. Only a request
                // failure shows a toast.
                if (resultData.getCode() == 0) {
                    ShareToThirdAppInfo data = resultData.getData();
                    if (data != null && data.getUser() != null) {
                        // The user's photo URL serves as both the image path and the image URL in
                        // doShare.
                        doShare(platform,
                                data.getShareTitle(),
                                data.getShareDesc(),
                                data.getUser().getPhoto_url(),
                                data.getShareUrl()
                        );
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String message) {
                ToastUtils.showToast("获取分享信息失败");
            }
        });
    }

    private void doShare(String platform, String title, String text, String imagePath, String url) {
        ShareDataBean shareDataBean = new ShareDataBean.Builder().setPlatform(platform)
                .setTittle(title)
                .setText(text)
                .setImagePath(imagePath)
                .setUrl(url)
                .setImageUrl(imagePath)
                .setListener(shareListener)
                .build();
        // WeChat goes through shareWechat, and every other platform (QQ here) goes through share.
        if (platform.equals(Wechat.NAME)) {
            ShareUtils.shareWechat(shareDataBean);
        } else {
            ShareUtils.share(shareDataBean);
        }
    }

    /**
     * Share results are only logged and give the user no feedback.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            LogUtils.logError(BaseCompatActivity.TAG, "sharePlatform onComplete");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.logError(BaseCompatActivity.TAG, "sharePlatform onError code=" + i);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.logError(BaseCompatActivity.TAG, "sharePlatform onCancel code=" + i);
        }
    };

    /**
     * Views must be looked up before initPlayedTogetherList uses playedTogetherList and before the click
     * listeners are attached.
     */
    private void initLayout() {
        // Sets up the top bar before the content views are looked up.
        initTopBar();

        searchLayout = ViewUtils.findView(this, R.id.friend_search_layout);
        searchEdit = ViewUtils.findView(this, R.id.edit_search);
        playedTogetherList = ViewUtils.findView(this, R.id.add_friend_played_together_list);
        noDataTips = ViewUtils.findView(this, R.id.txt_no_data_tips);

        wechatButton = ViewUtils.findView(this, R.id.btn_add_friend_from_we_chat);
        qqButton = ViewUtils.findView(this, R.id.btn_add_friend_from_qq);

        initPlayedTogetherList();

        searchLayout.setOnClickListener(this);

        wechatButton.setOnClickListener(this);

        qqButton.setOnClickListener(this);
    }

    private void initTopBar() {
        TopBarView top = getTopBar();
        top.setMode(3);
        top.setTitle("添加好友");
    }

    private void initPlayedTogetherList() {
        adapter = new PlayedTogetherUserListAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this.playedTogetherList.getContext());

        // Makes the played-together users scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        this.playedTogetherList.setLayoutManager(layoutManager);

        adapter.setListener(adapterListener);

        HashMap<String, Integer> decorationSpacing = new HashMap<String, Integer>();
        // The decoration is given only a "right_decoration" entry.
        decorationSpacing.put("right_decoration", 38);
        PlayedTogetherDecoration playedTogetherDecoration = new PlayedTogetherDecoration(decorationSpacing);
        this.playedTogetherList.addItemDecoration(playedTogetherDecoration);

        // Keeps the list from taking focus.
        this.playedTogetherList.setFocusable(false);
        this.playedTogetherList.setFocusableInTouchMode(false);

        playedTogetherList.setAdapter(adapter);
    }

    private PlayedTogetherUserListAdapter.OnUserActionListener adapterListener = new PlayedTogetherUserListAdapter.OnUserActionListener() {
        @Override
        public void onHeadClick(int uid) {
            // Taps that ZodiacUtils.isRapidClick flags are ignored.
            if (!ZodiacUtils.isRapidClick()) {
                OthersActivity.start(getContext(), uid);
            }
        }

        @Override
        public void onAddFriendClick(final int position, int uid) {
            if (!ZodiacUtils.isRapidClick()) {
                // 统计事件
                EventTracker.trackEvent("message_addfriend_click_recently");
                addFriend(position, uid);
            }
        }
    };

    private void addFriend(final int position, int uid) {
        // Out-of-range positions give a null key, which is never in rowKeys, so nothing gets
        // removed. For example, with rows A, B and C and add pressed on B (position 1) and C
        // (position 2), if B succeeds first then C's key sits at index 1, and index 1 is what gets
        // removed.
        final Object rowKey = position >= 0 && position < rowKeys.size() ? rowKeys.get(position) : null;
        new ApiClient.RequestBuilder().addParam("f_uid", Integer.valueOf(uid))
                .setUrl(ApiUrls.userFriendsAdd)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> resultData, String message, int httpCode) {
                        // Code 0 is the only case that removes the row and confirms the request
                        // was sent.
                        if (resultData.getCode() == 0) {
                            int index = rowKeys.indexOf(rowKey);
                            // The key is missing when its row was already removed or a reload
                            // replaced the rows. In that case no row changes, but the toast still
                            // shows.
                            if (index >= 0) {
                                rowKeys.remove(index);
                                adapter.remove(index);
                            }
                            ToastUtils.showMessage("已发送好友请求，等待好友验证");
                        } else {
                            // A server message is shown only when it is non-empty.
                            if (!TextUtils.isEmpty(resultData.getMessage()))
                                ToastUtils.showMessage(resultData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String message) {
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showMessage(message);
                    }
                });
    }

    //---------------------------------------load data 相关-------------------------------------------

    private void loadPlayedTogether() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.userFriendsPlayTogether)
                .build().getWithQuery(new JsonCallback<ResultData<UsersPlayedTogetherInfo>>() {
            @Override
            public void onSuccess(ResultData<UsersPlayedTogetherInfo> result, String message, int httpCode) {
                // A non-zero code leaves both views as they were.
                if (result.getCode() == 0) {
                    UsersPlayedTogetherInfo data = result.getData();
                    if (data != null) {
                        if (adapter != null) {
                            if (data.getList() != null && data.getList().size() > 0) {
                                playedTogetherList.setVisibility(View.VISIBLE);
                                noDataTips.setVisibility(View.GONE);
                                // The adapter rows and rowKeys are rebuilt together so indexes
                                // line up. New keys mean a pending addFriend for an old row
                                // removes nothing.
                                adapter.replaceData(data.getList());
                                rowKeys.clear();
                                for (int i = 0; i < data.getList().size(); i++)
                                    rowKeys.add(new Object());
                            } else {
                                playedTogetherList.setVisibility(View.GONE);
                                noDataTips.setVisibility(View.VISIBLE);
                            }
                        } else {
                            playedTogetherList.setVisibility(View.GONE);
                            noDataTips.setVisibility(View.VISIBLE);
                        }
                    } else {
                        playedTogetherList.setVisibility(View.GONE);
                        noDataTips.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String message) {
                // The null check guards the views when the callback arrives after they are gone.
                if (noDataTips != null) {
                    noDataTips.setVisibility(View.VISIBLE);
                    playedTogetherList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadData() {
        // Loading data currently means only the played-together list.
        loadPlayedTogether();
    }
}
