/*
 * Builds a 360x640 dp share card with the logged-in user's nickname, avatar and a given code
 * string, then saves it as a picture. createShareImage fills in the name and code and loads the
 * avatar with Glide. When the load ends, on success or failure, it sets the avatar and keeps the
 * path returned by saveToGallery as shareFilePath, then calls back with a bitmap. On success the
 * avatar is drawn circular; on failure a default drawable is used. bindViews must have run before
 * createShareImage, and with no logged-in user nothing happens and the callback is never called.
 */
package com.soltarix.mktv.question.liveplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.view.BaseShareView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

public class QuestionShareView extends BaseShareView {
    private TextView uidView;
    private ImageView backgroundView;
    private ImageView logoView;
    private TextView nameView;

    public QuestionShareView(Context context) {
        super(context);
    }

    public QuestionShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.question_share_view;
    }

    @Override
    public void bindViews(View view) {
        uidView= (TextView) ViewUtils.findView(view,R.id.code_uid);
        backgroundView = (ImageView) ViewUtils.findView(view,R.id.image_background);
        logoView =  (ImageView) ViewUtils.findView(view,R.id.image_logo);
        nameView =  (TextView) ViewUtils.findView(view,R.id.text_name);

    }

    @Override
    public void setupViews() {
        // Fixes the card's own size; dp2px turns both values into pixels for the current screen.
        setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dp2px(360), AppUtils.dp2px(640)));
    }

    /**
     * Overwritten each time a createShareImage load finishes; never cleared.
     */
    private String shareFilePath = "";

    /**
     * The picture saved by createShareImage, "" until it is saved.
     */
    public String getShareFilePath() {
        return shareFilePath;
    }

    public void createShareImage(String codestring, final ImageUtils.ImageCallbacks.ImageCallback callback) {

        // The background gets 375x667 dp, larger than the 360x640 dp card. Because these are
        // ConstraintLayout params, the background's parent has to be a ConstraintLayout.
        backgroundView.setLayoutParams(new ConstraintLayout.LayoutParams(AppUtils.dp2px(375),AppUtils.dp2px(667)));
        MKUser mkUser = LoginManager.getCurrentUser();
        // With no user, the name, code and path stay unchanged and the callback is never called.
        if(mkUser!=null) {
            nameView.setText(mkUser.getNick());
            uidView.setText(codestring);
            // The load is asynchronous, so the method returns before the picture is saved; read
            // getShareFilePath only after the callback has fired.
            Glide.with(getContext()).asBitmap().load(mkUser.getPhoto_url()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    // Only the displayed avatar is rounded; the callback receives the original
                    // square bitmap.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),resource);
                    roundedBitmapDrawable.setCircular(true);
                    logoView.setImageDrawable(roundedBitmapDrawable);
                    // Saving happens after the avatar is set, so the saved picture includes it.
                    shareFilePath = saveToGallery();
                    if(callback!=null)
                        callback.onImageLoaded(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Logger.log("questionshareView","e=load failed");
                    logoView.setImageResource(R.drawable.circle_main_default_header);
                    shareFilePath = saveToGallery();
                    if(callback!=null){
                        // The callback gets the default header's bitmap, which requires that
                        // drawable to be a BitmapDrawable.
                        callback.onImageLoaded(((BitmapDrawable)logoView.getDrawable()).getBitmap());
                    }
                }
            });

        }
    }
}
