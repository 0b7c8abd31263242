/*
 * Keeps the speaker, microphone and music checkboxes in step with the voice engine, saved
 * preferences and the game web page. init(root) must run before any method that touches the
 * checkboxes or the web view. applyVoiceState pushes the saved speaker and microphone choices into
 * the engine, handleCheckClick applies and saves the user's toggles, and onGameEvent reacts to
 * coded game messages. Messages to the page go out only while visible is true. When hidden, the
 * panel drops them but keeps source-0 microphone levels for restoreState, which resends everything
 * when the panel is shown.
 */
package com.soltarix.mktv.game.pk;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.game.event.GameMessage;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.PKGameWebView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youme.voiceengine.api;

public class GameVoicePanel implements View.OnClickListener {
    /**
     * When true, setVisible(true) skips restoreState.
     */
    private boolean ready;
    /**
     * Gates every engine change made from the speaker and microphone boxes; while it is false
     * those boxes snap back unchecked and a tip is shown.
     */
    private boolean voiceEnabled = false;
    private String roomId;
    private int channelMode = 2;
    /**
     * 0 lets the microphone follow the user's setting; any other value forces the engine
     * microphone mute and binds the extra melee speaker box.
     */
    private int seatType = 1;
    private CheckBox speakerCheck;
    private CheckBox microphoneCheck;
    private CheckBox musicCheck;
    /**
     * Bound only when seatType is not 0, so otherwise it stays null and each use checks it.
     */
    private CheckBox meleeSpeakerCheck;
    private boolean visible = false;
    private Context context;
    /**
     * Last source-0 microphone level that arrived while hidden; restoreState replays it.
     */
    private int savedMicLevel = 0;
    protected PKGameWebView webView;

    public GameVoicePanel(Context context, int seatType) {
        this.context = context;
        this.seatType = seatType;
    }

    public void release() {

    }

    public void init(View root) {
        bindWebView(root);
    }

    @Override
    public void onClick(View v) {
        handleCheckClick(v);
    }

