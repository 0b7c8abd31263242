/*
 * Renders live-video sections, each with a title, a "more" link and a nested two-column grid of
 * FeedModel items. For each section bindItem builds a fresh LiveVideoAdapter over that section's
 * list and forwards a tapped item to the LiveClickListener. Taps on "more" go through the base
 * adapter's child-click mechanism instead. LiveVideoAdapter binds each item's cover, user nick,
 * live badge, viewer count and title.
 */
package com.soltarix.mktv.home2.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <p>首页直播</p>
 */
public class HomeLiveAdapter extends BaseMultiItemQuickAdapter<LiveCategoryMultiEntry, BaseViewHolder> {
    public interface LiveClickListener {
        void onVideoClick(FeedModel model);
    }

    /**
     * While null, video taps are ignored.
     */
    private LiveClickListener clickListener;

    public HomeLiveAdapter(List<LiveCategoryMultiEntry> data) {
        super(data);
        // Maps item type 0 to the section layout; it is the only type registered here.
        addItemType(0, R.layout.item_live_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveCategoryMultiEntry item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final LiveCategoryMultiEntry bean) {
        TextView liveTitleTv = helper.getView(R.id.item_live_video_title_tv);
        TextView liveMoreTv = helper.getView(R.id.item_live_video_more_tv);
        // An empty list clears the title and the grid and hides "more". The "more" click
        // below is registered in either case.
        if (null != bean.getData() && !bean.getData().isEmpty()) {
            // Captured by the click listener, so a tapped position indexes the same list the inner
            // adapter was built from.
            final List<FeedModel> liveList = bean.getData();

            liveMoreTv.setVisibility(View.VISIBLE);
            liveTitleTv.setText(TextUtils.isEmpty(bean.getDisplayName()) ? "" : bean.getDisplayName());

            RecyclerView moduleRecyclerView = helper.getView(R.id.item_live_video_rv);
            moduleRecyclerView.setHasFixedSize(true);
            moduleRecyclerView.setNestedScrollingEnabled(false);

            // A new two-span layout manager and a new inner adapter are created on every bind of
            // the section.
            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManagerWrapper(moduleRecyclerView.getContext(), 2);
            ((GridLayoutManagerWrapper) gridLayoutManager).setAutoMeasureEnabled(true);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);

            LiveVideoAdapter adapter = new LiveVideoAdapter(liveList);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (null != clickListener) {
                        clickListener.onVideoClick(liveList.get(position));
                    }
                }
            });
            moduleRecyclerView.setAdapter(adapter);
        } else {
            liveMoreTv.setVisibility(View.GONE);
            liveTitleTv.setText("");
            ((RecyclerView) helper.getView(R.id.item_live_video_rv)).setAdapter(null);
        }
        // Registered through the holder, so the outer adapter's child-click listener receives it;
        // this runs for empty sections too, where the view is hidden.
        helper.addOnClickListener(R.id.item_live_video_more_tv);
    }

    public void setLiveClickListener(LiveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Non-static inner class, so it can reach the outer adapter's members.
     */
    private class LiveVideoAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {
        public LiveVideoAdapter(@Nullable List<FeedModel> data) {
            super(R.layout.item_live_video_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedModel item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, FeedModel bean) {
            ImageView imageIv = helper.getView(R.id.item_live_video_image_iv);
            TextView smallTitleTv = helper.getView(R.id.item_live_video_small_title_tv);
            TextView viewerCountTv = helper.getView(R.id.item_live_video_viewer_count_tv);
            TextView bigTitleTv = helper.getView(R.id.item_live_video_big_title_tv);
            LinearLayout livingLy = helper.getView(R.id.item_live_video_living_ly);
            WebpAnimView aniView = helper.getView(R.id.item_live_ani);

            // Loads with the application context rather than the item view's context.
            ImageUtils.loadImage(App.getContext(), bean.getCover(),
                    R.drawable.live_default_icon, R.drawable.live_default_icon, imageIv);

            // With no user, the nick text is cleared.
            if (null != bean.getUser()) {
                FeedModel.UserBean userBean = bean.getUser();
                smallTitleTv.setText(TextUtils.isEmpty(userBean.getNick()) ? "" : userBean.getNick());
            } else {
                smallTitleTv.setText("");
            }
            // Only status 1 shows the living badge and starts its animation; any other value just
            // hides the badge.
            if (bean.getStatus() == 1) {
                aniView.setWebpAnimUri(ResourceUris.fromResId(R.drawable.live));
                livingLy.setVisibility(View.VISIBLE);
            } else {
                livingLy.setVisibility(View.GONE);
            }

            // The raw viewer count is shown without any formatting.
            viewerCountTv.setText(String.valueOf(bean.getTotalViewerNum()));
            bigTitleTv.setText(bean.getTitle());
        }
    }
}
