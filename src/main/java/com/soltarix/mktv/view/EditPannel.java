/*
 * Wraps the edit_pannel layout and passes calls through to the LocalVideoEditView inside it. Video
 * info and a cut listener go in, and the selected segment's start and end come back out. The inner
 * view is found once, during construction, so every method depends on that layout containing
 * R.id.editView.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.edit.LocalVideoEditView;
import com.soltarix.mktv.shortvideo.edit.VideoCutter;
import com.tencent.ugc.TXVideoEditConstants;

public class EditPannel extends LinearLayout {

    private LocalVideoEditView editView;
    private Context context;
    private VideoCutter.CutChangeListener cutChangeListener;

    public EditPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its parent, so the LocalVideoEditView can be
        // found among this view's children right away.
        View v = LayoutInflater.from(context).inflate(R.layout.edit_pannel, this);
        editView = (LocalVideoEditView) v.findViewById(R.id.editView);
    }

    public long getSegmentFrom() {
        return editView.getSegmentFrom();
    }

    public long getSegmentTo() {
        return editView.getSegmentTo();
    }

    public void setMediaFileInfo(TXVideoEditConstants.TXVideoInfo txVideoInfo) {
        editView.setMediaFileInfo(txVideoInfo);
    }

    public void setCutChangeListener(VideoCutter.CutChangeListener listener) {
        cutChangeListener = listener;
        editView.setCutChangeListener(listener);
    }
}
