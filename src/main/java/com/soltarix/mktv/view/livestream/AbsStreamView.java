/*
 * Base RelativeLayout for live-stream views. During construction it asks the subclass for its
 * ZegoLiveRoom and layout resource, inflates that layout into itself, and finds the TextureView
 * with id textureView that subclasses render into. Room id, stream id and a playing flag are kept
 * here behind plain setters for subclasses to use.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.zego.zegoliveroom.ZegoLiveRoom;

public abstract class AbsStreamView extends RelativeLayout {

	protected String roomId = "";
	protected String streamId = null;
	protected ZegoLiveRoom liveRoom = null;
	private View layoutView;
	private boolean playView = false;
	protected TextureView textureView;
	private String[] qualities;

	/**
	 * This constructor runs init, so liveRoom, textureView and qualities are set up.
	 */
	public AbsStreamView(Context context) {
		super(context);
		init(context);
	}

	public AbsStreamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsStreamView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Runs inside the superclass constructor, so getZegoLiveRoom and getLayout execute before any
	 * subclass field initializer and must not read subclass fields.
	 */
	private void init(Context context) {
		liveRoom = getZegoLiveRoom();
		qualities = context.getResources().getStringArray(R.array.live_quality);
		LayoutInflater inflater = LayoutInflater.from(context);
		layoutView = inflater.inflate(getLayout(), this);

		textureView =  (TextureView)layoutView.findViewById(R.id.textureView);
	}

	protected abstract ZegoLiveRoom getZegoLiveRoom();

	protected abstract int getLayout();

	/**
	 * Clears only the inflated layout reference; the subclasses here call this first and then
	 * detach their own callbacks.
	 */
	protected void releaseView() {
		layoutView = null;
	}

	public void pausePlayer(){
		// Requires liveRoom, which init sets from getZegoLiveRoom.
		liveRoom.pauseModule(12);
	}

	public void resumePlayer(){
		liveRoom.resumeModule(12);
	}

	public TextureView getTextureView() {
		return textureView;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getmStreamID() {
		return streamId;
	}

	public void setmStreamID(String mStreamID) {
		this.streamId = mStreamID;
	}

	public boolean isPlayView() {
		return playView;
	}

	public void setPlayView(boolean playView) {
		this.playView = playView;
	}
}
