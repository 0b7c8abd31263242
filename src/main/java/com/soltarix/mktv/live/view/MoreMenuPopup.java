/*
 * Shows a full-width, 64 dp bar at the bottom of the current activity window with four toggles for
 * camera, flash, mirroring and sound. Each tap on a toggle's row flips its state field between 99
 * and 100, swaps the icon to match, and reports an action code with the new state to the
 * OnActionClickListener from LiveBottomBar. The flash and mirror toggles depend on frontCamera,
 * which setFrontCamera sets and which also resets those two states. The Context passed to the
 * constructor must be an Activity, because its decor view is the anchor used by show.
 */
package com.soltarix.mktv.live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
    private LiveBottomBar.OnActionClickListener menuListener;
    private View contentView;
    /**
     * Every state field holds only 99 or 100 and is sent to the listener as is; for flash, mirror
     * and sound, 99 selects the on or open icon.
     */
    private int cameraState = 99;// 前置摄像头
    private int lightState = 100;// 闪图是否开启，默认关闭
    private int mirrorState = 99;// 镜像控制
    private int soundState = 99;//声音控制
    /**
     * Defaults to false, so until setFrontCamera is called, flash taps toggle and mirror taps only
     * show a toast.
     */
    private boolean frontCamera;

    private ImageView lightIcon, mirrorIcon, soundIcon, cameraIcon;
    private LinearLayout lightLayout, mirrorLayout, soundLayout, cameraLayout;
    private View anchorView;
    private boolean showing = false;

    public MoreMenuPopup(Context context) {
        super(context);
        initPopup(context);
    }

    public void setMenuListener(LiveBottomBar.OnActionClickListener listener) {
        this.menuListener = listener;
    }

    private void initPopup(Context context) {
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Throws ClassCastException if the context is not an Activity.
        anchorView = ((Activity) context).getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_menu_more_view, null);
        this.setContentView(contentView);
        this.setAnimationStyle(R.style.popwin_gift_group_style);
        this.setHeight(AppUtils.dpToPx(context, 64.0F));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key events, including back, while it is shown.
        this.setFocusable(true);
        bindViews();
    }

    private void bindViews() {
        lightIcon = (ImageView) ViewUtils.findView(contentView, R.id.btn_light);
        mirrorIcon = (ImageView) ViewUtils.findView(contentView, R.id.btn_mirro);
        soundIcon = (ImageView) ViewUtils.findView(contentView, R.id.btn_sound);
        cameraIcon = (ImageView) ViewUtils.findView(contentView, R.id.btn_camera_switch);

        lightLayout = (LinearLayout) ViewUtils.findView(contentView, R.id.ll_light);
        mirrorLayout = (LinearLayout) ViewUtils.findView(contentView, R.id.ll_mirro);
        soundLayout = (LinearLayout) ViewUtils.findView(contentView, R.id.ll_sound);
        cameraLayout = (LinearLayout) ViewUtils.findView(contentView, R.id.ll_camera_switch);

        // Clicks are taken on the whole row layouts, not on the icons, and onClick tells the rows
        // apart by reference.
        lightLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
    }

    public void show() {
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    // 开启关闭前置摄像头
    private void toggleCamera() {
        // toggle switch button icon
        cameraState = (cameraState == 99) ? 100 : 99;
        updateCameraIcon(cameraState);
    }

    // 开启关闭闪光灯
    private void toggleLight() {
        // toggle switch button icon
        lightState = (lightState == 99) ? 100 : 99;
        updateLightIcon(lightState);
    }

    // 开启关闭镜像控制
    private void toggleMirror() {
        // For example, 99 becomes 100, and updateMirrorIcon then shows the closed mirror icon.
        mirrorState = (mirrorState == 99) ? 100 : 99;
        updateMirrorIcon(mirrorState);
    }

    // 开启关闭声音
    public void toggleSound() {
        soundState = (soundState == 99) ? 100 : 99;
        updateSoundIcon(soundState);
    }

    /**
     * Does not notify the listener. With the front camera, flash is forced to 100 with the
     * light-off icon and mirror to 99 (open icon). With the rear camera, mirror is set to 100
     * (closed icon) and the flash state is left as it was.
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        if (this.frontCamera) {
            lightState = 100;
            lightIcon.setImageResource(R.drawable.live_menu_lightoff);
            mirrorState = 99;
            updateMirrorIcon(mirrorState);
        } else {
            mirrorState = 100;
            updateMirrorIcon(mirrorState);
        }
    }

    // 更新摄像头按钮图标
    private void updateCameraIcon(int state) {
        // update icon
        if (99 == state) {
            cameraIcon.setImageResource(R.drawable.live_camera_selector);
        } else {
            cameraIcon.setImageResource(R.drawable.live_camera_selector);
        }
    }

    // 更新镜像头按钮图标
    private void updateMirrorIcon(int state) {
        // Also stores the state, so setFrontCamera can pass a new value and keep the field in step
        // with the icon.
        mirrorState = state;
        // update icon
        if (99 == state) {
            mirrorIcon.setImageResource(R.drawable.live_menu_mirro_open);
        } else {
            mirrorIcon.setImageResource(R.drawable.live_menu_mirro_close);
        }
    }

    // 更新闪光灯按钮图标
    private void updateLightIcon(int state) {
        // update icon
        if (99 == state) {
            lightIcon.setImageResource(R.drawable.live_menu_lighton);
        } else {
            lightIcon.setImageResource(R.drawable.live_menu_lightoff);
        }
    }

    // 更新声音按钮图标
    private void updateSoundIcon(int state) {
        if (99 == state) {
            soundIcon.setImageResource(R.drawable.live_menu_voiceon);
        } else {
            soundIcon.setImageResource(R.drawable.live_menu_voiceoff);
        }
    }

    @Override
    public void onClick(View view) {
        // A view that matches none of the four rows still reaches the listener, as index -1 and
        // state -1.
        int index = -1;
        int state;
        // Action codes sent to the listener: 1 camera, 3 flash, 8 mirror, 4 sound.
        if (view == cameraLayout) {
            index = 1;
            toggleCamera();
            state = cameraState;
        } else if (view == lightLayout) {
            // With the front camera the flash row is ignored: no toggle, no icon change and no
            // listener call.
            if (frontCamera) return;
            index = 3;
            toggleLight();
            state = lightState;
        } else if (view == mirrorLayout) {
            // With the rear camera, mirroring is refused with a toast and the state stays
            // unchanged.
            if (!frontCamera) {
                ToastUtils.showMessage("后置摄像头拍摄 ，不支持镜像翻转");
                return;
            }
            index = 8;
            toggleMirror();
            state = mirrorState;
        } else if (view == soundLayout) {
            index = 4;
            toggleSound();
            state = soundState;
        } else {
            state = -1;
        }
        if (null != menuListener) {
            // Example: the first sound tap flips soundState from 99 to 100, shows the voice-off
            // icon and reports (4, 100).
            menuListener.onActionClick(index, state);
        }
    }
}
