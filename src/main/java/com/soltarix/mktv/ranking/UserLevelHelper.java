/*
 * Times how long a user watches a video or live room, submits that duration through a
 * MessagePresenter, and renders user level badges into bitmaps. getInstance creates the singleton
 * and asks AppDataManager for settings until userAction is set; reporting is skipped while
 * userAction is null. A session runs start, then end. start records the time, source and vid. end
 * computes seconds, checks the per-source minimum, submits when a vid and presenter exist, and
 * then resets every session field. The badge methods inflate user_level_layout, choose a
 * background and level text, and draw the detached view into a bitmap.
 */
package com.soltarix.mktv.ranking;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.util.WealthUtil;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.message.contract.MessageContract;
import com.soltarix.mktv.message.presenter.MessagePresenter;
import com.soltarix.mktv.util.LogUtils;

public class UserLevelHelper {
    private static UserLevelHelper instance = null;
    private String tag = this.getClass().getSimpleName() + ", jsmith";
    /**
     * levelIcons is indexed by level colour 1 to 5 minus one; wealthIcons has a single entry, used
     * for every wealth badge.
     */
    int[] levelIcons = new int[]{R.drawable.user_level_icon1,R.drawable.user_level_icon2,R.drawable.user_level_icon3,R.drawable.user_level_icon4,R.drawable.user_level_icon5};
    int []wealthIcons = new int[]{R.drawable.user_wealth_level_icon1};

    /**
     * Until a callback has set userAction, each call issues another loadSettings request.
     */
    public static synchronized UserLevelHelper getInstance() {
        if (null == instance) {
            instance = new UserLevelHelper();
        }
        if (null == instance.userAction) {
            instance.loadUserAction();
        }
        return instance;
    }

    /**
     * meetsMinTime reads source 1 as video and 2 as live; other values never meet a minimum, and 0
     * is the reset value.
     */
    private int source = 0;
    private String vid = null;
    private SettingBean.UserAction userAction = null;
    private long startTime = 0;
    /**
     * end adds this to the measured seconds, and resetTimes sets it back to 0.
     */
    private long extraDuration = 0;

    private void loadUserAction() {
        if (null == userAction) {
            // read userAction from settings
            AppDataManager.getInstance().loadSettings(
                new AppDataManager.ResultCallback<SettingBean>() {
                    @Override
                    public void onResult(SettingBean settingBean) {
                        // A null bean leaves userAction null, so start and end keep skipping their
                        // reporting until a later load sets it.
                        if (settingBean != null) {
                            userAction = settingBean.getUserAction();
                        }
                    }
                }
            );
        }
    }

    private MessagePresenter presenter = null;

    /**
     * Each call builds a new presenter for the view and replaces any earlier one; end submits only
     * while a presenter is set.
     */
    public void setView(MessageContract.View view) {
        this.presenter = new MessagePresenter(view);
    }

    public void clearPresenter() {
        this.presenter = null;
    }

    /**
     * The names the live and playback rooms use for setView, start, end and clearPresenter.
     */
    public void setListener(MessageContract.View view) {
        setView(view);
    }

    public void reportEnter(int sourceType, String vid) {
        start(sourceType, vid);
    }

    public void startReport(int sourceType, String vid) {
        start(sourceType, vid);
    }

    public void reportPause() {
        end();
    }

    public void pauseReport() {
        end();
    }

    public void release() {
        clearPresenter();
    }

    /**
     * Does nothing before settings arrive, so startTime stays 0 and a later end measures no time.
     */
    public void start(int sourceType, String vid) {
        LogUtils.logDebug(tag, "start, source = " + sourceType + ", vid = " + vid);
        if (userAction != null) {
            this.startTime = now();
            this.source = sourceType;
            this.vid = vid;
        }
    }

    /**
     * The resets run whether or not anything was submitted. A second end without a new start finds
     * source 0 and submits nothing.
     */
    public void end() {
        LogUtils.logDebug(tag, "end");
        if (userAction != null) {
            long duration = getDuration() + extraDuration;
            // For example, source 2 started 90 000 ms earlier gives 90 seconds, which is submitted
            // only if 90 is at least getWatchLiveMinTime().
            if (meetsMinTime(duration) && hasVid() && this.presenter != null) {
                this.presenter.submitDuration(duration, this.vid, this.source);
            }
        }

        resetTimes();
        resetSession();
    }


    private void resetTimes() {
        startTime = 0;
        extraDuration = 0;
    }

    private boolean hasVid() {
        return !TextUtils.isEmpty(vid);
    }

    private void resetSession() {
        source = 0;
        vid = null;
    }

