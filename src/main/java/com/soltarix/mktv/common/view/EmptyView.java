/*
 * A placeholder panel with an image, a message and a button, inflated from layout_empty into this
 * LinearLayout. Taps on the image and on the button go to one listener through separate callbacks,
 * and setters and getters change or expose the three inner views.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class EmptyView extends LinearLayout implements View.OnClickListener {

    private ImageView emptyImage;
    private TextView contentText;
    private Button actionButton;
    private OnEmptyViewClickListener listener;

    public EmptyView(Context context) {
        this(context,null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // With this as root the layout is attached to this view and the returned view is this, so
        // lookups search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_empty,this);
        emptyImage = (ImageView)view.findViewById(R.id.empty_image);
        contentText = (TextView)view.findViewById(R.id.empty_content);
        actionButton = (Button)view.findViewById(R.id.empty_button);
        // The message text gets no listener, so taps on it are not reported.
        emptyImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(listener != null) {
            // Clicks are dispatched by view id; with no listener set they are dropped.
            switch (v.getId()) {
                case R.id.empty_image:
                    listener.onEmptyImageClick();
                    break;
                case R.id.empty_button:
                    listener.onEmptyButtonClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * resId is a drawable resource, while the int overloads for text take string resources.
     */
    public void setEmptyImage(int resId){
        emptyImage.setImageResource(resId);
    }

    public void setContentText(int resId){
        contentText.setText(resId);
    }

    public void setContentText(String text){
        contentText.setText(text);
    }

    public void setButtonText(int resId){
        actionButton.setText(resId);
    }

    public void setButtonText(String text){
        actionButton.setText(text);
    }

    /**
     * The getters return the inner views themselves for styling the setters do not cover.
     */
    public ImageView getImageView(){
        return emptyImage;
    }

    public TextView getContentText(){
        return contentText;
    }

    public Button getButton(){
        return actionButton;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener){
        this.listener = listener;
    }

    public interface OnEmptyViewClickListener{

        void onEmptyImageClick();

        void onEmptyButtonClick();
    }
}