    /**
     * setChecked does not fire the click listener, so only the boxes change, while the engine and
     * saved preferences keep their state.
     */
    public void resetChecks() {
        this.speakerCheck.setChecked(false);
        this.microphoneCheck.setChecked(false);
        this.musicCheck.setChecked(false);
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * visible is assigned before restoreState so that the messages it sends pass the visibility
     * check instead of being dropped.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible && !ready) {
            restoreState();
        }
    }

    public void applyVoiceState() {
        if (voiceEnabled) {
            // Both preferences default to 1, so a user who never toggled them gets the speaker and
            // microphone on.
            int speaker = PreferenceUtil.getInt(context, "game_player_voice", 1);
            int microphone = PreferenceUtil.getInt(context, "game_my_microphone", 1);
            // Example: seatType 0 gives channel mode 2, 1 gives 4, and any other value, such as 2,
            // gives 8.
            if (seatType == 0) {
                channelMode = 2;
            } else if (seatType == 1) {
                channelMode = 4;
            } else {
                channelMode = 8;
            }
            api.getChannelUserList(roomId, channelMode, true);
            api.setAutoSendStatus(true);
            api.setHeadsetMonitorOn(false);
// seatType > 0 时强制关闭麦克风，不受用户设置影响
            if (seatType > 0) {
                api.setMicrophoneMute(true);
            } else {
                api.setMicrophoneMute(microphone == 0);
            }
            // The box still mirrors the saved choice, so when seatType is above 0 it can show
            // checked while the engine microphone is muted.
            this.microphoneCheck.setChecked(microphone == 1);
            api.setSpeakerMute(speaker == 0);
            this.speakerCheck.setChecked(speaker == 1);

            if (this.meleeSpeakerCheck != null) {
                this.meleeSpeakerCheck.setChecked(speaker == 1);
            }
        } else {
            // With voice off, the boxes and the engine are forced to muted whatever the saved
            // preferences say, and the preferences are left unchanged.
            speakerCheck.setChecked(false);
            api.setSpeakerMute(true);
            microphoneCheck.setChecked(false);
            api.setMicrophoneMute(true);

            if (this.meleeSpeakerCheck != null) {
                this.meleeSpeakerCheck.setChecked(false);
            }
        }
    }

    public void onGameEvent(GameMessage message) {
        if (message != null) {
            switch (message.getCode()) {
                // Codes 16 and 17 send music mode 1 and 0 to the page, and these are dropped while
                // hidden.
                case 16:
                    sendMode(1);
                    break;
                case 17:
                    sendMode(0);
                    break;

                case 12:
                    resetChecks();
                    break;
                case 2:
                    // Voice state is applied only when the message text equals this panel's
                    // roomId, so events for other rooms are ignored.
                    if (message.getMessage().equals(roomId)) {
                        applyVoiceState();
                    }
                    break;
                case 31:
                    // Codes 29 to 32 only move checkboxes; because setChecked does not fire the
                    // click listener, nothing reaches the engine or the preferences.
                    this.speakerCheck.setChecked(true);
                    break;
                case 32:
                    this.speakerCheck.setChecked(false);
                    break;
                case 29:
                    // When seatType is above 0, the microphone box follows codes 29 and 30 only
                    // while visible; when it is 0, both codes clear it.
                    if (seatType > 0) {
                        if (visible) this.microphoneCheck.setChecked(true);
                    } else {
                        this.microphoneCheck.setChecked(false);
                    }
                    break;
                case 30:
                    if (seatType > 0) {
                        if (visible) this.microphoneCheck.setChecked(false);
                    } else {
                        this.microphoneCheck.setChecked(false);
                    }
                    break;
            }
        }

    }

    private void bindWebView(View root) {
        webView = (PKGameWebView) root.findViewById(R.id.game_web_view);
        bindCheckBoxes(root);
    }

    private void bindCheckBoxes(View root) {
        this.speakerCheck = (CheckBox) ViewUtils.findView(root, R.id.game_checkbox_speaker);
        this.microphoneCheck = (CheckBox) ViewUtils.findView(root, R.id.game_checkbox_microphone);
        this.musicCheck = (CheckBox) ViewUtils.findView(root, R.id.game_music);

        // The panel is the one click listener for all three boxes, and onClick routes by view id.
        speakerCheck.setOnClickListener(this);
        microphoneCheck.setOnClickListener(this);
        musicCheck.setOnClickListener(this);

        if (this.seatType != 0) {
            this.meleeSpeakerCheck = (CheckBox) ViewUtils.findView(root, R.id.game_melee_checkbox_speaker);
        }
    }

    private void handleCheckClick(View v) {
        if (v instanceof CheckBox) {
            // Clicks arrive after the CheckBox has toggled, so isChecked already gives the new
            // state.
            switch (v.getId()) {
                case R.id.game_checkbox_speaker:
                    if (voiceEnabled) {
                        if (speakerCheck.isChecked()) {
                            api.setSpeakerMute(false);
                            PreferenceUtil.putInt(context, "game_player_voice", 1);
                        } else {
                            api.setSpeakerMute(true);
                            PreferenceUtil.putInt(context, "game_player_voice", 0);
                            //收听语音和说话是同一组选项
                            if (microphoneCheck.isChecked()) {
                                this.microphoneCheck.setChecked(false);
                                api.setMicrophoneMute(true);
                                PreferenceUtil.putInt(context, "game_my_microphone", 0);
                            }
                        }
                    } else {
                        // Without voice enabled the toggle is undone and a tip is shown; nothing
                        // reaches the engine or the preferences.
                        if (speakerCheck.isChecked()) {
                            speakerCheck.setChecked(false);
                            ToastUtils.showMessage(context.getText(R.string.game_microphone_permission_tips) + "");
                        }
                    }
                    break;
                case R.id.game_checkbox_microphone:
                    if (voiceEnabled) {
                        if (microphoneCheck.isChecked()) {
                            //语音和说话是同一组选项
                            if (!speakerCheck.isChecked()) {
                                // Example: checking the microphone while the speaker is off turns
                                // the speaker on too and saves 1 under both keys.
                                this.speakerCheck.setChecked(true);
                                api.setSpeakerMute(false);
                                PreferenceUtil.putInt(context, "game_player_voice", 1);
                            }
                            api.setMicrophoneMute(false);
                            PreferenceUtil.putInt(context, "game_my_microphone", 1);
                        } else {
                            api.setMicrophoneMute(true);
                            PreferenceUtil.putInt(context, "game_my_microphone", 0);
                        }
                        // The page is told about every microphone change with source 1, whether it
                        // went on or off.
                        sendMicLevel(1, microphoneCheck.isChecked() ? 1 : 0);
                    } else {
                        if (microphoneCheck.isChecked()) {
                            microphoneCheck.setChecked(false);
                            ToastUtils.showMessage(context.getText(R.string.game_microphone_permission_tips) + "");
                        }
                    }
                    break;
                case R.id.game_music:
                    // Music does not depend on voiceEnabled: the choice is saved and sent as mode
                    // 1 or 0.
                    int music = this.musicCheck.isChecked() ? 1 : 0;
                    PreferenceUtil.putInt(context, "game_music", music);
                    sendMode(music);
                    break;
            }
        }
    }

    public void sendMicLevel(int source, int level) {
        // While hidden, source-1 levels are dropped because restoreState reads them back from
        // preferences, and only source-0 levels are kept.
        if (visible) {
            webView.sendMicrophoneSwitchToJs(source, level);
        } else {
            if (source == 0) this.savedMicLevel = level;
        }
    }

    public void sendMode(int mode) {
        // A hidden panel drops the mode, and restoreState later resends the saved one.
        if (visible) webView.sendMusicSwitchToJs(mode);
    }

    /**
     * Example: on a visible panel with saved microphone 0, music 1 and savedMicLevel 1, the page
     * gets music mode 1, level 0 for source 1 and level 1 for source 0, and the music box is
     * checked; when hidden, only the box changes.
     */
    public void restoreState() {
        int microphone = PreferenceUtil.getInt(context, "game_my_microphone", 1);
        int music = PreferenceUtil.getInt(context, "game_music", 1);

        sendMode(music);
        sendMicLevel(1, microphone);
        sendMicLevel(0, this.savedMicLevel);
        this.musicCheck.setChecked(music == 1);
    }
}
