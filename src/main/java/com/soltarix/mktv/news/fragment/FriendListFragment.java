/*
 * Builds its view in code as a RecyclerView with an empty-state TextView stacked over it in a
 * FrameLayout. That view is built once and returned again when the fragment's view is recreated.
 * loadData fetches userFriendsList; on code 0 it stores the data in AppDataManager and passes it
 * to showFriends, which fills the adapter and toggles the empty text. A row tap opens a RongIM
 * private chat. A menu tap posts userFriendsDel, and on success removes the friend from
 * AppDataManager and redraws from that cached list, so the screen and the cache keep the same
 * entries without a new list request.
 */
package com.soltarix.mktv.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.home2.adapter.FriendListAdapter;
import com.soltarix.mktv.home2.model.FriendListInfo;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 好友列表：the second page of the home message tab. Loads the friend list grouped by first letter,
 * keeps it in AppDataManager for the other screens, opens a private chat on a tap and deletes the
 * friend from the row's swipe menu.
 */
public class FriendListFragment extends BaseFragment {

    private FrameLayout rootView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FriendListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView lives in a field, so a later onCreateView returns the same views, adapter and
        // rows rather than building new ones.
        if (rootView == null) {
            rootView = new FrameLayout(inflater.getContext());
            recyclerView = new RecyclerView(inflater.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            rootView.addView(recyclerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView = new TextView(inflater.getContext());
            emptyView.setText(R.string.empty_no_data_friend);
            emptyView.setGravity(Gravity.CENTER);
            // Stays hidden until showFriends finds the adapter's data empty.
            emptyView.setVisibility(View.GONE);
            rootView.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Starts with an empty list; rows arrive only through showFriends.
            adapter = new FriendListAdapter(new ArrayList<FriendListInfo.ListBean>());
            adapter.setItemActionListener(new FriendListAdapter.ItemActionListener() {
                @Override
                public void onItemClick(FriendListInfo.ListBean info, int pos) {
                    openChat(info);
                }

                @Override
                public void onItemMenuClick(FriendListInfo.ListBean info, int pos) {
                    deleteFriend(info);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userFriendsList)
                .build()
                .getWithQuery(new JsonCallback<ResultData<FriendListInfo>>() {
                    @Override
                    public void onSuccess(ResultData<FriendListInfo> result, String rawData, int code) {
                        // Only code 0 counts as success. Any other code toasts the server message
                        // and leaves the shown list as it was. A null result does nothing at all.
                        if (result != null && result.getCode() == 0) {
                            FriendListInfo info = result.getData();
                            AppDataManager.getInstance().setFriendList(info);
                            showFriends(info);
                        } else if (result != null) {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A network failure toasts the message and also empties the list, so the
                        // empty text appears.
                        showToast(msg);
                        showFriends(null);
                    }
                });
    }

    private void showFriends(FriendListInfo info) {
        // Callbacks can run before onCreateView has created the adapter; in that case there is
        // nothing to fill.
        if (adapter == null) {
            return;
        }
        // A null info, a null list and a list of zero entries all count as empty and clear the
        // rows.
        boolean empty = info == null || info.getList() == null || info.getList().isEmpty();
        if (empty) {
            adapter.replaceData(new ArrayList<FriendListInfo.ListBean>());
        } else {
            adapter.updateList(info);
        }
        // Visibility is judged from the adapter's data after the update, not from info, so the
        // empty text follows what is actually on screen.
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openChat(FriendListInfo.ListBean info) {
        // A chat needs the friend's uid as its target and an attached context; without either, the
        // tap is ignored.
        if (info == null || TextUtils.isEmpty(info.getUid()) || getContext() == null) {
            return;
        }
        // The friend's photo url and nickname go to startConversation in its extras bundle under
        // "icon" and "nick".
        Bundle bundle = new Bundle();
        bundle.putString("icon", info.getPhoto_url());
        bundle.putString("nick", info.getNick());
        RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.PRIVATE,
                info.getUid(), info.getNick(), bundle);
    }

    private void deleteFriend(final FriendListInfo.ListBean info) {
        // No delete request is sent without a uid to name the friend.
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            return;
        }
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userFriendsDel)
                .addParam("f_uid", info.getUid())
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String rawData, int code) {
                        if (result != null && result.getCode() == 0) {
                            // The cached list is trimmed and redrawn on the spot instead of being
                            // reloaded from the server.
                            AppDataManager.getInstance().removeFriend(info.getUid());
                            showFriends(AppDataManager.getInstance().getFriendList());
                        } else if (result != null) {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage(msg);
                    }
                });
    }
}
