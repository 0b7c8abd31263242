/*
 * Lays out a full-screen personal share card with the user's nickname, ID, page title, QR code and
 * avatar. getLayout, bindViews and setupViews override BaseShareView. bindViews looks up the child
 * views and sets the avatar's height to the screen width, and setupViews sizes the card to the
 * screen. setShareData fills in the texts and QR code at once and loads the avatar asynchronously
 * through the Fresco image pipeline. It tells the caller through ImageLoadCallback only after an
 * avatar bitmap has been set.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.model.PersonalShareBean;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.BaseShareView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PersonalShareView extends BaseShareView {

    private AsyncImageView userIcon;
    private ImageView qrCode;
    private TextView nickNameView;
    private TextView userIdView;
    private TextView subTitleView;

    public PersonalShareView(Context context) {
        super(context);
    }

    public PersonalShareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PersonalShareView(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
    }

    @Override
    public int getLayout() {
        return R.layout.personal_share_view;
    }

    @Override
    public void bindViews(View parent) {
        userIcon = ViewUtils.findView(parent, R.id.user_icon);
        qrCode = ViewUtils.findView(parent, R.id.user_qr_code);
        nickNameView = ViewUtils.findView(parent, R.id.nick_name);
        userIdView = ViewUtils.findView(parent, R.id.user_id);
        subTitleView = ViewUtils.findView(parent, R.id.sub_title);

        // The cast requires the avatar's parent to be a LinearLayout. Setting the height to the
        // screen width makes the avatar as tall as the screen is wide.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userIcon.getLayoutParams();
        layoutParams.height = ScreenUtil.getScreenWidth(getContext());
        userIcon.setLayoutParams(layoutParams);
    }

    @Override
    public void setupViews() {
        // Replaces any existing layout params with the screen's width and height.
        setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext())));
    }

    /**
     * bindViews must have run first, because this method writes straight into the views it looked
     * up. The QR bitmap is shown as given.
     */
    public void setShareData(PersonalShareBean data, Bitmap qrcode, final ImageLoadCallback callback) {
        nickNameView.setText(data.getNick());
        userIdView.setText("ID：" + data.getUid());
        subTitleView.setText(data.getPage_title());
        qrCode.setImageBitmap(qrcode);

        // A null or empty avatar URL skips loading, shows the error toast and never calls the
        // callback.
        if (!TextUtils.isEmpty(data.getPhoto_url())) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getPhoto_url())).build();
            // fetchDecodedImage returns a data source that delivers the decoded avatar later. The
            // null second argument passes no caller context.
            DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
            // Running the subscriber on UiThreadImmediateExecutorService delivers results on the
            // main thread, so the callbacks can update the view directly.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // A null bitmap is treated as a failure: the toast shows and onLoaded is not
                    // called. A caller waiting for onLoaded therefore has to cope with it never
                    // arriving.
                    if (bitmap != null) {
                        userIcon.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    } else {
                        ToastUtils.showMessage("获取头像错误");
                    }
                }

                // Cancellation only defers to the base class, with no toast and no callback.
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
            ToastUtils.showMessage("获取头像错误");
        }
    }

    /**
     * Implemented by callers of setShareData that need to know when the avatar is in place.
     * onLoaded runs on the main thread after the bitmap has been set on the avatar view.
     */
    public interface ImageLoadCallback{
        void onLoaded();
    }

}
