/*
 * Drives the video player view for one feed. It fills a player model from the feed and pauses,
 * resumes or destroys playback with the activity lifecycle, depending on play mode. Player UI
 * callbacks become numbered Messages for the hosting activity, but only when that activity
 * implements CommentCallback. Reporting and sharing go through VideoActionPresenter: onReport's
 * dialog submits the report, and the share buttons record a platform and request share info that
 * showShareInfo turns into a share. setView must run before any call that touches playerView,
 * because playerView is only looked up there.
 */
package com.soltarix.mktv.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.play.comment.CommentCallback;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.VideoActionPresenter;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.SuperPlayerModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.playerview.SuperPlayerView;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class VideoPlayerDelegate extends BasePresenter
        implements CollectContract.CollectListView, SuperPlayerView.PlayerViewCallback {
    private Dialog reportDialog;
    /**
     * Null when the activity is not a CommentCallback, in which case dispatchMessage silently
     * drops every message.
     */
    private CommentCallback messageHandler;
    private SuperPlayerView playerView;
    private VideoActionPresenter actionPresenter;
    private FeedModel feedModel;
    /**
     * Set by the WeChat share callbacks just before the share request and read later in
     * showShareInfo, so the share goes to whichever platform was clicked last.
     */
    private String sharePlatform;

    public VideoPlayerDelegate(Activity activity) {
        super(activity);
        if (activity instanceof CommentCallback) {
            messageHandler = (CommentCallback) activity;
        }
        actionPresenter = new VideoActionPresenter(this);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        initPlayerView();
    }

    /**
     * Requires super_vod_player_view inside the view given to setView, and registers this class
     * for the player's UI callbacks.
     */
    private void initPlayerView() {
        playerView = (SuperPlayerView) view.findViewById(R.id.super_vod_player_view);
        playerView.setPlayerViewCallback(this);
    }

    /**
     * A null model is ignored and the previous feed stays bound. The like and collected flags
     * become true only for the value 1, so 0 or any other value maps to false.
     */
    public void bindFeed(FeedModel model) {
        if (model != null) {
            this.feedModel = model;
            SuperPlayerModel playerModel = new SuperPlayerModel();
            playerModel.title = model.getTitle();
            playerModel.videoURL = model.getHlsPlayUrl();

            playerModel.hasLike = model.getHasLike() == 1;
            playerModel.hasCollected = model.getHasCollected() == 1;
            playerView.setModel(playerModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only play state 1 is resumed. A resumed player in mode 3 is also switched back to mode
        // 1.
        if (playerView.getPlayState() == 1) {
            LogUtils.logInfo("VideoPlayContentDelegate", "onResume state :" + playerView.getPlayState());
            playerView.resume();
            if (playerView.getPlayMode() == 3) {
                playerView.setPlayMode(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("VideoPlayContentDelegate", "onPause state :" + playerView.getPlayState());
        // In mode 3 the player is neither paused here nor destroyed in onDestroy, so playback in
        // that mode outlives these lifecycle events.
        if (playerView.getPlayMode() != 3) {
            playerView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView.getPlayMode() != 3) {
            playerView.destroy();
        }
    }

    @Override
    public void hideViews() {
        LogUtils.logInfo("VideoPlayContentDelegate", "hideViews");
    }

    @Override
    public void showViews() {
        LogUtils.logInfo("VideoPlayContentDelegate", "showViews");
    }

    @Override
    public void onQuit(int playMode) {
        LogUtils.logInfo("VideoPlayContentDelegate", "onQuit playMode :" + playMode);
        // Finishes the host activity unless it is already gone.
        if (!isActivityGone()) {
            getActivity().finish();
        }
    }


    @Override
    public void onClickFullScreen() {
        LogUtils.logInfo("VideoPlayContentDelegate", "onClickFullScreen");
        dispatchMessage(obtainMessage(109));
    }

    @Override
    public void onClickHalfScreen() {
        LogUtils.logInfo("VideoPlayContentDelegate", "onClickHalfScreen");
        dispatchMessage(obtainMessage(110));
    }

    @Override
    public void onReport() {
        LogUtils.logInfo("VideoPlayContentDelegate", "onReport");
        String title = getActivity().getString(R.string.report);
        String positiveText = getActivity().getString(R.string.report_hint);
        String negativeText = getActivity().getString(R.string.No);
        // The cancel handler does nothing; only confirm has an effect.
        reportDialog = DialogHelper.showDialog(getActivity(), title, positiveText, negativeText, false, title, false, new DialogHelper.DialogClickListener() {

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }

            @Override
            public void onConfirmClick(DialogInterface dialog, Editable editable) {
                // isRapidClick filters repeated confirms. A report needs a bound feed and non-null
                // input text, and a failure comes back through showCommentError.
                if (!ZodiacUtils.isRapidClick() && actionPresenter != null && feedModel != null) {
                    if (editable != null) {
                        actionPresenter.reportVideo(feedModel.getStreamId(), editable.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onClickLike() {
        dispatchMessage(obtainMessage(103));
    }

    @Override
    public void onClickCollect() {
        dispatchMessage(obtainMessage(104));
    }

    @Override
    public void onClickDownload() {
        dispatchMessage(obtainMessage(105));
    }

    @Override
    public void onShareWeChat() {
        LogUtils.logInfo("VideoPlayContentDelegate", "onShareWeChat");
        sharePlatform = Wechat.NAME;
        sendVideoAction(2);
    }

    @Override
    public void onShareWeChatCircle() {
        LogUtils.logInfo("VideoPlayContentDelegate", "onShareWeChatCircle");
        sharePlatform = WechatMoments.NAME;
        sendVideoAction(3);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onGestureProgress(boolean isGestureForward) {
        Log.d("VideoPlayContentDelegate", "onGestureProgress:"+isGestureForward);
        // The gesture direction travels as the message payload, so the host can tell forward from
        // backward.
        dispatchMessage(obtainMessage(111, isGestureForward));
    }

    /**
     * Dropped silently when no feed is bound. The result arrives later in showShareInfo.
     */
    private void sendVideoAction(int action) {
        if (actionPresenter != null && feedModel != null) {
            actionPresenter.shareVideo(feedModel.getStreamId(), action);
        }
    }

    public int getPlayMode() {
        return playerView.getPlayMode();
    }

    /**
     * Leaves the mode alone when it is already 1, unlike setModeNormal, which always sets it.
     */
    public void resetNormalMode() {
        if (playerView.getPlayMode() != 1) {
            playerView.setPlayMode(1);
        }
    }

    private void dispatchMessage(Message message) {
        if (messageHandler != null) {
            messageHandler.handleMessage(message);
        }
    }

    @Override
    public void showCollectState(boolean status, boolean showTips) {

    }

    @Override
    public void showCommentError(String action, int errorCode, String errorMsg) {
        // Only report failures reach the user, and an empty message shows no toast.
        if ("REPORT_VIDEO".equals(action)) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showMessage(errorMsg);
            }
        }
    }

    @Override
    public void showReportState(boolean status, boolean showTips) {

    }

    @Override
    public void showShareInfo(ShareInfoBean info) {
        if (info != null) {
            // Falls back to 0 when the feed or its user is missing, so the share carries item uid
            // "0".
            int uid = 0;
            if (feedModel != null && feedModel.getUser() != null) {
                uid = feedModel.getUser().getUid();
            }
            ShareDataBean dataBean = new ShareDataBean.Builder()
                    .setPlatform(sharePlatform)
                    .setTittle(info.getTitle())
                    .setText(info.getContent())
                    .setImageUrl(info.getImg())
                    .setUrl(info.getUrl())
                    .setItem_id(feedModel.getStreamId())
                    .setType("")
                    .setNotifyServer(false)
                    .setItem_uid(String.valueOf(uid))
                    .setShare(true)
                    .setListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                            // A completed share notifies the host with message 102. Errors and
                            // cancellations are ignored.
                            dispatchMessage(obtainMessage(102));
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int action) {

                        }
                    }).build();
            ShareUtils.share(dataBean);
        }

    }

    @Override
    public void showLikeState(boolean hasLike) {
        reportDialog.dismiss();
        String successString = getActivity().getString(R.string.report_success);
        String failedString = getActivity().getString(R.string.report_failed);
        if (hasLike) {
            ToastUtils.showMessage(successString);
        } else {
            ToastUtils.showMessage(failedString);
        }

    }

    @Override
    public void showCollectList(List<FeedModel> list) {

    }

    public void setLocked(boolean locked) {
        playerView.setLocked(locked);
    }

    public void setMuted(boolean mute) {
        playerView.setMuted(mute);
    }

    /**
     * Sets mode 1 directly, with no check of the current mode.
     */
    public void setModeNormal() {
        playerView.setPlayMode(1);
    }

    /**
     * Sets mode 2 directly, with no check of the current mode.
     */
    public void setModeFull() {
        playerView.setPlayMode(2);
    }

    public void releasePlayer() {
        playerView.release();
    }

    public void stopPlayback() {
        playerView.stop();
    }
}
