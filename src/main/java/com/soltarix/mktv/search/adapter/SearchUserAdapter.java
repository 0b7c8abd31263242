/*
 * Binds each searched user to a row: avatar, nickname with the search keyword highlighted, an ID
 * line, a live mark and an add-friend button. The button follows the user's isFriend value: hidden
 * for 1 or for the logged-in user, disabled with a waiting-for-verification label for 2, and
 * enabled with an add-friend label otherwise. Tapping it posts a friend request through addFriend,
 * whose success sets isFriend to 2 and redraws the button with updateFollowButton. Tapping the row
 * opens the user's profile unless it is the current user.
 */
package com.soltarix.mktv.search.adapter;

import android.net.Uri;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.common.util.image.ImageLoaderUtil;
import com.soltarix.mktv.common.view.KeywordTextView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.search.model.SearchUserInfo;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class SearchUserAdapter extends SingleLayoutAdapter<SearchUserInfo.SearchUserBean> {

    /**
     * Set by the activity before setData; used only to highlight matches in the nickname.
     */
    private String keyword;

    public SearchUserAdapter(List<SearchUserInfo.SearchUserBean> mData, int item_layout_id) {
        super(mData, item_layout_id);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void convert(CommonViewHolder holder, final SearchUserInfo.SearchUserBean bean) {
        ImageView headerIcon = (ImageView) holder.getView(R.id.iv_user_icon);
        KeywordTextView userNick = (KeywordTextView) holder.getView(R.id.tv_username);
        final TextView userInfo = (TextView) holder.getView(R.id.tv_follower);
        WebpAnimView liveStatusIcon = (WebpAnimView) holder.getView(R.id.live_mark_icon);
        final Button followBtn = (Button) holder.getView(R.id.rank_item_follow);
        //set headerIcon
        if (bean.getPhotoUrl() == null || !bean.getPhotoUrl().equals(headerIcon.getTag())) {
            ImageLoaderUtil.loadImage(headerIcon.getContext(), bean.getPhotoUrl(), R.drawable.circle_main_default_header
                    , R.drawable.circle_main_default_header, headerIcon);
        }
        userNick.highlightKeyword(bean.getNick(), keyword, Color.parseColor("#ff4160"));
        userInfo.setText("ID:" + bean.getUid());

        //set LiveStatusIcon
        Uri liveStatusUri = ResourceUris.getResourceUri(R.drawable.live_mark_icon);
        liveStatusIcon.setWebpAnimUri(liveStatusUri);
        if (bean.getLiveStatus() == 1) {
            liveStatusIcon.setVisibility(View.VISIBLE);
        } else {
            liveStatusIcon.setVisibility(View.GONE);
        }

        MKUser currentUser = LoginManager.getCurrentUser();
        // Example: another user with isFriend 0 gets an enabled add-friend button, with 2 a
        // disabled pending button; the logged-in user's own row or a friend (1) hides it.
        if ((currentUser == null || bean.getUid() != currentUser.getUid()) &&
                bean.getIsFriend() != 1) {
            if (bean.getIsFriend() == 2) {
                followBtn.setText("等待验证");
                followBtn.setEnabled(false);
            } else {
                followBtn.setText("添加好友");
                followBtn.setEnabled(true);
            }
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
        }
        // The listener is reset on every bind and checks again at tap time, so only a logged-in
        // user tapping someone else with isFriend 0 sends a request; other values that left the
        // button enabled do nothing.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKUser user = LoginManager.getCurrentUser();
                if (user == null || user.getUid() == bean.getUid() || bean.getIsFriend() != 0) {
                    return;
                }
                addFriend(bean, followBtn, userInfo);
            }
        });

        // The row for the logged-in user does nothing when tapped.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    MKUser user = LoginManager.getCurrentUser();
                    if (user != null && user.getUid() == bean.getUid()) {
                        return;
                    }
                    OthersActivity.start(v.getContext(), bean.getUid());
                }
            }
        });


    }

    /**
     * Maps 0, 1 and 2 to the same button states used in convert; any other value leaves the button
     * untouched.
     */
    public void updateFollowButton(Button followBtn, int isFollowed) {
        switch (isFollowed) {
            case 0:
                followBtn.setText("添加好友");
                followBtn.setEnabled(true);
                followBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                followBtn.setEnabled(true);
                followBtn.setVisibility(View.GONE);
                break;
            case 2:
                followBtn.setText("等待验证");
                followBtn.setEnabled(false);
                followBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the target's uid as f_uid; the views passed in are the ones bound to that row when it
     * was tapped.
     */
    public void addFriend(final SearchUserInfo.SearchUserBean bean, final Button followButton, final TextView userInfo) {
        new ApiClient.RequestBuilder().
                addParam("f_uid", bean.getUid()).setUrl(ApiUrls.userFriendsAdd).build().post(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> object, String msg, int code) {
                // Code 0 marks the bean as pending so a later rebind of this row keeps the pending
                // label; any other code shows the server message when there is one.
                if (object.getCode() == 0) {
                    bean.setIsFriend(2);
                    updateFollowButton(followButton, 2);
                    ToastUtils.showMessage("已发送好友请求，等待好友验证");
                } else if (!TextUtils.isEmpty(object.getMessage())) {
                    ToastUtils.showMessage(object.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Request failures show the message only when it is not empty.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showMessage(message);
                }
            }
        });
    }
}
