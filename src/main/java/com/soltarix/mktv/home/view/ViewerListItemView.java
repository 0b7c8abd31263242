/*
 * Row view for one viewer in a list. setData stores the viewer, position and callback, then finds
 * the child views and fills in the nickname, follower count, playback count and avatar. For any
 * viewer other than the logged-in user, it asks the server for the relation and wires up the
 * follow button. The button's state lives in followState. While one follow or unfollow request is
 * pending, further taps are ignored. A tap on the row opens that user's replay screen from the
 * hosting activity.
 */
package com.soltarix.mktv.home.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.RequestCallback;
import com.soltarix.mktv.api.model.CommonResp;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.api.model.PlayFinishViewer;
import com.soltarix.mktv.api.model.RelationResp;
import com.soltarix.mktv.home.ViewerListActivity;
import com.soltarix.mktv.home.callback.ViewerCallback;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.usercentre.UserReplayActivity;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.CircleImageView;
import com.soltarix.mktv.view.custom.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

@Deprecated
public class ViewerListItemView extends LinearLayout implements View.OnClickListener {


    private CircleImageView vipMarkView;

    /**
     * 用户昵称
     */
    private TextView nameView;
    /**
     * 头像
     */
    private CircleImageView avatarView;

    /**
     * 列表项
     */
    private LinearLayout itemLayout;

    /**
     * 粉丝数
     */
    private TextView fansCountView;

    /**
     * 播放数
     */
    private TextView playCountView;

    /**
     * 是否关注过
     */
    private LinearLayout relationLayout;
    private ImageView relationIcon;
    private TextView relationText;
    private String defaultColor = "cccccc";


    private ViewerCallback callback;
    private int position;
    PlayFinishViewer viewer;
    private LoginUser loginUser;

    // 0 没有关系, 1 关注了我, 2 我关注它, 3 互相关注
    int followState = 0;
    /**
     * Set when a follow or unfollow request starts and cleared in both its success and error
     * callbacks. While it is set, toggleFollow returns at once.
     */
    private boolean followPending = false;
    protected CustomDialog loadingDialog;
    private AppUtils.DataHolder dataHolder = new AppUtils.DataHolder();

    Context context;

    public ViewerListItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ViewerListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Views are not looked up here but in setData, so setData must run before anything touches the
     * child views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {
        itemLayout = (LinearLayout) findViewById(R.id.viewer_item);
        itemLayout.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.viewlist_viewername);
        avatarView = (CircleImageView) findViewById(R.id.imgLogo);
        vipMarkView = (CircleImageView) findViewById(R.id.viewerlist_vmark);
        playCountView = (TextView) findViewById(R.id.viewlist_play_count);

        fansCountView = (TextView) findViewById(R.id.viewlist_fans_count);

        relationLayout = (LinearLayout) findViewById(R.id.imgRelaytion);
        relationIcon = (ImageView) findViewById(R.id.relation_icon);
        relationText = (TextView) findViewById(R.id.relation_text);

