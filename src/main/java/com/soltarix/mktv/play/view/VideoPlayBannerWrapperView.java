/*
 * Hosts a VideoPlayBannerView and feeds it carousel items, opening a web page when an item is
 * tapped. setCarousels gives the banner a loader, the data, autoplay and a 5000 ms interval and
 * starts it, or hides the banner when there are no items. The image loader binds each page to its
 * Carousel and routes taps to onBannerClick, which acts only on banner type "5" with a non-empty
 * attachment URL. Third-party items first fetch a token and append it to the URL; other items open
 * directly.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class VideoPlayBannerWrapperView extends FrameLayout {
    private VideoPlayBannerView bannerView;
    private int position;
    private List<Carousel> carousels;

    public VideoPlayBannerWrapperView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayBannerWrapperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayBannerWrapperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_play_banner_view, this);
        bannerView = (VideoPlayBannerView) ViewUtils.findView(this, R.id.banner);
        // 7: indicator on the right
        bannerView.setIndicatorGravity(7);
    }

    public VideoPlayBannerView getBannerView() {
        return bannerView;
    }

    public void setCarousels(List<Carousel> carousels, int position) {
        this.position = position;
        this.carousels = carousels;
        // 设置轮播
        if (this.carousels != null && this.carousels.size() != 0) {
            bannerView.setVisibility(VISIBLE);
            // A new loader is set on each call, and start() then rebuilds every page with it.
            bannerView.setImageLoader(new BannerImageLoader());
            bannerView.setData(this.carousels);
            // Autoplay runs only for more than one item; the banner itself also disables swiping
            // and hides the dots for a single item.
            if (this.carousels.size() == 1) {
                bannerView.setAutoPlay(false);
            } else {
                bannerView.setAutoPlay(true);
            }
            bannerView.setInterval(5000);
            bannerView.start();

        } else {
            bannerView.setVisibility(GONE);
        }
    }

    public void resumeAutoPlay() {
        // Guards calls made before initView has found the banner; the pause, resume and release
        // calls all delegate the same way.
        if (bannerView != null) {
            bannerView.resumeAutoPlay();
        }
    }

    public void pauseAutoPlay() {
        if (bannerView != null) {
            bannerView.pauseAutoPlay();
        }
    }

    public void release() {
        if (bannerView != null) {
            bannerView.release();
        }
    }

    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object o, View view) {
            loadImage(context, o, (ImageView) view);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }

        public void loadImage(Context context, Object singleBanner, ImageView ivBanner) {
            // The banner passes the raw items given to setData, so they must be Carousel objects
            // for this cast to work.
            final Carousel carousel = (Carousel) singleBanner;
            String imgPath = carousel.getPic();
            // Applied here so it replaces the CENTER_CROP the banner sets when it creates the
            // page, since displayImage runs after that.
            ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadImage(context, imgPath, R.drawable.default_cover_corner_15, R.drawable.default_cover_corner_15,6, ivBanner);

            ivBanner.setClickable(true);
            // Each page, including the two edge copies, opens its own Carousel, so a copy opens
            // the same item as its real page.
            ivBanner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(carousel);
                }
            });
        }
    }

    /**
     * 广告控件点击
     *
     * @param singleBanner
     */
    private void onBannerClick(Carousel singleBanner) {
        if (singleBanner != null && "5".equals(singleBanner.getBannerType())
                && singleBanner.getAttachment() != null) {
            // 设置了广告链接才跳转
            if (!TextUtils.isEmpty(singleBanner.getAttachment().getUrl())) {
                String url = singleBanner.getAttachment().getUrl();
                openBanner(singleBanner.getThirdAppid(), singleBanner.getIsThird(), singleBanner.getName(), url);
            }
        }
    }

    /**
     * 打开广告
     * @param thirdAppid
     * @param url
     */
    private void openBanner(String thirdAppid,int isThird, final String name, final String url) {

        // A third-party item needs both isThird equal to 1 and a non-empty app id; any other item
        // opens its URL as given in TreasureHtml5Activity.
        if ((isThird ==1) &&  !TextUtils.isEmpty(thirdAppid)) {
            LoadingDialog.showDialog(bannerView.getContext());
            ApiHelper.getThirdToken(thirdAppid, new ApiHelper.ResultCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean thirdTokenBean) {
                    // The loading dialog is dismissed in both callbacks, so it closes whether the
                    // token request succeeds or fails.
                    LoadingDialog.dismissDialog();
                    if (thirdTokenBean != null) {
                        String token = thirdTokenBean.getThirdToken();
                        if (!TextUtils.isEmpty(token)) {
                            String mUrl = url;
                            // The token goes on as a new query string or an extra parameter:
                            // "/page" becomes "/page?token=T" and "/page?id=1" becomes
                            // "/page?id=1&token=T". A null result or empty token opens nothing.
                            if (url.indexOf("?") == -1) {
                                mUrl += "?token=" + token;
                            } else {
                                mUrl += "&token=" + token;
                            }

                            if(getContext() != null) {
                                bannerView.getContext().startActivity(NoJSHtml5Activity.newIntent(getContext(), name, mUrl));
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
            bannerView.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), name, url));
        }
    }
}
