/*
 * Grid cell for a recommended video in search. It sizes its cover to half the screen width at a
 * 4:3 ratio and fills in the owner, title, viewer badge and game indicator from the bound Video.
 * When tapped it opens the live player or the replay screen. Views are looked up and sized once in
 * onFinishInflate, so the cell must come from a layout before bindItem runs.
 */
package com.soltarix.mktv.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.utils.DensityUtil;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.utils.NumberFormatUtils;
import com.soltarix.mktv.utils.ScreenUtil;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.util.List;

public class VideoSearchRecommendItem extends LinearLayout implements BindingContract.Bindable<Video> {
    private Video video;

    private AsyncImageView coverView;

    private TextView nameView;

    private TextView titleView;

    private ImageView gameStatusView;

    private LiveStatusView statusView;

    public VideoSearchRecommendItem(Context context) {
        super(context);
    }

    public VideoSearchRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        coverView = (AsyncImageView) ViewFinder.find(this, R.id.live_list_item_cover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // Two cells share the screen width minus a 2dp gap, and the height is width * 3 / 4 in
        // integer pixels. Example: on a 1080 px screen where 2dp is 6 px, the width is (1080 - 6)
        // / 2 = 537 and the height is 537 * 3 / 4 = 402. The cast requires the cover's parent to
        // be a RelativeLayout.
        layoutParams.width = (ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 2.0F)) / 2;
        layoutParams.height = layoutParams.width * 3 / 4;
        coverView.setLayoutParams(layoutParams);
        nameView = (TextView) ViewFinder.find(this, R.id.live_room_name);
        titleView = (TextView) ViewFinder.find(this, R.id.live_room_content);
        gameStatusView = (ImageView) ViewFinder.find(this, R.id.live_game_status);
        statusView = (LiveStatusView) ViewFinder.find(this, R.id.live_status_view);
    }

    @Override
    public void bindItem(Video data, BindingContract bindingContract,int position) {
        this.video = data;
        bindData();
    }

    @Override
    public void unbind() {
    }

    private void bindData() {
        // The loaded url is kept in the view's tag so that rebinding the same video skips
        // reloading the image. A cover that exists must have a non-null url, since equals is
        // called on it. With no cover, the old image and tag stay in place.
        if (video.getCover() != null && !video.getCover().getUrl().equals(coverView.getTag())) {
            coverView.setImageUriStr(video.getCover().getUrl());
            coverView.setTag(video.getCover().getUrl());
        }
        if (video.getOwner() != null) {
            nameView.setText(video.getOwner().getNickname());
        }
        // A null title falls back to a fixed invitation text; an empty title is shown as it is.
        titleView.setText(video.getTitle() == null ? "我正在直播，快来捧场吧" : video.getTitle());
        // Here only status 2 counts as live, with the current viewer count; every other status
        // shows the replay badge with the total views.
        if (video.getStatus() == 2) {
            statusView.setStatus(LiveStatusView.StatusType.LIVEING, NumberFormatUtils.format(video.getRealTimeViewerNum()) + "人");
        } else {
            statusView.setStatus(LiveStatusView.StatusType.PLAYBACK, NumberFormatUtils.format(video.getTotalViewersNum()) + "次");
        }
        List<String> inGames = video.getInGames();
        if (inGames == null || inGames.size() == 0) {
            gameStatusView.setVisibility(GONE);
        }else{
            gameStatusView.setVisibility(VISIBLE);
        }

        // Each bind replaces the listener, and the listener reads the video field at click time,
        // so a recycled cell always opens its latest video.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network connection only a toast appears. A live video (status 2) opens
                // the player only when its live type is "normal"; any other live type does
                // nothing. Every other status opens the replay screen by objectId and records the
                // home_replay_room analytics event.
                if (DensityUtil.isNetworkConnected(v.getContext())){
                    if (video.getStatus() == 2) {
                        if ("normal".equals(video.getLiveType())) {
                            v.getContext().startActivity(LivePlayerActivity.createIntent(v.getContext(), video));
                        }

                    } else {
                        v.getContext().startActivity(PlayBackActivity.createIntent(v.getContext(), video.getObjectId()));
                        Analytics.trackEvent("home_replay_room");

                        //统计点击回放视频的次数
                        LogUtil.info("mobclickAgent", "home_replay_room:首页-进入回放视频");
                    }
                }else {
                    ToastUtil.show(v.getContext().getResources().getString(R.string.http_not_connect));
                }

            }
        });
    }

}
