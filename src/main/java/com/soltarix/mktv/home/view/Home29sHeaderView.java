/*
 * Builds a home-feed header from a layout holding an image carousel and a horizontal row of
 * recommended users, and starts loading both as soon as the view is constructed. The call path is
 * constructor, then initViews, then initPresenters, which ends in refresh(). The carousel
 * presenter's callbacks then fill the banner through CarouselImageLoader and fill the user row
 * through CreativeUserAdapter. A tap on a carousel page goes through openCarousel. That either
 * starts a screen directly or asks FeedPresenter for a feed, whose callback picks a live, playback
 * or short-video player. Swipe detection shares downX and upX between the banner touch listener's
 * calls.
 */
package com.soltarix.mktv.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.home.presenter.CarouselContract;
import com.soltarix.mktv.home.presenter.CarouselPresenter;
import com.soltarix.mktv.home.presenter.FeedContract;
import com.soltarix.mktv.home.presenter.FeedPresenter;
import com.soltarix.mktv.home.adapter.CreativeUserAdapter;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopicActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.helper.LayoutHelper;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Home29sHeaderView extends LinearLayout {
    private Banner banner;

    private CarouselPresenter bannerPresenter;
    private FeedPresenter feedPresenter;

    /**
     * Horizontal touch positions on the banner, written only by bannerTouchListener. downX is set
     * on press, and upX tracks the latest move and the release.
     */
    private float downX;
    private float upX;

    private TextView creativeUserTitle;
    private RecyclerView creativeUserRecyclerView;
    private LinearLayout creativeUserLayout;
    private CreativeUserAdapter userAdapter;
    private LayoutHelper userLayoutHelper;

    /**
     * The list handed to the adapter at construction. onRecommendUsersLoaded replaces it with the
     * model's list and passes that list to the adapter.
     */
    private List<SimpleUser> users = new ArrayList<>();

    /**
     * Each constructor resets the swipe positions and runs initViews. The view therefore finds its
     * children and starts its first network load whether it is built in code or inflated from XML.
     */
    public Home29sHeaderView(Context context) {
        super(context);
        this.downX = 0.0f;
        this.upX = 0.0f;
        initViews();
    }

    public Home29sHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.downX = 0.0f;
        this.upX = 0.0f;
        initViews();
    }

    public Home29sHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.downX = 0.0f;
        this.upX = 0.0f;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout's children directly to it, so
        // the lookups below search those children.
        View.inflate(getContext(), R.layout.home_29s_header_view, this);
        banner = (Banner) ViewUtils.findView(this, R.id.convenientBanner);
        banner.setIndicatorGravity(6);
        banner.setIDispatchBannerLisener(bannerTouchListener);

        creativeUserTitle = (TextView) ViewUtils.findView(this, R.id.tv_creative_user_title);
        creativeUserLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_creative_user_view);
        creativeUserRecyclerView = (RecyclerView) findViewById(R.id.creative_user_recycler_view);
        // The analytics event fires only when the state turns to SCROLL_STATE_DRAGGING, so it
        // counts each drag by the user once. Flings settling and scrolls made by code do not
        // count.
        creativeUserRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Analytics.onEvent("mv_slide_anchor");
                }
            }
        });
        userAdapter = new CreativeUserAdapter(users, R.layout.creative_show_user_item_view);
        // The builder gives the recycler a horizontal linear layout and binds userAdapter to it.
        // The null check means the setup is built only once per view.
        if (userLayoutHelper == null) {
            userLayoutHelper = new LayoutHelper.Builder().setLayoutType(LayoutHelper.LayoutHelperType.LinearLayout).setOrientation(LinearLayout.HORIZONTAL).build().attachTo(creativeUserRecyclerView).setAdapter(userAdapter);
        }

        // This has to come after the lookups above, because refresh() at its end leads to
        // callbacks that touch banner, creativeUserLayout and userAdapter.
        initPresenters();

    }

    // Reports a banner swipe when the finger travelled more than 25px horizontally
    private final Banner.IDispatchBannerLisener bannerTouchListener = new Banner.IDispatchBannerLisener() {
        public void dispatchTouchEvent(MotionEvent ev) {
            // The codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Only x is compared,
            // so vertical motion is ignored. For example, down at 100 and up at 130 gives 30,
            // which is over 25, so the event is reported. Up at 120 gives 20, which reports
            // nothing.
            switch (ev.getAction()) {
                case 0:
                    Home29sHeaderView.this.downX = ev.getX();
                    break;
                case 1:
                    Home29sHeaderView.this.upX = ev.getX();
                    if (Math.abs(Home29sHeaderView.this.upX - Home29sHeaderView.this.downX) > 25.0f) {
                        Analytics.onEvent("mv_slide_banner");
                        return;
                    }
                    return;
                case 2:
                    Home29sHeaderView.this.upX = ev.getX();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Both presenters are built before refresh(), so feedPresenter already exists by the time a
     * banner can be tapped.
     */
    private void initPresenters() {
        bannerPresenter = new CarouselPresenter(new CarouselContract.CarouselCallback() {
            @Override
            public void onCarouselsLoaded(List<Carousel> carousel) {
                // A null or empty list hides the banner. Otherwise a single image has auto-play
                // turned off, and more than one image cycles every 5000 ms. start() runs last so
                // it applies all the settings above.
                if (!(carousel == null || carousel.size() == 0)) {
                    banner.setVisibility(VISIBLE);
                    banner.setImageLoader(new CarouselImageLoader());
                    banner.setImages(carousel);
                    if (carousel.size() == 1) {
                        banner.isAutoPlay(false);
                    } else {
                        banner.isAutoPlay(true);
                    }
                    banner.setDelayTime(5000);
                    banner.start();
                } else {
                    banner.setVisibility(GONE);
                    Logger.debug("devtag", "banner 0000");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.debug("devtag", "banner showFail msg=" + message);
                // A failure shows a fixed network tip when the network is down, and shows the
                // presenter's message otherwise.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showTip("网络不可用");
                } else {
                    ToastUtils.showText(message);
                }
            }

            @Override
            public void onRecommendUsersLoaded(ShortVideoRecommendModel model) {
                // The user row is shown only when the model and its user list are both present and
                // the list is non-empty. Any other result hides the whole row, title included.
                if (model != null && model.getUserData() != null && model.getUserData().size() != 0) {
                    creativeUserLayout.setVisibility(View.VISIBLE);

                    users = model.getUserData();
                    creativeUserTitle.setText(model.getTitle());
                    userAdapter.setData(users);
                } else {
                    creativeUserLayout.setVisibility(View.GONE);
                }
            }
        });

        feedPresenter = new FeedPresenter(new FeedContract.FeedCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onFeedLoaded(FeedModel feed, String anchorId, int programId) {
                // Status 1 opens the live player. Any other status opens playback when the topic
                // title is null or empty, and otherwise opens the short-video player with source
                // "banner" and the feed's video type. The banner's context must be an Activity for
                // these casts to succeed.
                if (feed != null) {
                    if (feed.getStatus() == 1) {
                        ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent
                                (banner.getContext(), anchorId, programId));
                    }else {
                        if (feed.getTopicTitle() == null || feed.getTopicTitle().isEmpty()) {
                            ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent
                                    (banner.getContext(), anchorId, programId));
                        }else {
                            ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.
                                    createIntent(banner.getContext(), anchorId, programId, "banner", feed.getVideoType()));
                        }

                    }
                }
            }
        });
        refresh();
    }

    /**
     * Requests both the carousel and the recommended users again. The callbacks above replace the
     * banner images and the user list with whatever comes back.
     */
    public void refresh() {
        bannerPresenter.loadBanners();
        bannerPresenter.loadRecommendUsers();
    }

    /**
     * A null carousel is ignored, and a null type shows a toast. Type "4" with video type 1 opens
     * the short-video player at once. Any other "4" goes through feedPresenter.loadFeed, and the
     * screen opens later in onFeedLoaded. Type "5" opens a web page using the carousel's name and
     * link, and "6" opens a topic screen. Any other type does nothing.
     */
    private void openCarousel(Carousel carousel) {
        if (carousel != null) {
            String bannerType = carousel.getBannerType();
            if (bannerType == null) {
                Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
            } else if ("4".equals(bannerType)) {
                if (carousel.getVideoType() == 1) {
                    ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), carousel.getStreamId(), carousel.getAnchorId(), "banner", carousel.getVideoType()));
                } else {
                    feedPresenter.loadFeed(carousel.getStreamId(), carousel.getAnchorId());
                }
            } else if ("5".equals(bannerType)) {
                ((Activity) banner.getContext()).startActivity(TreasureHtml5Activity.createIntent(banner.getContext(), carousel.getName(), carousel.getLink()));
            } else if ("6".equals(bannerType)) {
                ((Activity) banner.getContext()).startActivity(ShortVideoTopicActivity.createIntent(banner.getContext(), carousel.getTopicId(), carousel.getTopicTitle(), carousel.getTopicType()));
            }
        }
    }

    /**
     * The banner calls createImageView to make each page's view and displayImage to bind a
     * Carousel item to it. Each item passed in must therefore be a Carousel.
     */
    public class CarouselImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object bean, View imageView) {
            bindImage(context, bean, (ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            AsyncImageView imageView = new AsyncImageView(context);
            // The default cover is shown, center-cropped, until the remote image arrives.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER_CROP).build());
            return imageView;
        }

        public void bindImage(Context context, final Object bean, ImageView imageView) {
            ((AsyncImageView) imageView).loadImage(((Carousel) bean).getImage_url(), AppUtils.getScreenWidth(context), AppUtils.dp2px(context, 115.0f), false);
            // The listener captures this page's Carousel, so each page opens its own entry and
            // records the click before opening it.
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Analytics.onEvent("mv_click_banner");
                    Logger.debug("mobclickAgent", "mv_click_banner:29s-点击banner");
                    Home29sHeaderView.this.openCarousel((Carousel) bean);
                }
            });
        }
    }
}
