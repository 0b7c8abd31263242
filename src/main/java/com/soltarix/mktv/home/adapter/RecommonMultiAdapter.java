/*
 * Binds home-page category entries as one of three row kinds, chosen from each entry's type
 * string. replaceData sets the kinds before the base adapter sees the data: "hot" becomes 1,
 * "week_star" becomes 3 and anything else 2. Entries added by other routes keep whatever item type
 * they already carry. Hot rows show an optional featured feed above a two-column grid, week-star
 * rows a horizontal list, and other rows a two-column grid with a "more" link. Every bind builds a
 * fresh child adapter, while view tags stop decorations and scroll listeners from piling up on
 * reused nested RecyclerViews.
 */
package com.soltarix.mktv.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.home2.LiveListActivity;
import com.soltarix.mktv.home2.adapter.CategoryCommonAdapterNew;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.ranking.RankNavigator;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.decoration.GridItemDecoration;
import com.soltarix.mktv.view.recyclerview.helper.LayoutHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommonMultiAdapter extends BaseMultiItemQuickAdapter<LiveCategoryMultiEntry, BaseViewHolder> {

    private static final String TAG = RecommonMultiAdapter.class.getSimpleName();

    /**
     * Width in pixels of the hot row's featured cover; the height is derived from it on every
     * bind.
     */
    private int coverWidth;
    /**
     * One field is shared by all rows. It holds the first feed of the last odd-sized hot list
     * bound.
     */
    private FeedModel hotFeed;

    protected RecommonMultiAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveCategoryMultiEntry item) {
        bindCategory(helper, item);
    }

    private void setItemTypes(List<LiveCategoryMultiEntry> data) {
        // A null list is skipped, leaving nothing to type.
        if (data != null) {
            for (LiveCategoryMultiEntry entry : data) {
                if ("hot".equals(entry.getType())) {
                    entry.setItemType(1);
                } else if ("week_star".equals(entry.getType())) {
                    entry.setItemType(3);
                } else {
                    entry.setItemType(2);
                }
            }
        }
    }

    @Override
    public void replaceData(@NonNull Collection<? extends LiveCategoryMultiEntry> data) {
        // The cast means callers must pass a List; any other Collection throws ClassCastException
        // before the base adapter is reached.
        setItemTypes((java.util.List<LiveCategoryMultiEntry>) data);
        super.replaceData(data);
    }

    /**
     * Dispatches on the item type set by setItemTypes. Each branch first sets its own visibility,
     * because a reused holder may still carry an earlier entry's state.
     */
    protected void bindCategory(BaseViewHolder holder, final LiveCategoryMultiEntry category) {
        if (category.getItemType() == 1) {
            holder.setText(R.id.category_name, category.getDisplayName());
            ImageView categoryIcon = holder.getView(R.id.category_icon);
            ImageUtils.load(holder.itemView.getContext(), category.getIcon(), categoryIcon);

            LiveStatusView liveStatusView = holder.getView(R.id.live_status_view);
            ImageView videoCover = holder.getView(R.id.video_cover);

            ViewGroup.LayoutParams layoutParams = videoCover.getLayoutParams();
            layoutParams.width = coverWidth;
            // Keeps roughly a 16:9 shape: a width of 356 gives a height of 356 / 1.78 = 200.
            layoutParams.height = (int) (coverWidth / 1.78);

            videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 没网络就直接提示,不跳转到直播间或录播界面
                    if (!AppUtils.getNetWorkInfo()) {
                        ToastUtils.showToast(AppUtils.getString(R.string.http_not_connect));
                    } else {
                        // The featured feed is worked out again from the entry at click time,
                        // using the same odd-size rule as the binding below, instead of reading
                        // the shared field.
                        List<FeedModel> feeds = category.getData();
                        FeedModel hotFeed = feeds != null && feeds.size() % 2 == 1 ? feeds.get(0) : null;
                        if (hotFeed != null) {
                            try {
                                // Status 1 opens the live room only when the live type is also 1;
                                // other live types do nothing on tap.
                                if (hotFeed.getStatus() == 1) {
                                    if (hotFeed.getLiveType() == 1) {
                                        v.getContext().startActivity(LivePlayerActivity.createIntent(v.getContext(), hotFeed));
                                        Analytics.onEvent("home_live_room");
                                    }
                                } else {

                                    // Any other status opens playback, but only when the feed has
                                    // a user whose id can be passed.
                                    if (hotFeed.getUser() != null) {
                                        v.getContext().startActivity(PlayBackActivity.createIntent(v.getContext(), hotFeed.getStreamId(), hotFeed.getUser().getUid()));
                                        Analytics.onEvent("home_replay_room");
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while starting either screen is logged and shown as a
                                // generic error toast instead of propagating.
                                e.printStackTrace();
                                ToastUtils.showMessage(AppUtils.getString(R.string.crash_tips));
                            }
                        }
                    }
                }
            });

            List<FeedModel> list = category.getData();
            if (list != null && list.size() > 0) {
                // Shows every direct child again, undoing the GONE an earlier empty entry may have
                // left on this reused holder.
                ViewGroup mLlViewPager = (ViewGroup) holder.itemView;
                for (int i = 0; i < mLlViewPager.getChildCount(); i++) {
                    mLlViewPager.getChildAt(i).setVisibility(View.VISIBLE);
                }

                if (list != null && list.size() > 0) {
                    //如果为奇数,第一项显示热门直播
                    if (list.size() % 2 == 1) {
                        // Written to the adapter-wide field, so it ends up holding the featured
                        // feed of whichever hot row was bound last.
                        hotFeed = list.get(0);

                        if (hotFeed.getUser() != null) {
                            holder.setText(R.id.live_hot_name, hotFeed.getUser().getNick());
                        }

                        ImageUtils.load(holder.itemView.getContext(), hotFeed.getCover(), videoCover);
                        holder.setText(R.id.live_hot_title, hotFeed.getTitle());
                        // A live feed (status 1) shows its realtime viewer count and any other
                        // shows its total count. Both use the same live status style and text
                        // format.
                        if (hotFeed.getStatus() == 1) {
                            int totalView = hotFeed.getRealtimeViewerNum();
                            liveStatusView.setStatus(LiveStatusView.Status.LIVEING,
                                    String.format(liveStatusView.getContext().getString(R.string.live_online_nums),
                                            NumberFormatUtil.formatNumber(totalView)));
                        } else {
                            int totalView = hotFeed.getTotalViewerNum();
                            liveStatusView.setStatus(LiveStatusView.Status.LIVEING,
                                    String.format(liveStatusView.getContext().getString(R.string.live_online_nums),
                                            NumberFormatUtil.formatNumber(totalView)));
                        }

                        List<String> game = hotFeed.getGame();
                        ImageView liveGameStatus = holder.getView(R.id.live_game_status);
                        // The game marker is shown only when the feed lists at least one game.
                        if (game == null || game.size() == 0) {
                            liveGameStatus.setVisibility(View.GONE);
                        } else {
                            liveGameStatus.setVisibility(View.VISIBLE);
                        }

                        // The grid takes the feeds after the featured one as a subList view of the
                        // entry's list; a single feed leaves an empty grid. Example: 5 feeds give
                        // a featured feed 0 and a grid of feeds 1 to 4.
                        if (list.size() >= 2) {
                            list = list.subList(1, list.size());
                        } else {
                            list = new ArrayList<>();
                        }
                    } else {
                        //如果为偶数,隐藏热门直播项
                        TextView liveHotTitle = holder.getView(R.id.live_hot_title);
                        RelativeLayout rrlyVideoLayout = holder.getView(R.id.rrly_video_layout);
                        // An even-sized list has no featured feed, so its cover block and title
                        // are hidden and every feed goes to the grid.
                        rrlyVideoLayout.setVisibility(View.GONE);
                        liveHotTitle.setVisibility(View.GONE);

                    }
                    //如果为奇数,隐藏第一个Item
                    List gridSource = list;
                    if (list != null && list.size() % 2 == 1) {
                        gridSource = list.subList(1, list.size());
                    }

                    RecyclerView recyclerView = holder.getView(R.id.rmGridView);
                    recyclerView.setFocusable(false);
                    recyclerView.setFocusableInTouchMode(false);
                    // A new child adapter is built on every bind, labelled "hot" for this row
                    // kind.
                    CategoryCommonAdapterNew gridAdapter = new CategoryCommonAdapterNew(gridSource, "hot");
                    recyclerView.setLayoutManager(new GridLayoutManagerWrapper(recyclerView.getContext(), 2));

                    // The default tag marks a grid that already has its decoration, so reusing the
                    // holder does not stack more spacing.
                    if (!"decoration".equals(recyclerView.getTag())) {
                        recyclerView.addItemDecoration(new GridItemDecoration(recyclerView.getContext()));
                        recyclerView.setTag("decoration");
                    }

                    recyclerView.setAdapter(gridAdapter);
                }
            } else {
                // An empty or missing list hides every direct child, collapsing the row's content
                // while the row itself stays in the list.
                ViewGroup mLlViewPager = (ViewGroup) holder.itemView;
                for (int i = 0; i < mLlViewPager.getChildCount(); i++) {
                    mLlViewPager.getChildAt(i).setVisibility(View.GONE);
                }
            }

        } else if (category.getItemType() == 3) {

            ImageView categoryIcon = holder.getView(R.id.category_icon);
            ImageUtils.load(holder.itemView.getContext(), category.getIcon(), categoryIcon);

            holder.setOnClickListener(R.id.category_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ranking opens only for a logged-in user, because that user's id is
                    // passed along as a string.
                    if (LoginManager.getCurrentUser() != null) {
                        //跳转至本周之星榜单
                        Analytics.onEvent("home_click_weekstar");
                        RankNavigator.getInstance().openWeekStar(v.getContext(), "" + LoginManager.getCurrentUser().getUid());
                    }
                }
            });

            // The week-star list is rebuilt from the entry's data on every bind.
            WeekStarAdapter commonAdapter = new WeekStarAdapter(category.getData(), R.layout.week_star_item_view);
            RecyclerView weekStarRecyclerView = holder.getView(R.id.week_star_recycler_view);
            weekStarRecyclerView.setFocusable(false);
            weekStarRecyclerView.setFocusableInTouchMode(false);

            // A tag keyed by the view's own id marks that the drag listener is already attached,
            // so each reused holder logs one event per drag rather than one per past bind.
            if (weekStarRecyclerView.getTag(R.id.week_star_recycler_view) == null) {
                weekStarRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        //在首页滑动本周之星的时候
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            Analytics.onEvent("mv_slide_anchor");
                        }
                    }
                });
                weekStarRecyclerView.setTag(R.id.week_star_recycler_view, Boolean.TRUE);
            }

            // Attaches a horizontal linear layout and the new adapter each time this row binds.
            new LayoutHelper.Builder()
                    .setType(LayoutHelper.LayoutHelperType.LinearLayout).setOrientation(LinearLayoutManager.HORIZONTAL).build()
                    .attachTo(weekStarRecyclerView)
                    .setAdapter(commonAdapter);

        } else {
            //剩余部分
            ImageView categoryIcon = holder.getView(R.id.category_icon);
            ImageUtils.load(holder.itemView.getContext(), category.getIcon(), categoryIcon);
            List<FeedModel> categoryFeeds = category.getData();

            //处理数据为奇数的情况
            if (categoryFeeds != null && categoryFeeds.size() % 2 == 1) {
                // Removes the last feed from the entry's own list, so 5 feeds become 4 and fill
                // two full rows. Because the list is changed in place, binding the same entry
                // again removes nothing more.
                categoryFeeds.remove(categoryFeeds.size() - 1);
            }

            if (categoryFeeds != null && categoryFeeds.size() > 0) {
                ViewGroup mLlViewPager = (ViewGroup) holder.itemView;
                for (int i = 0; i < mLlViewPager.getChildCount(); i++) {
                    mLlViewPager.getChildAt(i).setVisibility(View.VISIBLE);
                }

                for (FeedModel feed : categoryFeeds) {
                    // Stamps each feed with the entry's type before it reaches the grid adapter.
                    feed.setCategoryType(category.getType());
                }

                holder.setText(R.id.category_name, category.getDisplayName());
                holder.setOnClickListener(R.id.category_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only chess, poker and beauty log a specific event; every type still
                        // opens the full list.
                        if (category.getType().equals("chess"))
                            Analytics.onEvent("tv_more_chess");
                        else if (category.getType().equals("poker"))
                            Analytics.onEvent("tv_more_poker");
                        else if (category.getType().equals("beauty"))
                            Analytics.onEvent("tv_more_beauty");

                        v.getContext().startActivity(LiveListActivity.createIntent(v.getContext(), category.getType(), category.getDisplayName()));
                    }
                });

                RecyclerView recyclerView = holder.getView(R.id.rmGridView);

                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.setLayoutManager(new GridLayoutManagerWrapper(recyclerView.getContext(), 2));
                // Shares the default-tag guard with the hot row, since both row kinds use the same
                // grid id.
                if (!"decoration".equals(recyclerView.getTag())) {
                    recyclerView.addItemDecoration(new GridItemDecoration(recyclerView.getContext()));
                    recyclerView.setTag("decoration");
                }
                // The grid gets the trimmed list and the entry's type, and a new adapter is built
                // on every bind.
                CategoryCommonAdapterNew adapter = new CategoryCommonAdapterNew(categoryFeeds, category.getType());
                recyclerView.setAdapter(adapter);
            } else {
                ViewGroup mLlViewPager = (ViewGroup) holder.itemView;
                // An empty or missing list, including one emptied by the odd-size trim, hides
                // every direct child of the row.
                for (int i = 0; i < mLlViewPager.getChildCount(); i++) {
                    mLlViewPager.getChildAt(i).setVisibility(View.GONE);
                }
            }

        }
    }


}
