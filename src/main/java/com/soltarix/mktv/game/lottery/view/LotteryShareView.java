/*
 * Builds the shareable winner card on BaseShareView: it overrides the base hooks to fix the card's
 * size, supply its layout and find its four views. setShareData fills the name, uid and content,
 * then fetches the header image through Fresco's image pipeline. It calls ShareCallback.onShare
 * only after that bitmap has been placed in the card, so whatever the callback saves already
 * includes the avatar. A missing URL, a null bitmap or a failed fetch shows an error toast and
 * never calls back.
 */
package com.soltarix.mktv.game.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.BaseShareView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 抽奖中奖后将中奖信息分享出去
 */
public class LotteryShareView extends BaseShareView {

    private CircleImageView headerImage;
    private TextView nameView;
    private TextView uidView;
    private TextView contentView;

    public LotteryShareView(Context context) {
        super(context);
    }

    public LotteryShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {
        /**
         * w/h = 9:16
         */
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                AppUtils.dpToPx(App.getContext(), 360f),
                AppUtils.dpToPx(App.getContext(), 640f));
        setLayoutParams(params);
    }

    @Override
    public int getLayout() {
        return R.layout.lottery_share_view;
    }

    @Override
    public void bindViews(View view) {
        // These ids are looked up in the share layout passed in, not in the play view's winner
        // card.
        headerImage = (CircleImageView) view.findViewById(R.id.lottery_end_header);
        nameView = (TextView) view.findViewById(R.id.lottery_end_name);
        uidView = (TextView) view.findViewById(R.id.lottery_end_uid);
        contentView = (TextView) view.findViewById(R.id.lottery_end_content);
    }

    /**
     * bindViews must have run first, or the text views are still null. A null name, uid or content
     * is shown as the text "null".
     */
    public void setShareData(String headerUrl, String name, String uid, String
            content, final ShareCallback callback) {
        LogUtils.logError("haover", "setVideData headerUrl=" + headerUrl);
        nameView.setText("" + name);
        uidView.setText("" + uid);
        contentView.setText("" + content);
        if (!TextUtils.isEmpty(headerUrl)) {
            //获取bitmap对象首先要构造一个request
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(headerUrl)).build();
            //取出图片管道
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            //获得图片数据的一个封装，图片管道通过封装可以从网络缓存硬盘缓存等返回，前提是支持的,这只是获得数据源，并没有返回数据
            DataSource<CloseableReference<CloseableImage>> imageSource = imagePipeline.fetchDecodedImage(request, null);
            // The subscriber runs on UiThreadImmediateExecutorService, so setting the image view
            // and calling back happen on the main thread.
            imageSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) { //在UI线程回调
                    //这里返回的bitmap是图片管道管理的缓存bitmap,不能对这个进行修改
                    if (bitmap != null) {
                        headerImage.setImageBitmap(bitmap);
                        if (callback != null) {
                            // The callback may be null; in that case the avatar is still set but
                            // nothing is saved.
                            callback.onShare();
                        }
                    } else {
                        ToastUtils.showMessage("获取头像错误");
                    }
                }

                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    ToastUtils.showMessage("获取头像错误");
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            // With no header URL nothing is fetched and the callback never fires.
            ToastUtils.showMessage("获取头像错误");
        }
    }

    /**
     * Implemented by the caller to act once the avatar is in place; LotteryPlayView uses it to
     * save the card and query the stage.
     */
    public interface ShareCallback{
        void onShare();
    }
}
