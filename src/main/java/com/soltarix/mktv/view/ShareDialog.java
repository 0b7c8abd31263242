/*
 * Builds a bottom-anchored panel in code: a row of platform items, a row of video actions and a
 * cancel item. The five platform items pass their name to the single platform listener. The action
 * row is rebuilt whenever the ShareListener or anchor changes, and only once onCreate has made it.
 * Every item closes the panel before its callback runs, so a callback that opens another dialog
 * does not find this one still showing.
 */
package com.soltarix.mktv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.LoginManager;

/**
 * The share panel at the bottom of the screen: the platforms (WeChat, Moments, QQ, QZone, Weibo)
 * and, for a short video (when a ShareListener is set), save, copy link and report, or delete for
 * the user's own video. A tap tells the listener and closes the panel.
 */
public class ShareDialog extends Dialog {

    /**
     * Parallel to PLATFORM_LABELS by index: tapping the label at i reports the name at i, so both
     * arrays must keep the same length and order.
     */
    public static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private static final String[] PLATFORM_LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};

    /** Told which platform was chosen (its ShareSDK name). */
    public interface OnPlatformSelectedListener {
        void onPlatformSelected(String platform);
    }

    public interface OnShareListener extends OnPlatformSelectedListener {
    }

    public interface PlatformListener extends OnPlatformSelectedListener {
    }

    public interface ShareCallback extends OnPlatformSelectedListener {
    }

    /** The video actions of the panel. */
    public interface ShareListener {
        void saveVideo();

        void copyLink();

        void showReportDialog();

        void showDeleteDialog();
    }

    /**
     * Shared by all four platform setters; each call replaces the previous listener, so the last
     * one set is the one told.
     */
    private OnPlatformSelectedListener platformListener;
    private ShareListener shareListener;
    /**
     * Zero means no owner is known, and isOwnVideo then always answers false.
     */
    private int anchorId;
    private int videoType;
    private LinearLayout actionRow;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setOnPlatformSelectedListener(OnPlatformSelectedListener listener) {
        this.platformListener = listener;
    }

    /**
     * The listener types differ only in name; storing any of them here has the same effect.
     */
    public void setOnShareListener(OnShareListener listener) {
        this.platformListener = listener;
    }

    public void setPlatformListener(PlatformListener listener) {
        this.platformListener = listener;
    }

    public void setShareCallback(ShareCallback callback) {
        this.platformListener = callback;
    }

    /**
     * Before onCreate actionRow is null and updateActions returns at once; onCreate's own call
     * then builds the row from the stored listener.
     */
    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
        updateActions();
    }

    /** The owner of the shared video: the user's own video can be deleted, others' reported. */
    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
        updateActions();
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout platformRow = new LinearLayout(getContext());
        platformRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Copied into a final local so each anonymous listener captures its own iteration's
            // name.
            final String platform = PLATFORMS[i];
            platformRow.addView(item(PLATFORM_LABELS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means the listener can open a share screen without this panel
                    // staying on top.
                    dismiss();
                    if (platformListener != null) {
                        platformListener.onPlatformSelected(platform);
                    }
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(platformRow);

        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(actionRow);
        // The first fill of the row, using whatever listener and anchor were set before show.
        updateActions();

        TextView cancel = item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so any cancel listener registered on the dialog is
                // also told.
                cancel();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        setContentView(root);
        setupWindow();
    }

    /** The panel sits at the bottom, as wide as the screen. */
    public void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // Replaces the theme's window background, so only the white root is visible across the
        // full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Removes old items first, so repeated calls never duplicate them. With a listener set and a
     * logged-in uid of 5, anchor 5 gives save, copy link and delete, while anchor 7 gives save,
     * copy link and report. Without a listener the row is hidden.
     */
    private void updateActions() {
        if (actionRow == null) {
            return;
        }
        actionRow.removeAllViews();
        if (shareListener == null) {
            actionRow.setVisibility(View.GONE);
            return;
        }
        actionRow.setVisibility(View.VISIBLE);
        addAction("保存视频", new Runnable() {
            @Override
            public void run() {
                shareListener.saveVideo();
            }
        });
        addAction("复制链接", new Runnable() {
            @Override
            public void run() {
                shareListener.copyLink();
            }
        });
        if (isOwnVideo()) {
            addAction("删除", new Runnable() {
                @Override
                public void run() {
                    shareListener.showDeleteDialog();
                }
            });
        } else {
            addAction("举报", new Runnable() {
                @Override
                public void run() {
                    shareListener.showReportDialog();
                }
            });
        }
    }

    private boolean isOwnVideo() {
        MKUser user = LoginManager.getCurrentUser();
        // No logged-in user, or an unknown anchor, counts as someone else's video, so report is
        // offered instead of delete.
        return user != null && anchorId != 0 && user.getUid() == anchorId;
    }

    /**
     * Only called from updateActions after its null check, so actionRow exists here; weight 1 with
     * width 0 shares the row equally.
     */
    private void addAction(String label, final Runnable action) {
        actionRow.addView(item(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private TextView item(String label, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.parseColor("#333333"));
        view.setPadding(0, dp(12), 0, dp(12));
        view.setOnClickListener(listener);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels at the screen density, and the cast drops fractions: at density
        // 1.75, dp(12) is 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
