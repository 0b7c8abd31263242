/*
 * Shows a list of Carousel items as an auto-playing image banner and routes taps on each image to
 * one of three actions. setBanners stores the list and the page type, hides the inner banner when
 * the list is empty, and otherwise hands the list to the banner with CarouselImageLoader. That
 * loader draws each image and attaches a click listener. The listener logs an analytics event
 * chosen by the stored page type, then calls onBannerClick. onBannerClick dispatches by banner
 * type to openThirdLink (web page, with an optional token fetch), joinGame (a server call, then
 * MatchActivity) or openStream (a server call, then the live or playback screen).
 */
package com.soltarix.mktv.home2.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youth.banner.BannerCustom4Box;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * 首页banner视图
 */

public class HomeBannerView extends FrameLayout {

    /**
     * The inner banner widget found in the inflated layout; it is set during construction, so it
     * is non-null before any public method runs.
     */
    private BannerCustom4Box banner;
    /**
     * The list passed to the last setBanners call, kept as given and possibly null; isEmpty reads
     * it.
     */
    private List<Carousel> carousels;
    /**
     * Read when an image is tapped, not when it loads, so a later setBanners call changes the
     * event logged for images already shown.
     */
    private int pageType;

    public HomeBannerView(@NonNull Context context) {
        this(context, null);
    }

    public HomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once however the
     * view is created.
     */
    public HomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context 上下文对象
     */
    private void initView(Context context) {
        // Inflating with this view as root adds the layout's children directly to this
        // FrameLayout, which the home_banner lookup below depends on.
        LayoutInflater.from(context).inflate(R.layout.home_banner_view, this);
        banner = (BannerCustom4Box) ViewUtils.findView(this, R.id.home_banner);
        banner.setIndicatorGravity(6);
        banner.setBackgroundResource(R.color.common_bg);
    }


    /**
     * 设置banner数据
     *
     * @param carousels 轮播图数据
     */
    public void setBanners(List<Carousel> carousels, int pageType) {
        // Both fields are stored before the empty check, so an empty call still updates isEmpty
        // and the page type.
        this.pageType = pageType;
        this.carousels = carousels;
        // Null or empty hides only the inner banner and returns before any loader or start call;
        // this view itself stays visible.
        if (this.carousels == null || this.carousels.size() == 0) {
            banner.setVisibility(GONE);
            return;
        }
        banner.setVisibility(VISIBLE);
        banner.setImageLoader(new CarouselImageLoader());
        banner.setImages(this.carousels);
        // With one image auto-play is turned off so it does not loop onto itself; with two or more
        // it cycles every 5000.
        if (this.carousels.size() == 1) {
            banner.isAutoPlay(false);
        } else {
            banner.isAutoPlay(true);
        }
        banner.setDelayTime(5000);
        // start is called last, after the loader, images, auto-play flag and delay are all set.
        banner.start();
    }


    /**
     * 轮播图是否为空，没有数据
     *
     * @return 是为true,否为false
     */
    public boolean isEmpty() {
        // Uses the same null-or-empty test as setBanners, so it is true before the first
        // setBanners call and whenever the banner was hidden.
        return this.carousels == null || this.carousels.isEmpty();
    }


    /**
     * 处理轮播图点击事件
     *
     * @param carousel 轮播图bean对象
     */
    private void onBannerClick(Carousel carousel) {
        // A null item is ignored silently, while an item with no banner type shows a toast; any
        // type other than "5", "3" or "4" does nothing.
        if (carousel == null) {
            return;
        }
        String carouselType = carousel.getBannerType();
        if (carouselType == null) {
            Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 跳转h5
        if ("5".equals(carouselType)) {
            // Needs an attachment with a non-empty url; the third-party app id, the isThird flag
            // and the banner name decide in openThirdLink how the page opens.
            if (carousel.getAttachment() != null && !TextUtils.isEmpty(carousel.getAttachment().getUrl())) {
                String url;
                url = carousel.getAttachment().getUrl();
                openThirdLink(carousel.getThirdAppid(), carousel.getIsThird(), carousel.getName(), url);
            }
            //跳转赛事匹配
        } else if ("3".equals(carouselType)) {
            // Only a positive game id starts a match request.
            if (carousel.getAttachment() != null && carousel.getAttachment().gameId > 0) {
                joinGame(carousel.getAttachment().getGameId());
            }
            //跳转直播间
        } else if ("4".equals(carouselType)) {
            // Needs both a non-empty stream id and a positive anchor uid.
            if (carousel.getAttachment() != null && !TextUtils.isEmpty(carousel.getAttachment().getStreamId()) && carousel.getAttachment().getUid() > 0) {
                openStream(carousel.getAttachment().getStreamId(), carousel.getAttachment().getUid());
            }
        }
    }

    /**
     * 打开直播或回放
     *
     * @param streamId 流Id
     * @param uid      流的主播uid
     */
    public void openStream(final String streamId, final int uid) {
        // Asks the server for the anchor's video info using stream_id and anchor_id query
        // parameters; the returned status picks the screen.
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.anchorVideoInfo)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", uid);
        requestBuilder.build().getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> resultBean, String tag, int code) {
                // A null result or null data ends silently; a non-zero code is routed to
                // onFailure, which toasts only a non-empty message.
                if (resultBean != null) {
                    if (resultBean.getCode() == 0) {
                        if (resultBean.getData() != null) {
                            // Status 1 opens the live player; any other status opens playback with
                            // the same stream id and uid.
                            if (resultBean.getData().getStatus() == 1) {
                                getContext().startActivity(LivePlayerActivity.createIntent(getContext(), streamId, uid));
                            } else {
                                getContext().startActivity(PlayBackActivity.createIntent(getContext(), streamId, uid));
                            }
                        }
                    } else {
                        onFailure(code, resultBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
            }
        });
    }


