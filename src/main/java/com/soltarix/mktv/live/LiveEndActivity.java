/*
 * Shows the card seen when a live show or replay ends. Callers build the launch Intent with
 * createIntent or newIntent, which put each value under its own extra key. onCreate reads the
 * values back, using -1 as the default for the numbers, and passes each figure to showValue, which
 * hides the row of any figure marked unknown. The cover loads through Glide when a URL was given,
 * and the close button finishes the screen.
 */
package com.soltarix.mktv.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.util.NumberFormatUtil;

import java.util.Locale;

/**
 * The screen after a live show: for the host (TYPE_LIVE) the show's summary (viewers, peaches,
 * charm gained, duration), for a viewer who reaches a show that has ended (TYPE_LIVE_ENDED, or a
 * replay that finished, TYPE_REPLAY) the same card with what is known. A value of -1 (or "-1")
 * is not known and is not shown.
 */
public class LiveEndActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Default for the type extra when none was passed; any type but TYPE_REPLAY gives the
     * live-ended title.
     */
    public static final int DEFAULT_ENTER_TYPE = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_LIVE_ENDED = 2;
    public static final int TYPE_REPLAY = 3;

    /**
     * Extra keys shared by createIntent and onCreate; renaming one on only one side makes onCreate
     * read the default instead.
     */
    private static final String EXTRA_STREAM_ID = "stream_id";
    private static final String EXTRA_IS_OWNER = "is_owner";
    private static final String EXTRA_VIEWER_NUM = "viewer_num";
    private static final String EXTRA_COVER = "cover";
    private static final String EXTRA_CREATE_TIME = "create_time";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PEACH_COUNT = "peach_count";
    private static final String EXTRA_CHARM_VALUE = "charm_value";
    private static final String EXTRA_TOTAL_TIME = "total_time";
    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private String streamId;
    private boolean isOwner;
    private int type;
    private String anchorId;

    /**
     * @param totalTime the show's length in seconds
     */
    public static Intent createIntent(Context context, String streamId, boolean isOwner, int viewerNum, String cover,
                                      long createTime, int type, long peachCount, String charmValue, long totalTime,
                                      String anchorId) {
        // Each argument goes in under its own key; -1 for a count, or "-1" for charmValue, marks
        // it as unknown on the card.
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra(EXTRA_STREAM_ID, streamId);
        intent.putExtra(EXTRA_IS_OWNER, isOwner);
        intent.putExtra(EXTRA_VIEWER_NUM, viewerNum);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_CREATE_TIME, createTime);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PEACH_COUNT, peachCount);
        intent.putExtra(EXTRA_CHARM_VALUE, charmValue);
        intent.putExtra(EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        return intent;
    }

    /**
     * Same as the String version, with the int host id turned into its decimal text, so 1024
     * becomes "1024".
     */
    public static Intent createIntent(Context context, String streamId, boolean isOwner, int viewerNum, String cover,
                                      long createTime, int type, long peachCount, String charmValue, long totalTime,
                                      int anchorId) {
        return createIntent(context, streamId, isOwner, viewerNum, cover, createTime, type, peachCount, charmValue,
                totalTime, String.valueOf(anchorId));
    }

    public static Intent newIntent(Context context, String streamId, boolean isOwner, int viewerNum, String cover,
                                   long createTime, int type, long peachCount, String charmValue, long totalTime,
                                   String anchorId) {
        return createIntent(context, streamId, isOwner, viewerNum, cover, createTime, type, peachCount, charmValue,
                totalTime, anchorId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_end_activity);

        Intent intent = getIntent();
        streamId = intent.getStringExtra(EXTRA_STREAM_ID);
        // A missing is_owner reads as false and a missing type as DEFAULT_ENTER_TYPE.
        isOwner = intent.getBooleanExtra(EXTRA_IS_OWNER, false);
        type = intent.getIntExtra(EXTRA_TYPE, DEFAULT_ENTER_TYPE);
        anchorId = intent.getStringExtra(EXTRA_ANCHOR_ID);
        // Missing numbers default to -1, the same marker a caller passes for an unknown value, so
        // both cases hide the row.
        int viewerNum = intent.getIntExtra(EXTRA_VIEWER_NUM, -1);
        long peachCount = intent.getLongExtra(EXTRA_PEACH_COUNT, -1L);
        String charmValue = intent.getStringExtra(EXTRA_CHARM_VALUE);
        long totalTime = intent.getLongExtra(EXTRA_TOTAL_TIME, -1L);
        String cover = intent.getStringExtra(EXTRA_COVER);

        TextView title = (TextView) findViewById(R.id.live_end_title);
        // Only TYPE_REPLAY gets the replay-ended title; every other type, including the default 0,
        // reads as the live show ended.
        title.setText(type == TYPE_REPLAY ? "回放已结束" : "直播已结束");

        // Zero is shown; only a negative count hides the row. The viewer count goes through
        // NumberFormatUtil, while peaches are shown as plain digits.
        showValue(R.id.live_end_viewer_num, viewerNum >= 0 ? NumberFormatUtil.format(viewerNum) : null);
        showValue(R.id.live_end_peach_num, peachCount >= 0 ? String.valueOf(peachCount) : null);
        // Charm is text, so an empty or missing string and the literal "-1" both hide its row.
        showValue(R.id.live_end_charm, TextUtils.isEmpty(charmValue) || "-1".equals(charmValue) ? null : charmValue);
        // For example, a totalTime of 3725 shows as 1:02:05, and -1 hides the row.
        showValue(R.id.live_end_duration, totalTime >= 0 ? formatDuration(totalTime) : null);

        ImageView coverView = (ImageView) findViewById(R.id.live_end_cover);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(Uri.parse(cover)).into(coverView);
        }

        // onClick matches on this id, so the close button is the only view here that finishes the
        // screen.
        findViewById(R.id.live_end_close).setOnClickListener(this);
    }

    /**
     * Shows the value in the view, or hides the view's row (its parent) when it is not known.
     */
    private void showValue(int viewId, String value) {
        // The view must be a TextView or the cast fails.
        TextView view = (TextView) findViewById(viewId);
        // The parent is hidden so that the label beside the value goes with it; a parent that is
        // not a View falls back to hiding the value itself.
        View row = view.getParent() instanceof View ? (View) view.getParent() : view;
        if (value == null) {
            row.setVisibility(View.GONE);
        } else {
            view.setText(value);
            row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
     */
    static String formatDuration(long seconds) {
        // Hours do not wrap at 24, so 90000 seconds gives 25:00:00; Locale.US keeps the digits
        // ASCII whatever the device locale.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public String getAnchorId() {
        return anchorId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_end_close) {
            finish();
        }
    }
}
