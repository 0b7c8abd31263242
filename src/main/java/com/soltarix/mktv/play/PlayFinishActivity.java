/*
 * Shown after a video ends. It reads the video id and status from the extras that
 * createIntentFromVideo or createIntentFromId put in, then fetches the video. It offers sharing, a
 * viewer list and a follow button for the author, and server replies arrive through callback
 * objects constructed with this activity. followState drives both what the relation button shows
 * in updateFollowView and what a tap on it does in onRelationClick. The back key reports type 1 to
 * the caller.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.home.ViewerListActivity;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.LogUtils;
import com.soltarix.mktv.view.CircleImageView;
import com.soltarix.mktv.view.TopBarView;
import com.avos.avoscloud.AVAnalytics;

/**
 * 直播结束界面
 */
@Deprecated
public class PlayFinishActivity extends BaseFragmentActivity implements View.OnClickListener    {

    private int pendingState = 0;
    /**
     * Target of follow, unfollow and the relation reload.
     */
    String authorId;
    /**
     * -1 means the relation is not known yet; 0 to 3 are the values updateFollowView maps to the
     * button's icon and text.
     */
    int followState = -1;


    private TopBarView topBar;
    /**
     * 是否可见
     */
    public static boolean isVisible = false;
    LoginUser loginUser;

    private Button shareButton;// 分享按钮
    private Button backButton;// 返回按钮
    private Button viewerListButton;

    private ImageView relationIcon;
    private TextView relationText;
    LinearLayout relationLayout;

    private LinearLayout overLayout;// 新的overlayout界面

    ImageView coverImage; //显示图片
    CircleImageView authorAvatar;//作者头像
    CircleImageView vmarkImage;
    TextView likeCountView;//点赞数
    TextView authorName;//作者名
    TextView titleView;//视频标题

    TextView viewCountView;//观看人数

