/*
 * Video item view filled from an inflated layout. After inflation it finds the rounded cover
 * image, play button, title, user name and user icon by id. Taps on the cover and the play button
 * both go to one inner listener that branches on view id. The class's own onClick is not the
 * listener registered on them.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.live.view.RoundImageView;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.util.AppUtils;

/**
 * 视频
 */
@Deprecated
public class ShipinItemView extends LinearLayout implements View.OnClickListener{

    Video video;

    Context context;

    private RoundImageView imageView;
    private ImageView playButton;

    private TextView titleView;
    private ImageView userIcon;
    private TextView userNameView;

    private AppUtils.DataHolder dataHolder = new AppUtils.DataHolder();

    public ShipinItemView(Context context) {
        super(context);
        this.context=context;
    }

    public ShipinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen after inflation because the children are not in the view tree before this
        // callback.
        initViews();
    }



    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shipin_img:
                    break;
                case R.id.shipin_play_button:
                    break;

            }
        }
    };

    private void initViews() {
        // The layout must declare shipin_img as a RoundImageView, or this cast throws
        // ClassCastException.
        imageView = (RoundImageView)findViewById(R.id.shipin_img);
        playButton  = (ImageView)findViewById(R.id.shipin_play_button);
        imageView.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);

        titleView = (TextView)findViewById(R.id.shipin_title);
        userNameView = (TextView)findViewById(R.id.shipin_user_name);
        userIcon = (ImageView)findViewById(R.id.shipin_user_icon);

    }

    @Override
    public void onClick(View v) {

    }

}
