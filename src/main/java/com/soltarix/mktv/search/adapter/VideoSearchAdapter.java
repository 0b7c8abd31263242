/*
 * Binds each video feed to a row with cover, viewer count, game mark, highlighted title and the
 * owner's nickname, and makes the row open a player. Status 1 is treated as live: the bottom bar
 * shows, the realtime viewer count is used, and a tap opens the live player with the whole feed.
 * Any other status shows the total viewer count and opens playback by stream id and owner uid. The
 * context stored during binding is the one the tap handler uses to start those activities.
 */
package com.soltarix.mktv.search.adapter;

import android.net.Uri;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.KeywordTextView;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class VideoSearchAdapter extends SingleLayoutAdapter<FeedModel> {

    /**
     * Taken from the cover view at each bind so the click handler can start activities.
     */
    private Context context;
    private String keyword;

    public VideoSearchAdapter(List<FeedModel> mData, int item_layout_id) {
        super(mData, item_layout_id);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public void convert(CommonViewHolder holder, final FeedModel feed) {
        ImageView img = (ImageView) holder.getView(R.id.img_video);
        LiveStatusView liveStatusView = (LiveStatusView) holder.getView(R.id.live_status_view);
        ImageView gameStatus = (ImageView) holder.getView(R.id.live_game_status);
        KeywordTextView liveRoomTitle = (KeywordTextView) holder.getView(R.id.live_room_name);
        TextView liveRoomName = (TextView) holder.getView(R.id.live_room_content);
        RelativeLayout bottomLayout = (RelativeLayout) holder.getView(R.id.rl_broadcasting);
        WebpAnimView liveIcon = (WebpAnimView) holder.getView(R.id.live_mark_icon_room);
        Uri url = ResourceUris.getResourceUri(R.drawable.home_live_mark_icon);
        liveIcon.setWebpAnimUri(url);

        //set img
        context = img.getContext();
        // A non-null cover that differs from the view's tag is loaded; every other case, including
        // a null cover, loads the default cover drawable.
        if (feed.getCover() != null && !feed.getCover().equals(img.getTag())) {
            ImageUtils.loadImage(img.getContext(), feed.getCover(), img);
        }else{
            ImageUtils.loadResource(img.getContext(), R.drawable.default_cover,img);
        }

        //set liveStatusView
        if (feed.getStatus() == 1){
            bottomLayout.setVisibility(View.VISIBLE);
            liveStatusView.setStatus(LiveStatusView.LiveStatus.LIVEING, NumberFormatUtil.formatWan(feed.getRealtimeViewerNum()));
        }else{
            bottomLayout.setVisibility(View.GONE);
            liveStatusView.setStatus(LiveStatusView.LiveStatus.PLAYBACK, NumberFormatUtil.formatWan(feed.getTotalViewerNum()));
        }

        //set showStatus
        List<String> games = feed.getGame();
        // The game mark shows only when the feed lists at least one game.
        if (games == null || games.size() == 0) {
            gameStatus.setVisibility(View.GONE);
        } else {
            gameStatus.setVisibility(View.VISIBLE);
        }

        //set roomTitle
        liveRoomTitle.highlightKeyword(feed.getTitle(), keyword, Color.parseColor("#ff4160"));

        //set roomName
        if(feed.getUser() != null){
            liveRoomName.setText(feed.getUser().getNick());
        } else {
            liveRoomName.setText("");
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (feed != null) {
                        if (feed.getStatus() == 1) {
                            context.startActivity(LivePlayerActivity.createIntent(context, feed));
                        } else {
                            // Playback needs the owner's uid, so a non-live feed without a user
                            // does nothing on tap.
                            if (feed.getUser() != null) {
                                context.startActivity(PlayBackActivity.createIntent(context, feed.getStreamId(), feed.getUser().getUid()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });



    }


}
