/*
 * Loads carousel entries through a presenter and shows them in a Banner, then routes a tap on a
 * banner image to a player, a topic page or a web page, depending on the entry's banner type.
 * Construction inflates the layout, finds the banner, attaches the touch listener, builds both
 * presenters and calls refresh. Refresh runs inside initView, before the third constructor assigns
 * carouselCallback. Loaded entries reach the banner through CarouselImageLoader. Its click
 * listener calls onBannerClick, which may hand a stream to feedPresenter, whose callback then
 * picks the activity to start. downX and moveX carry touch positions from one event to the next.
 */
package com.soltarix.mktv.home2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.ThirdTokenManager;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.home.presenter.CarouselContract;
import com.soltarix.mktv.home.presenter.CarouselPresenter;
import com.soltarix.mktv.home.presenter.FeedContract;
import com.soltarix.mktv.home.presenter.FeedPresenter;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicTabHeaderView extends LinearLayout {
    private Banner banner;
    private CarouselPresenter carouselPresenter;
    private FeedPresenter feedPresenter;
    private List<SimpleUser> users = new ArrayList<>();
    /**
     * Written only by dispatchListener: downX on ACTION_DOWN and moveX on each ACTION_MOVE, then
     * compared on ACTION_UP.
     */
    private float downX = 0F;
    private float moveX = 0F;

    /**
     * Only the three-argument constructor assigns this; the other two constructors leave it null,
     * which is why every use checks for null first.
     */
    private CarouselCallback carouselCallback = null; //轮播接口回调

    public TopicTabHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicTabHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TopicTabHeaderView(Context context, CarouselCallback carouselCallback) {
        super(context);
        initView();
        // Assigned after initView, so the refresh triggered during initView has already been
        // requested by this point.
        this.carouselCallback = carouselCallback;
    }

    private void initView() {

        inflate(getContext(), R.layout.topic_tab_header_view, this);
        banner = (Banner) ViewUtils.findView(this, R.id.convenientBanner);
        banner.setIndicatorGravity(6);
        banner.setIDispatchBannerLisener(dispatchListener);
        initPresenters();
    }

    private void initPresenters() {
        carouselPresenter = new CarouselPresenter(new CarouselContract.CarouselCallback() {
            @Override
            public void onCarouselsLoaded(List<Carousel> carousels) {
                // A null list and an empty list are treated alike: the banner is hidden and the
                // listener gets null, not the empty list.
                if (carousels == null || carousels.size() == 0) {
                    banner.setVisibility(GONE);
                    Logger.info("bannerdev","banner 0000");
                    if(carouselCallback!=null){
                        carouselCallback.onCarouselsLoaded(null);
                    }
                } else {
                    if(carouselCallback!=null){
                        carouselCallback.onCarouselsLoaded(carousels);
                    }
                    banner.setVisibility(VISIBLE);
                    // A new loader is installed on every successful load, and its click listeners
                    // capture each bound Carousel.
                    banner.setImageLoader(new CarouselImageLoader());
                    banner.setImages(carousels);
                    // With a single entry, auto-play is off; with two or more, pages advance every
                    // 2000 ms once start is called.
                    if (carousels.size() == 1) {
                        banner.isAutoPlay( false );//是否自动轮播(下标)
                    } else {
                        banner.isAutoPlay( true );//是否自动轮播(下标)
                    }
                    banner.setDelayTime(2000);
                    banner.start();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.info("bannerdev","banner showFail msg=" + msg);
                // When there is no network, a fixed network-unavailable message is shown instead
                // of the server's msg.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showError("网络不可用");
                } else {
                    ToastUtils.show(msg);
                }
            }

            // Recommendation results are not used by this header.
            @Override
            public void onRecommend(ShortVideoRecommendModel shortVideoRecommendModel) {
            }
        });
        feedPresenter = new FeedPresenter(new FeedContract.FeedCallback() {
            @Override
            public void onItemClick(FeedModel feedModel, String streamId, int anchorId) {
                // A null model starts nothing. Status 1 opens the live player. Otherwise, a
                // non-empty topic title opens the short-video player with source "banner", and an
                // empty or null title opens playback.
                if (feedModel != null) {
                    try {
                        // Each branch casts the banner's context to Activity; a failed cast or a
                        // failed start is caught and reported with the crash-tips toast.
                        if (feedModel.getStatus() == 1) {
                            ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent(banner.getContext(), streamId, anchorId));
                        } else {
                            if (feedModel.getTopicTitle() != null && !feedModel.getTopicTitle().isEmpty()) {
                                ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), streamId, anchorId, "banner", feedModel.getVideoType()));
                            } else {
                                ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent(banner.getContext(), streamId, anchorId));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showError(AppUtils.getString(R.string.crash_tips));
                    }
                }
            }

            // Feed errors are dropped, so a failed play request gives the user no feedback.
            @Override
            public void onError(int code, String msg) {

            }
        });
        // Loading starts as soon as the view is constructed; callers call refresh again to reload.
        refresh();
    }

    public void refresh() {
        carouselPresenter.load();
    }

    public class CarouselImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // The cast holds because createImageView below always returns an AsyncImageView.
            bindImage(context, path, (ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            AsyncImageView imageView = new AsyncImageView(context);
            // The default cover is shown center-cropped until the remote image arrives.
            GenericDraweeHierarchy i = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER_CROP).build();
            imageView.setHierarchy(i);
            return imageView;
        }

        /**
         * data is one element of the list passed to setImages, so it is a Carousel. The image is
         * requested at screen width by 115 dp, and the click listener is replaced on each bind.
         */
        public void bindImage(Context context, final Object data, final ImageView imageView) {
            ((AsyncImageView) imageView).loadImage(((Carousel) data).getImage_url(),
                    AppUtils.getScreenWidth(context), AppUtils.dp2px(context, 115.0F), false);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("mv_click_banner");
                    Logger.info("mobclickAgent","mv_click_banner:29s-点击banner");
                    onBannerClick((Carousel) data);
                }
            });
        }
    }

    /**
     * A null type shows a toast. Types "4", "5" and "6" are handled below, and any other type does
     * nothing.
     */
    private void onBannerClick(Carousel data) {
        if (data == null) {
            return;
        }
        String bannerType = data.getBannerType();
        if (bannerType == null) {
            Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
        } else if ("4".equals(bannerType)) {
            // Video type 1 opens the short-video player directly; any other type asks
            // feedPresenter to play the stream, which ends in onItemClick above.
            if (1 == data.getVideoType()) {
                banner.getContext().startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), data.getStreamId(), data.getAnchorId(), "banner", data.getVideoType()));
            } else {
                feedPresenter.play(data.getStreamId(), data.getAnchorId());
            }
        } else if ("5".equals(bannerType)) {//外部连接
            if (null != data) {
                openThirdLink(data.getThirdAppid(), data.getIsThird(), data.getName(), data.getLink());
            }
        } else if ("6".equals(bannerType)) {
            // Type "6" opens the topic page built from the carousel's topic fields.
            Intent intent = ShortVideoTopic2Activity.newIntent(banner.getContext(), data.getTopicId(),
                    data.getTopicTitle(), data.getTopic_intro(), data.getTopicType());
            banner.getContext().startActivity(intent);
        }
    }

    /**
     * Counts a swipe only when the finger travels more than 25 px horizontally. For example, a
     * down at x=100 and a last move at 140 give 40, which is tracked; a last move at 110 gives 10,
     * which is not.
     */
    private final Banner.IDispatchBannerLisener dispatchListener = new Banner.IDispatchBannerLisener() {
        @Override
        public void dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指滑动轮播图(移动距离超过阈值才算滑动)
                    if (Math.abs(moveX - downX) > 25) {
                        Analytics.trackEvent("mv_slide_banner");
                    }
                    break;
            }
        }
    };

    public interface CarouselCallback{
        void onCarouselsLoaded(List<Carousel> carousels); //加载到banner图片
    }


    /**
     * A token is requested only when isThird is 1 and appid is non-empty; every other case opens
     * the plain link in TreasureHtml5Activity.
     */
    private void openThirdLink(final  String appid, final int isThird, final  String name, final String link) {
        Logger.debug("bannerdev","isThird=" + isThird);
        if(isThird ==  1 && !TextUtils.isEmpty(appid)){
            //需要请求签名使用
            LoadingDialog.showDialog(banner.getContext());
            ThirdTokenManager.requestToken(appid, new ThirdTokenManager.ThirdTokenCallback<ThirdTokenBean>() {

                @Override
                public void onSuccess(ThirdTokenBean t) {
                    LoadingDialog.dismissDialog();
                    // A null bean or an empty token dismisses the dialog and opens nothing, with
                    // no message to the user.
                    if(t!=null){
                        String tok = t.getThirdToken();
                        if(!TextUtils.isEmpty(tok)){
                            String tmpLinkUrl;
                            String tmpLink = link;
                            // The token is appended as the first or as an extra query parameter.
                            // For example, "/page" becomes "/page?token=T", and "/page?a=1"
                            // becomes "/page?a=1&token=T".
                            if(tmpLink.indexOf("?")==-1){//拼接参数的话是否 没有 ? 号的情况
                                tmpLinkUrl = tmpLink+"?token=";
                                tmpLinkUrl = tmpLinkUrl+tok;
                            }else{
                                tmpLinkUrl = tmpLink+"&token=";
                                tmpLinkUrl = tmpLinkUrl+tok;
                            }
                            Logger.debug("bannerdev","tmpLinkUrl=" +tmpLink);
                            if(getContext() !=null){
                                banner.getContext().startActivity(NoJSHtml5Activity.newIntent(getContext(),name,tmpLinkUrl));
                            }

                        }
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    // The failure text from the token request is shown to the user unchanged.
                    LoadingDialog.dismissDialog();
                    ToastUtils.showError(error);
                }
            });
        }else{
            banner.getContext().startActivity(TreasureHtml5Activity.createIntent(getContext(),name,link));
        }
    }

}
