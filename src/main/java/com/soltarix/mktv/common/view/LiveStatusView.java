/*
 * Shows a status label and an animated icon inflated from a layout into this frame. initViews
 * builds the children and shows "0"; setStatus writes the label text and setIconRes swaps the icon
 * image. What is displayed depends only on that text and icon.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;

public class LiveStatusView extends FrameLayout{

    private TextView            liveText;
    private WebpAnimView        liveIcon;

    private LiveStatus          status;

    public LiveStatusView(Context context) {
        super(context);
        initViews();
    }

    public LiveStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching the layout to this view must come before findView, which looks up its
        // children.
        inflate(getContext(), R.layout.live_status_view, this);
        liveText = (TextView) ViewUtils.findView(this, R.id.live_text);
        liveIcon = (WebpAnimView) ViewUtils.findView(this, R.id.live_mark_icon);
        status = LiveStatus.LIVEING;
        // The initial label reads "0".
        setStatus(status, "0");
    }

    public void setStatus(LiveStatus liveStatus, String text) {
        liveText.setText(text);
    }

    public void setIconRes(int iconRes) {
        liveIcon.setImageResource(iconRes);
    }

    /**
     * Two states; StatusType and Status expose the same two constants under other names.
     */
    public enum LiveStatus { LIVEING, PLAYBACK }

    /** The states of {@link LiveStatus} under the names that other screens use. */
    public static final class StatusType {
        public static final LiveStatus LIVEING = LiveStatus.LIVEING;
        public static final LiveStatus PLAYBACK = LiveStatus.PLAYBACK;

        private StatusType() {
        }
    }

    public static final class Status {
        public static final LiveStatus LIVEING = LiveStatus.LIVEING;
        public static final LiveStatus PLAYBACK = LiveStatus.PLAYBACK;

        /**
         * Private constructor, so the class only groups constants.
         */
        private Status() {
        }
    }
}