    /**
     * 进入赛事匹配
     *
     * @param gameId 赛事id
     */
    private void joinGame(int gameId) {
        // Requests a match address for game_id; success needs code 0 and non-null data, which is
        // then passed to MatchActivity.
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameboxMatchingDmAddr)
                .addParam("game_id", gameId);
        requestBuilder.build().getWithQuery(new JsonCallback<ResultData<JoinGameInfo>>() {
            @Override
            public void onSuccess(ResultData<JoinGameInfo> resultBean, String tag, int code) {
                if (resultBean != null && resultBean.getData() != null && resultBean.getData() != null && resultBean.getCode() == 0) {
                    try {
                        // The cast needs an Activity context. Any exception from the cast or from
                        // startWithoutTransition is caught and only printed, so nothing opens.
                        MatchActivity.startWithoutTransition((Activity) getContext(), resultBean.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a bad code or missing data, the server message is toasted if present; a
                    // null result shows nothing.
                    if (resultBean != null && !TextUtils.isEmpty(resultBean.getMessage())) {
                        ToastUtils.showMessage(resultBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
            }
        });
    }


    /**
     * 轮播图加载器
     */
    public class CarouselImageLoader extends ImageLoader {
        /**
         * A non-static inner class, so the click listeners it creates can read pageType and call
         * onBannerClick of the enclosing view.
         */
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // path is an element of the list given to setImages, so it is a Carousel; the cast in
            // loadImage relies on that.
            loadImage(context, path, (ImageView) imageView);
        }

        /**
         * @param context   Activity / Fragment / ApplicationContext
         * @return Imageview / ImageView subclass，
         */
        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }

        /**
         * 实现加载图片的方法
         * 在此方法实现加载图片，自定义加载方式，或使用图片加载框架
         */
        public void loadImage(Context context, final Object item, ImageView imageView) {
            // FIT_XY stretches the picture to the view's bounds and ignores its aspect ratio; the
            // same drawable is passed for both resource arguments of loadRoundImage.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadRoundImage(context, ((Carousel) item).getPic(), R.drawable.default_cover_corner_15, R.drawable.default_cover_corner_15, 15, imageView);
            //设置图片点击事件
            imageView.setClickable(true);
            // A new listener is set on each bind, replacing any earlier one, so a reused ImageView
            // always opens its current item.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page type 1 logs the home event and 2 the match-page event; any other value
                    // logs nothing, but the click is still handled.
                    if (pageType == 1) {
                        EventTracker.trackEvent("home_click_banner");
                        LogUtils.logError("mobclickAgent", "home_click_banner:首页-点击banner");
                    } else if (pageType == 2) {
                        EventTracker.trackEvent("live_click_banner");
                        LogUtils.logError("mobclickAgent", "home_click_banner:赛事页-点击banner");
                    }
                    onBannerClick((Carousel) item);
                }
            });
        }

    }

    /**
     * When isThird is 1 and appId is non-empty, it shows a loading dialog, fetches a token and
     * appends it as a query parameter: "page" becomes "page?token=T" and "page?id=1" becomes
     * "page?id=1&token=T". The result opens in NoJSHtml5Activity. In every other case the raw url
     * opens in TreasureHtml5Activity with no network call.
     */
    private void openThirdLink(String appId, int isThird, final String bannerName, final String url) {
        LogUtils.logInfo("devtag", "isThird=" + isThird);
        if (isThird == 1 && !TextUtils.isEmpty(appId)) {
            LoadingDialog.showDialog(this.banner.getContext());
            ApiHelper.getThirdToken(appId, new ApiHelper.ResultCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean data) {
                    // The dialog is dismissed first in both callbacks; null data or an empty token
                    // then ends with nothing opened.
                    LoadingDialog.dismissDialog();
                    if (data != null) {
                        String token = data.getThirdToken();
                        if (!TextUtils.isEmpty(token)) {
                            String tmpLinkUrl = "";
                            if (url.indexOf("?") == -1) {
                                tmpLinkUrl = url + "?token=" + token;
                            } else {
                                tmpLinkUrl = url + "&token=" + token;
                            }
                            LogUtils.logInfo("devtag", "tmpLinkUrl=" + url);
                            if (getContext() != null) {
                                HomeBannerView.this.banner.getContext().startActivity(NoJSHtml5Activity.newIntent(getContext(), bannerName, tmpLinkUrl));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    LoadingDialog.dismissDialog();
                    ToastUtils.showMessage(message);
                }
            });
        } else {
            this.banner.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), bannerName, url));
        }
    }
}
