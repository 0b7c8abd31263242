/*
 * A publisher view that drives the StreamPushManager singleton. setVideoConfig, or the manager's
 * prepared event, starts a camera preview into this view's TextureView. startPush gives the
 * manager the room id, title and stream id, attaches the inner callback and enters the room. The
 * camera, mic, torch and mirror setters forward straight to the manager. The inner callback passes
 * publish, kick-out, disconnect, login and quality events to PushListener when one is set, and
 * releaseView detaches both.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.util.AttributeSet;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;

public class StreamViewPush extends AbsStreamView {

	private String TAG = "StreamViewPush";
	
	private PushListener listener;
	private String punishTitle = null;
	/**
	 * Initialised after AbsStreamView's constructor has run, and fetched again in startPush.
	 */
	private StreamPushManager pusher = StreamPushManager.getInstance();

	public StreamViewPush(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StreamViewPush(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreamViewPush(Context context) {
		super(context);
	}

	public void setIStreamViewPunish(PushListener punish) {
		listener = punish;
	}

	public void setPunishTitle(String title) {
		punishTitle = title;
	}

	public void setVideoConfig(int zegoVideoQuality, boolean enableCamera, boolean enableMic) {
		pusher.startPreview(this.getTextureView(),  zegoVideoQuality, enableCamera, enableMic);
	}

	@Override
	protected int getLayout() {
		return R.layout.mk_view_live_big;
	}

	public void startPush() {
		// roomId, punishTitle and streamId are read at this moment, so setter calls made after
		// startPush do not reach the manager.
		pusher = StreamPushManager.getInstance();
		pusher.init(roomId, punishTitle, streamId);
		pusher.setCallback(pushCallback);
		pusher.enterRoom();
	}

	public void stopPush() {
		// Hides the TextureView before the manager stops the preview.
		getTextureView().setVisibility(INVISIBLE);
		pusher.stopPreview();
	}

	@Override
	public void releaseView() {
		// Nulls listener and pushCallback after dropping the layout, then clears the manager's
		// callback.
		super.releaseView();
		LogUtils.logDebug(TAG, "destroy");
		listener = null;
		pushCallback = null;
		pusher.clearCallback();
	}

	public void setFrontCam(boolean enable) {
		pusher.setFrontCamera(enable);
	}
	
	public boolean isFrontCam() {
		return pusher.isFrontCamera();
	}

	public void switchCamera() {
		pusher.switchCamera();
	}

	public void setAudioEnabled(boolean enable) {
		pusher.setMicEnabled(enable);
	}

	public void setVideoEnabled(boolean enable) {
		// Maps the video toggle to the manager's torch setting.
		pusher.setTorchEnabled(enable);
	}

	public void setMirror(boolean enable) {
		pusher.setMirrorEnabled(enable);
	}

	@Override
	protected ZegoLiveRoom getZegoLiveRoom() {
		liveRoom = ZegoApiManager.getInstance().getLiveRoom();
		return liveRoom;
	}

	/**
	 * Forwards manager events to the listener.
	 */
	private StreamPushManager.PushCallback pushCallback = new StreamPushManager.PushCallback() {

		@Override
		public void onPublishStarted(String roomID, HashMap<String, Object> params) {
			// Each forward checks listener first, because releaseView sets it to null while the
			// manager may still hold this callback.
			if (listener != null) {
				listener.onPublishStarted(roomID, params);		
			}
		}

		@Override
		public void onPublishFailed(int errorCode, String roomID) {
			if (listener != null) {
				listener.onPublishFailed(errorCode, roomID);		
			}
		}

		@Override
		public void onKickedOut(int errorCode, String roomID) {
			if (listener != null) {
				listener.onKickedOut(errorCode, roomID);		
			}
		}

		@Override
		public void onDisconnected(int errorCode, String roomID) {
			if (listener != null) {
				listener.onDisconnected(errorCode, roomID);		
			}
		}

		@Override
		public void onLoginFailed(int errorCode) {
			if (listener != null) {
				listener.onLoginFailed(errorCode);		
			}		
		}

		@Override
		public void onQualityUpdate(String roomID, int status, double videoFPS, double videoBitrate) {
			if (listener != null) {
				listener.onQualityUpdate(roomID, status, videoFPS, videoBitrate);		
			}	
		}

		@Override
		public void onPublishPrepared(int zegoVideoQuality, boolean enableCamera, boolean enableMic) {
            // Starts the preview with the quality and camera and mic flags the manager supplies,
            // the same call setVideoConfig makes.
            StreamPushManager.getInstance().startPreview(StreamViewPush.this.getTextureView(), zegoVideoQuality, enableCamera, enableMic);
		}
			
	};

	/**
	 * The manager's roomID values arrive in the streamID and streamId parameters declared here.
	 */
	public interface PushListener {
		void onPublishFailed(int statusCode, String streamID);

		void onQualityUpdate(String streamID, int status, double videoFPS, double videoBitrate);

		void onPublishStarted(String streamId, HashMap<String,Object> info);

		void onKickedOut(int code, String streamId);

        void onDisconnected(int code, String streamId);

        void onLoginFailed(int code);
	}
}