    private long getDuration() {
        long duration = 0;
        if (0 == startTime) {
            LogUtils.logError(tag, "getDuration, startTime is not validate");
        } else {
            // Integer division turns milliseconds into whole seconds, so 59 999 ms counts as 59.
            duration = (now() - startTime) / 1000;
        }
        return duration;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * A duration equal to the minimum passes; source values other than 1 and 2 always fail.
     */
    private boolean meetsMinTime(long duration) {
        boolean ret = true;
        switch (source) {
            case 1:
                if (duration < userAction.getWatchVideoMinTime()) {
                    ret = false;
                }
                break;
            case 2:
                if (duration < userAction.getWatchLiveMinTime()) {
                    ret = false;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public Bitmap createLevelBitmap(Level userLevel) {

        View userLevelLayout = LayoutInflater.from(App.getContext()).inflate(R.layout.user_level_layout,null);

        FrameLayout userLayout = (FrameLayout) userLevelLayout.findViewById(R.id.user_icon_level);
        TextView tvLevel = (TextView) userLevelLayout.findViewById(R.id.tv_user_level);
        // "1" is the text shown when userLevel is null, with the layout's own background left in
        // place.
        tvLevel.setText("1");

        if (userLevel != null) {
            // wealth_has_lv_tag "1" picks the wealth badge and the wealth level text; any other
            // value lets the level colour pick a level icon.
            if("1".equals(userLevel.getWealth_has_lv_tag())) {
                userLayout.setBackgroundResource(wealthIcons[0]);
                tvLevel.setText(userLevel.getWealth_level());
            }else {
                int colorType = WealthUtil.parseLevelColor(userLevel.getLv_color());
                // Colours 1 to 5 map to indexes 0 to 4, and anything else, such as 0, negatives or
                // 6, falls back to index 0; for example, colour 3 picks levelIcons[2].
                if(colorType > 0 && colorType <= levelIcons.length){
                    colorType -= 1;
                }else {
                    colorType = 0;
                }
                if(-1 == colorType){
                    colorType = 0;
                }

                userLayout.setBackgroundResource(levelIcons[colorType]);
                tvLevel.setText(userLevel.getLevel());
            }
        }
        return renderToBitmap(userLevelLayout)
        ;
    }


    /**
     * Works like the one-argument version, except that the caller's flag, not wealth_has_lv_tag,
     * chooses the wealth badge.
     */
    public Bitmap createLevelBitmap(Level userLevel, boolean wealthLevelState) {

        View userLevelLayout = LayoutInflater.from(App.getContext()).inflate(R.layout.user_level_layout,null);

        FrameLayout userLayout = (FrameLayout) userLevelLayout.findViewById(R.id.user_icon_level);
        TextView tvLevel = (TextView) userLevelLayout.findViewById(R.id.tv_user_level);
        tvLevel.setText("1");

        if (userLevel != null) {
            if(wealthLevelState) {
                userLayout.setBackgroundResource(wealthIcons[0]);
                tvLevel.setText(userLevel.getWealth_level());
            }else {
                int colorType = WealthUtil.parseLevelColor(userLevel.getLv_color());
                if(colorType > 0 && colorType <= levelIcons.length){
                    colorType -= 1;
                }else {
                    colorType = 0;
                }
                if(-1 == colorType){
                    colorType = 0;
                }

                userLayout.setBackgroundResource(levelIcons[colorType]);
                tvLevel.setText(userLevel.getLevel());
            }
        }
        return renderToBitmap(userLevelLayout)
                ;
    }



    /**
     * The names the rooms and the user centre use for createLevelBitmap.
     */
    public Bitmap getLevelBitmap(Level userLevel) {
        return createLevelBitmap(userLevel);
    }

    public Bitmap getLevelIcon(Level userLevel, boolean wealthLevelState) {
        return createLevelBitmap(userLevel, wealthLevelState);
    }

    private Bitmap renderToBitmap(View v) {
        v.setDrawingCacheEnabled(false);
        // UNSPECIFIED specs let the detached view take its natural size, and the layout at that
        // size must come first or nothing is drawn.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        v.setDrawingCacheEnabled(true);
        return captureDrawingCache(v);
    }

    /**
     * Clears focus, pressed state and the cache background colour so the capture shows the plain
     * view. Afterwards it restores the will-not-cache flag and the colour. It returns null when
     * the view yields no drawing cache.
     */
    private Bitmap captureDrawingCache(View v)    {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            // A cache built with a non-zero background colour is dropped, so the rebuild below
            // uses the transparent background.
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

}
