/*
 * Search result row that shows a video's cover, a live or replay badge with a count, the owner's
 * name, the title and an indicator for whether the video lists any games. bindItem stores the
 * Video and copies its fields into the child views cached at inflation; unbind does nothing.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.utils.NumberFormatUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.util.List;

/**
 * Search result row. Child views are looked up in onFinishInflate, so this view must come from a
 * layout and bindItem() must run only after inflation.
 */
public class VideoSearchItem extends LinearLayout implements BindingContract.Bindable<Video> {
    private Video video;

    private AsyncImageView coverView;

    private LiveStatusView statusView;

    private TextView nameView;

    private TextView titleView;

    private ImageView gameStatusView;

    public VideoSearchItem(Context context) {
        super(context);
    }

    public VideoSearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        coverView = (AsyncImageView) ViewFinder.find(this, R.id.img_video);
        statusView = (LiveStatusView) ViewFinder.find(this, R.id.live_status_view);
        nameView = (TextView) ViewFinder.find(this, R.id.live_room_name);
        titleView = (TextView) ViewFinder.find(this, R.id.live_room_content);
        gameStatusView = (ImageView) ViewFinder.find(this, R.id.live_game_status);
    }

    /**
     * Needs a non-null Video, because bindData dereferences it without a check.
     */
    @Override
    public void bindItem(Video data, BindingContract bindingContract,int position) {
        this.video = data;
        bindData();
    }

    @Override
    public void unbind() {
    }

    /**
     * The cover image is set only when a cover exists with a non-empty url; otherwise the view
     * keeps whatever image it last showed.
     */
    private void bindData() {
        if (video.getCover() != null) {
            String url = video.getCover().getUrl();
            if (!TextUtils.isEmpty(url)) {
                coverView.setImageUriStr(url);
            }
        }
        // Status 4 shows the replay badge with the total view count and the 次 suffix; any other
        // status shows the live badge with the current viewer count and 人.
        if (video.getStatus() == 4) {
            statusView.setStatus(LiveStatusView.StatusType.PLAYBACK, NumberFormatUtils.format(video.getTotalViewersNum()) + "次");
        }else {
            statusView.setStatus(LiveStatusView.StatusType.LIVEING, NumberFormatUtils.format(video.getRealTimeViewerNum()) + "人");
        }
        if (video.getOwner() != null) {
            // Concatenating with "" means a null nickname is displayed as the text "null".
            nameView.setText(video.getOwner().getNickname() + "");
        }
        List<String> inGames = video.getInGames();
        // The game indicator shows only when inGames has at least one entry; null and empty lists
        // both hide it.
        if (inGames == null || inGames.size() == 0) {
            gameStatusView.setVisibility(GONE);
        }else{
            gameStatusView.setVisibility(VISIBLE);
        }
        titleView.setText(video.getTitle() + "");
    }

}