        // Any exception while binding is printed and swallowed, which can leave the row only
        // partly filled.
        try {
            bindData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calling this again on a reused row repeats the lookups and the binding. A late relation
     * reply for the previous viewer is dropped by the id check in requestRelation.
     */
    public void setData(PlayFinishViewer viewer, int position, ViewerCallback callback) {
        this.viewer = viewer;
        this.position = position;
        this.callback = callback;
        initViews();
    }

    private void bindData() {
        String nickname = viewer.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nameView.setText("");
        } else {
            nameView.setText(nickname);
        }
        int fansCount = viewer.getFollowerNumber();
        // Concatenating with an empty string turns the int into text. The bare int would be taken
        // as a string resource id.
        fansCountView.setText("" + fansCount);

        int videoCount = viewer.getPlaybackVideoNum();
        playCountView.setText("" + videoCount);

        String imgUrl = viewer.getAvatar();
        // The default picture is set as the background first, so it shows when the URL is empty
        // and while the image loads.
        avatarView.setBackgroundResource(R.drawable.img_my_pic_default);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, avatarView, ImageOptions.getAvatarOptions(), null);
        }
        loginUser = LoginManager.getLoginUser(context);
        // On the logged-in user's own row, the follow button is hidden but keeps its space,
        // because INVISIBLE is used rather than GONE.
        if (loginUser.getObjectId().equals(viewer.getObjectId())) {
            relationLayout.setVisibility(INVISIBLE);
        } else {
            // -1 marks the relation as unknown until requestRelation answers. Taps in the meantime
            // only repeat the request.
            followState = -1;
            requestRelation(viewer.getObjectId());
            relationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow(viewer.getObjectId());
                }
            });
        }

    }

    /**
     * States 0 and 1 look the same because in both the current user does not follow the viewer.
     * For -1 or any other value, the button keeps whatever it showed before.
     */
    final void refreshFollowState() {
        if (followState == 0) {     // 没有关系
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (followState == 1) {      // 关注了我
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (followState == 2) {      // 我关注它
            relationIcon.setImageResource(R.drawable.follow_ok);
            relationText.setText("已关注");
        } else if (followState == 3) {      // 互相关注
            relationIcon.setImageResource(R.drawable.follow_eachother);
            relationText.setText("互相关注");
        }
    }

    // 按关注或取消关注之后的关系刷新显示
    private void updateRelationView(int relation) {
        // Takes the state from before the request and shows the state after it. A follow adds 2
        // (0→2, 1→3) and an unfollow subtracts 2 (2→0, 3→1), so an input of 1 shows the
        // mutual-follow look.
        int relationVal = 0;
        if (relation == 0) {
            relationVal = 2;
        } else if (relation == 1) {
            relationVal = 3;
        } else if (relation == 2) {
            relationVal = 0;
        } else if (relation == 3) {
            relationVal = 1;
        }
        if (relationVal == 0) {     // 没有关系
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (relationVal == 1) {      // 关注了我
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (relationVal == 2) {      // 我关注它
            relationIcon.setImageResource(R.drawable.follow_ok);
            relationText.setText("已关注");
        } else if (relationVal == 3) {      // 互相关注
            relationIcon.setImageResource(R.drawable.follow_eachother);
            relationText.setText("互相关注");
        }
    }

    private int getFansCount() {
        return Integer.valueOf(fansCountView.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The context is cast to ViewerListActivity, so this branch only works inside that
            // activity. It opens the viewer's replay screen with request code 2.
            case R.id.viewer_item:
                ((ViewerListActivity) context).startActivityForResult(UserReplayActivity.createIntent(context,viewer.getObjectId()), 2);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the toast to the UI thread so it can be called from any thread. The cast fails if the
     * context is not an Activity.
     */
    public void showMessage(final String text) {
        Activity activity = (Activity) context;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Redraws the button on the UI thread, using followState as it stands when the runnable runs.
     */
    public void refresh() {
        Activity activity = (Activity) context;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshFollowState();
                }
            });
        }
    }

    private void requestRelation(final String tvId){
        ApiClient.getInstance().getRelation(tvId, new RequestCallback<RelationResp>() {

            @Override
            public void onSuccess(RelationResp relationResp) {
                // Drops the reply if the row was rebound to a different viewer while the request
                // was in flight.
                if (viewer == null || !TextUtils.equals(viewer.getObjectId(), tvId)) {
                    return;
                }
                // A follower value of "1" gives 1 and anything else gives 0. A friend value of "1"
                // then overrides either with 3, whatever the follower value was.
                if (TextUtils.equals(relationResp.getFollower(), "1")) {
                    followState = 1;
                } else {
                    followState = 0;
                }
                if (TextUtils.equals(relationResp.getFriend(), "1")) {
                    followState = 3;
                }
                refresh();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        },true);
    }

    final void toggleFollow(final String objectId) {
        if (followPending) {
            return;
        }
        // While the relation is unknown, a tap re-requests it rather than guessing which action to
        // send.
        if (followState == -1) {
            showMessage(null);
            requestRelation(objectId);
        } else {
            // 0 or 1 means the viewer is not yet followed, so a follow is sent. 2 or 3 means it is
            // followed, so an unfollow is sent.
            if (followState == 0 || followState == 1) {
                followUser(objectId);
            }

            if (followState == 2 || followState == 3) {
                unfollowUser(objectId);
            }
        }
    }
    private void followUser(final String tvId){
        followPending = true;
        ApiClient.getInstance().follow(tvId,new RequestCallback<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                followPending = false;
                // The button is drawn from the old state before the state is raised by 2, so 1
                // shows mutual follow and becomes 3.
                updateRelationView(followState);
                followState = followState + 2;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure only the pending flag clears. The state and the button stay as they
                // were, so the user can tap again.
                followPending = false;
            }
        },true );
    }
    final private void unfollowUser(final String tvId){
        followPending = true;
        ApiClient.getInstance().unfollow(tvId,new RequestCallback<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                followPending = false;
                updateRelationView(followState);
                // The state drops by 2 after the redraw, so 3 becomes 1 and the plain follow look
                // returns.
                followState = followState - 2;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                followPending = false;
            }
        },true);
    }
}
