/*
 * A LinearLayout row holding a logo image, a nickname label and a selection image. It only looks
 * up those children after inflation and binds no data itself; the stored context and tag are kept
 * for later use by the row.
 */
package com.soltarix.mktv.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class FollowGuideItemView extends LinearLayout {
    private ImageView logoImage;
    private TextView nickNameText;
    private ImageView selectedImage;
    private Context context;
    private String tag = "FollowGuideItemView";

    public FollowGuideItemView(Context context) {
        super(context);
        this.context = context;
    }

    public FollowGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Children exist only once inflation from XML finishes, so the lookups run here; a view built
     * in code and never inflated keeps null references.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews(){
        nickNameText = findViewById(R.id.txtNickName);
        logoImage = findViewById(R.id.imgLogo);
        selectedImage = findViewById(R.id.imgSelected);
    }

}
