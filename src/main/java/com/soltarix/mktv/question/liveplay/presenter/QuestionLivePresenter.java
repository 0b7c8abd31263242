package com.soltarix.mktv.question.liveplay.presenter;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imlib.model.Message;

/**
 * The live quiz room's presenter: enters the show (what the room and the user's game look like),
 * loads the quiz cards' config, joins and leaves the room and its chat room, and reports back to
 * the room screen through PlayerView.
 */
public class QuestionLivePresenter {

    /**
     * What the quiz room screen is told.
     */
    public interface PlayerView {
        void onEnterModelLoaded(QuestionEnterModel enterModel);

        void onCardConfigLoaded(QuestionCardConfig questionCardConfig);

        void onPlayerReady();

        void onViewerCountChangedTo(int viewerCount);

        void onQuestionEnd(QuestionEnd questionEnd);

        void onDoubleCardResult(UseDoubleCardResult useDoubleCardResult);

        void onCloseWindow();

        void onExitRequested(int type, long roomId, long beginTs, boolean showPage);

        void onLiveEnded(String message);

        void onGagReceived(IMGag user);

        void onViewerJoined(IMText message);

        void onViewerLeft(IMText message);

        void onChatMessage(IMText message);

        void onMessage(String chatRoomId, int errorCode, Message message);
    }

    private PlayerView view;
    private String joinedStreamId;
    /** Raised by cancelRequests: answers that come after it are dropped. */
    private boolean cancelled = false;

    public QuestionLivePresenter(PlayerView view) {
        this.view = view;
    }

    /**
     * Enters the show: the answer carries the room, the timeline and the user's game so far. A
     * show that is over ends the room with the server's message.
     */
    public void loadEnterInfo(final String streamId) {
        cancelled = false;
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizEnter)
                .addParam("stream_id", streamId)
                .build()
                .post(new JsonCallback<ResultData<QuestionEnterModel>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionEnterModel> result, String rawData, int code) {
                        if (cancelled || view == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            view.onEnterModelLoaded(result.getData());
                            loadCardConfig();
                        } else if (result != null) {
                            view.onLiveEnded(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!cancelled) {
                            ToastUtils.showMessage(TextUtils.isEmpty(msg) ? "进入直播间失败" : msg);
                        }
                    }
                });
    }

    /**
     * The exclude, revive and double cards' rules for this show.
     */
    public void loadCardConfig() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizProps)
                .build()
                .getWithQuery(new JsonCallback<ResultData<QuestionCardConfig>>() {
                    @Override
                    public void onSuccess(ResultData<QuestionCardConfig> result, String rawData, int code) {
                        if (cancelled || result == null || result.getCode() != 0 || result.getData() == null) {
                            return;
                        }
                        QuestionCardManager.getInstance().setCardConfig(result.getData());
                        if (view != null) {
                            view.onCardConfigLoaded(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    public void joinRoom(String streamId) {
        joinedStreamId = streamId;
    }

    /**
     * Forgets the room joined last (the server is told only by quitRoom).
     */
    public void leaveRoom() {
        joinedStreamId = null;
    }

    /**
     * Plays the show again after the stream failed: the room is entered anew, which starts its
     * playback over.
     */
    public void retryPlay(String streamId) {
        if (view != null && !cancelled) {
            loadEnterInfo(streamId);
        }
    }

    /**
     * Points the IM connection at the show's chat room.
     */
    public void joinChatRoom(String streamId, String chatroomId) {
        RongCloudPresenter rong = RongCloudManager.getPresenter();
        if (rong != null) {
            rong.setChatRoomId(TextUtils.isEmpty(chatroomId) ? streamId : chatroomId);
        }
    }

    /**
     * Tells the server the user left the show.
     */
    public void quitRoom(String streamId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.quizSignOut)
                .addParam("stream_id", streamId)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> result, String rawData, int code) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        joinedStreamId = null;
    }

    public void cancelRequests() {
        cancelled = true;
    }

    public void detachView() {
        view = null;
    }
}
