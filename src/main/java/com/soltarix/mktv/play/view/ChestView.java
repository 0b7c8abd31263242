/*
 * Shows an animated webp image with a countdown text, both inflated from one layout. The view
 * expects a RelativeLayout parent. showChest chooses and loads the image source, setCountDownTime
 * updates the text, and the two align methods move the view between the parent's bottom-right and
 * top-right.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ViewUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class ChestView extends LinearLayout
{
    private TextView countdownText;
    private WebpAnimView animView;

    public ChestView(Context context){
        this(context,null);
    }

    public ChestView(Context context, @Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public ChestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates without attaching and then adds the root by hand, so the layout root becomes this
     * view's child.
     */
    private void initView(){
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_chest,this,false);
        countdownText = ViewUtil.findView(view,R.id.tv_chest_countdown);
        animView = ViewUtil.findView(view,R.id.wp_chest_anima);
        addView(view);
    }

    /**
     * With isPlayAnim the URI loads through a controller listener whose onFailure switches to the
     * bundled drawable. animDelay then sets the same URI again 2000 ms later. Without isPlayAnim
     * the URI is set directly, with no fallback.
     */
    public void showChest(final String animUrl, boolean isPlayAnim, boolean animDelay){
        final Uri animUri;
        // An empty or null URL falls back to a fixed webp file at the external storage root; if
        // that file is absent the method returns and shows nothing.
        if(TextUtils.isEmpty(animUrl)){
            File file = new File(Environment.getExternalStorageDirectory() + "/tbox.webp");
            if(!file.exists()){
                return;
            }
            animUri = Uri.fromFile(file);
        }else{
            animUri = Uri.parse(animUrl);
        }
        if(animUri == null){
            return;
        }
        if(isPlayAnim){
            animView.setWebpAnimUrlWithListener(animUri.toString(), new BaseControllerListener<ImageInfo>()
            {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable)
                {
                    super.onFinalImageSet(id, imageInfo, animatable);
                }

                @Override
                public void onFailure(String id, Throwable throwable)
                {
                    super.onFailure(id, throwable);
                    animView.setWebpAnimUri(ResourceUris.drawableUri(R.drawable.tbox));
                }
            });
            if(animDelay){
                App.postDelay(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        animView.setImageURI(animUri);
                    }
                }, 2000);
            }
        }else{
            animView.setImageURI(animUri);
        }
    }

    public void setCountDownTime(String time){
        countdownText.setText(time);
    }

    /**
     * Needs RelativeLayout params. It removes the ALIGN_TOP rule set by alignTopRight so the two
     * positions do not combine, then sets margins of 140 dp from the bottom and 10 dp from the
     * right.
     */
    public void alignBottomRight(){
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.ALIGN_TOP);
        params.bottomMargin = AppUtils.dpToPx(getContext(), 140f);
        params.rightMargin = AppUtils.dpToPx(getContext(), 10f);
        setLayoutParams(params);
    }

    /**
     * Aligns the top with live_top_layout plus 90 dp and clears the parent-bottom rule set by
     * alignBottomRight. The right margin is the same 10 dp.
     */
    public void alignTopRight(){
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP,R.id.live_top_layout);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.topMargin = AppUtils.dpToPx(getContext(),90f);
        params.rightMargin = AppUtils.dpToPx(getContext(), 10f);
        setLayoutParams(params);
    }
}
