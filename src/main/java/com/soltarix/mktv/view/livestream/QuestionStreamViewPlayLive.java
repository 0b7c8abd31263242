/*
 * A player view that uses the big player layout and takes its ZegoLiveRoom from ZegoApiManager. It
 * only stores the stream and full-screen listeners it is given. setViewMode applies a mode to the
 * inherited stream id, and releaseView clears the player and room callbacks on that room.
 * PlayLiveCallback declares viewer-count, reconnect, error, kick-out, disconnect, stream-info and
 * quality events, each a no-op by default, so implementers override only what they need.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.util.AttributeSet;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.ZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class QuestionStreamViewPlayLive extends AbsStreamView {

	private StreamListener streamListener;
	private FullScreenListener fullScreenListener;
	private final int retryLimit = 10;
	private int state = 0;

	public QuestionStreamViewPlayLive(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuestionStreamViewPlayLive(Context context) {
		super(context);
	}

	public QuestionStreamViewPlayLive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOpenFullScreen(FullScreenListener listener) {
		fullScreenListener = listener;
	}

	public void setIStreamViewPlayLive(StreamListener live) {
		streamListener = live;
	}

	@Override
	protected int getLayout() {
		return R.layout.mk_view_player_big;
	}

	@Override
	public void releaseView() {
		super.releaseView();
		liveRoom.setZegoLivePlayerCallback(null);
		liveRoom.setZegoRoomCallback(null);
	}

	public void setViewMode(int mode){
		// Uses the stream id set through setmStreamID, which is null until that setter is called.
		liveRoom.setViewMode(mode,streamId);
	}

	@Override
	protected ZegoLiveRoom getZegoLiveRoom() {
		// Assigns the inherited field as well as returning it, since this runs from
		// AbsStreamView's constructor.
		liveRoom = ZegoApiManager.getInstance().getLiveRoom();
		return liveRoom;
	}
	
	public interface StreamListener {
	}

	public interface FullScreenListener {
	}

	/** What a screen hears of the live it plays (each has an empty default). */
	public interface PlayLiveCallback {
		default void onViewerCountChanged(int viewerCount) {
		}

		default void onStreamReconnected() {
		}

		default void onPlayerError(int errorCode, String streamId) {
		}

		default void onKickOut(int errorCode, String reason) {
		}

		default void onDisconnected(int stateCode, String roomId) {
		}

		default void onStreamInfoUpdate(int errorCode, ZegoStreamInfo[] streams, String roomId) {
		}

		default void onQualityUpdate(String streamId, int quality, double videoBitrate, double audioBitrate) {
		}
	}
}