    Video video;
    private String videoId;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_activity_play_finish_new);
        loginUser = LoginManager.getLoginUser(hostContext);
        initTopBar();
        initViews();
        isVisible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onEvent(this, "视频结束页面");
    }


    private void initTopBar() {
        topBar = getTopBar();
        topBar.setVisibility(View.GONE);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.vedio_img);
        // overlayout part
        overLayout = (LinearLayout) findViewById(R.id.live_over_backlayout);
        // not overlayout part
        viewCountView = (TextView) findViewById(R.id.tv_viewCount);
        likeCountView = (TextView) findViewById(R.id.tv_zanCount);


        authorAvatar = (CircleImageView) findViewById(R.id.iv_authorLogo);
        vmarkImage = (CircleImageView) findViewById(R.id.finish_vmark);
        authorName = (TextView) findViewById(R.id.tv_authorName);

        shareButton = (Button) findViewById(R.id.live_over_share);
        shareButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.over_back);
        backButton.setOnClickListener(this);

        viewerListButton = (Button) findViewById(R.id.btn_liveviewer);
        viewerListButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.playfinish_over_title);


        relationLayout = (LinearLayout) findViewById(R.id.play_finish_relation_layout);
        relationLayout.setOnClickListener(this);
        relationIcon = (ImageView) findViewById(R.id.play_finish_relation_icon);
        relationText = (TextView) findViewById(R.id.play_finish_relation_text);

        // Runs last, after every view and listener is bound, because it may start a fetch or
        // finish the screen immediately.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        videoId = bundle.getString("videoId");
        // getInt yields 0 when no status was put in.
        status = bundle.getInt("status");
        LogUtils.debug("bbbbbb", "status: " + status);
        // Status 4 hides the viewer list button; every other status shows it.
        if (status == 4) {// 点播的话
            viewerListButton.setVisibility(View.GONE);
        } else {
            viewerListButton.setVisibility(View.VISIBLE);
        }

        // Without a video id the screen closes at once.
        if (!TextUtils.isEmpty(videoId)) {
            loadVideo(videoId);
        } else {
            finish();
        }
    }

    private void loadVideo(String objectid) {
        ApiClient.getInstance().getVideo(objectid, new FinishVideoLoadCallback(this), true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.over_back:
                finish();
                break;
            case R.id.live_over_share:
                // Sharing is attempted only when AppUtils.canShare allows it.
                if (AppUtils.canShare()) {
                    share();
                }
                break;
            case R.id.btn_liveviewer:
                // Until the video has loaded, taps on the viewer list do nothing.
                if (video == null) {
                    break;
                }
                // Request code 1: the overlay is hidden while the viewer list is open and shown
                // again when that list returns RESULT_OK.
                startActivityForResult(ViewerListActivity.newIntent(hostContext, videoId, video.getTotalViewersNum()), 1);
                overLayout.setVisibility(View.GONE);
                break;
            case R.id.play_finish_relation_layout:
                onRelationClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            overLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back finishes with type 1 and consumes the key; every other key goes to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(1);// 用户按了返回键
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void finishWithResult(int tag) {
        // 为了告知播放界面退出
        Intent data = new Intent();
        // PlayActivityOld reads this extra: 1 closes the player and 2 restarts it.
        data.putExtra("type", tag);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 分享方法
     */
    public void share() {
        if (video == null) {
            return;
        }
        // titleUrl stays null unless the status is 2 or 4; for any other status, subject and text
        // are also null when passed to ShareUtils.
        String titleUrl = null;
        // With a base URL B and an object id x, the shared link is B/x.
        String urlReal = AppConstants.VIDEO_SHARE_URL + "/" + video.getObjectId();
        String nickname = video.getOwner().getNickname();
        String subject;
        String text;
        if (video.getStatus() == 2) {
            // 直播
            titleUrl = "#大圣TVYouCan#【" + (video.getTitle() == null ? nickname + "的直播" : video.getTitle()) + "】好戏正在上演，小伙伴们速来围观【" + urlReal + "】";
            subject = "我正在看【" + (video.getTitle() == null ? nickname + "的直播" : video.getTitle()) + "】直播中，你们一起来看吧";
            text = "小伙伴们，我正在看【" + (video.getTitle() == null ? nickname + "的直播" : video.getTitle()) + "】直播，赶快来 大圣TV 和我一起观赏吧";
        } else if (video.getStatus() == 4) {
            titleUrl = "#大圣TVYouCan#【" + (video.getTitle() == null ? nickname + "的直播" : video.getTitle()) + "】这个视频真是太精彩了，小伙伴们速来围观【" + urlReal + "】";
            subject = "【" + (video.getTitle() == null ? nickname + "的直播" : video.getTitle()) + "】这个视频太精彩了，不看你就后悔吧";
            text = "这个视频太精彩了，小伙伴们别犹豫了，赶紧来大圣TV观赏...";
        } else {
            text = null;
            subject = null;
        }
        // Requires the video to have a cover, since getUrl is called on it.
        String titleImgUrl = video.getCover().getUrl();
        ShareUtils.share(hostContext, subject, text, titleUrl, titleImgUrl, urlReal);
    }

    public static Intent createIntentFromVideo(Context context, Video video) {
        Intent intent = new Intent(context, PlayFinishActivity.class);
        // A null video yields an intent without extras.
        if (video != null) {
            Bundle bundle = new Bundle();
            bundle.putString("videoId", video.getObjectId());
            bundle.putInt("status", video.getStatus());
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static Intent createIntentFromId(Context context, String videoId, int status) {
        Intent intent = new Intent(context, PlayFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isVisible = false;
    }


    final void updateFollowView() {
        // States 0 and 1 both show the follow prompt, 2 shows followed and 3 shows mutual follow;
        // -1 leaves the view unchanged.
        if (followState == 0) {
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (followState == 1) {
            relationIcon.setImageResource(R.drawable.p_follow_add);
            relationText.setText("关注");
        } else if (followState == 2) {
            relationIcon.setImageResource(R.drawable.follow_ok);
            relationText.setText("已关注");
        } else if (followState == 3) {
            relationIcon.setImageResource(R.drawable.follow_eachother);
            relationText.setText("互相关注");
        }
    }

    private void onRelationClick() {
        // With the state unknown, a tap calls showError with null and reloads the relation for
        // authorId instead of following.
        if (followState == -1) {
            showError(null);
            loadFollowState(authorId);
        } else {
            // Known states choose follow for 0 or 1 and unfollow for 2 or 3; followState itself is
            // not changed here.
            if (followState == 0 || followState == 1) {
                followUser();
            }
            if (followState == 2 || followState == 3) {
                unfollowUser();
            }
        }
    }

    final void loadFollowState(String userId) {
        ApiClient.getInstance().getRelation(userId, new FinishRelationCallback(this), true);
    }

    private void followUser() {
        ApiClient.getInstance().follow(authorId, new FinishFollowCallback(this), true);
    }

    private void unfollowUser() {
        ApiClient.getInstance().unfollow(authorId, new FinishUnfollowCallback(this), true);
    }
}
