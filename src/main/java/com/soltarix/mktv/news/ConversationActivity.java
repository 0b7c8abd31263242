/*
 * Runs a one-to-one chat screen: it reads the target id, title and conversation type from the
 * launching intent's data URI, embeds a conversation fragment for the text chat, and joins a voice
 * channel whose id is built from both users' ids. The top-bar right button opens or closes the
 * local microphone and speaker together, and the title icon follows the other side's microphone.
 * Voice results arrive as event-bus values and drive micState, inRoom and both icons. Each resume
 * re-reads the record-audio permission and re-applies the mute state, and finish leaves every
 * channel and unregisters the bus.
 */
package com.soltarix.mktv.news;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.YouMeSdkCallBackProxy;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.game.event.GameMessage;
import com.soltarix.mktv.game.event.RoomMembers;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.fragment.ConversationFragmentEx;
import com.soltarix.mktv.util.PermissionHelper;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.api;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 融云聊天界面
 */

public class ConversationActivity extends BaseCompatActivity implements View.OnClickListener {
    private Intent intent;
    /**
     * 目标 Id
     */
    private String targetId;
    /**
     * 聊天的 title
     */
    private String title;
    // 麦克风按钮
    private ImageView micImage;
    /**
     * Starts true and is overwritten by the permission callback and again on each resume; while
     * false the mic button only shows a permission tip and a joined channel is kept muted.
     */
    private boolean hasMicPermission = true;

    /**
     * Stays null until joinVoiceChannel builds it from two numeric ids; a join-result event is
     * acted on only when its message equals this value.
     */
    private String channelId;
    // 语音频道成员
    private RoomMembers voiceManager;
    /**
     * 1 while the local microphone and speaker are open, 0 otherwise; back navigation asks for
     * confirmation only in state 1, and each resume restores the icon and speaker from it.
     */
    private int micState = 0;
    private TextView titleText;
    /**
     * True only while the last member update lists targetId as joined; the mic button refuses to
     * toggle until then.
     */
    private boolean inRoom = false;

    /**
     * Registering the bus before initLayout means events posted while the channel is being joined
     * can already reach this activity; the permission callback may change hasMicPermission after
     * the layout is built.
     */
    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity);
        registerBus();
        initLayout();
        requestMicPermission();
    }

    /**
     * Cleanup runs here rather than in onDestroy: once finishing, the activity leaves the bus,
     * leaves all voice channels and keeps the SDK releasing the microphone whenever it is muted.
     */
    @Override
    public void finish() {
        super.finish();
        unregisterBus();
        api.leaveChannelAll();
        api.setReleaseMicWhenMute(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While micState is 1 the back key is consumed and a dialog is shown whose cancel callback
     * finishes the activity and whose confirm callback only closes the dialog; any other key, or
     * back while idle, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && micState == 1) {
            DialogHelper.showDialog(getContext(), "\u9000\u51fa", "\u79bb\u5f00\u804a\u5929\u9875\u5c06\u65ad\u5f00\u8fde\u9ea6", "\u786e\u5b9a", "\u53d6\u6d88", new DialogHelper.DialogClickListener() {
                @Override
                public void onCancelClick(DialogInterface dialog) {
                    finish();
                }

                @Override
                public void onConfirmClick(DialogInterface dialog, Editable inputText) {
                    dialog.dismiss();
                }
            });
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Taps that ZodiacUtils reports as rapid repeats are ignored. Three gates then apply in order:
     * without microphone permission a permission tip is shown, when the other user is not in the
     * channel a toast is shown, and otherwise micState flips with microphone and speaker changed
     * together, so 0 becomes 1 with both open and 1 becomes 0 with both muted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_btn: {
                ImageView btn = (ImageView) v;
                if (ZodiacUtils.isRapidClick()) {
                    return;
                }

                if (hasMicPermission) {
                    if (inRoom) {
                        if (micState == 1) {
                            //连麦中，点击结束连麦
                            micState = 0;
                            btn.setImageResource(R.drawable.conversation_microphone_off_icon);
                            api.setMicrophoneMute(true);
                            api.setSpeakerMute(true);
                        } else {
                            //空闲中，点击开始连麦
                            micState = 1;
                            btn.setImageResource(R.drawable.conversation_microphone_on_icon);
                            api.setMicrophoneMute(false);
                            api.setSpeakerMute(false);
                        }
                    } else {
                        ToastUtils.showMessage(getResources().getString(R.string.conversation_not_in_room));
                    }
                } else {
                    PermissionUtil.showPermissionTip(getContext(), "\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650");
                }
            }
            break;
        }
    }

    // ---------------------- Events [Main Thread]----------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> value) {
        // ThreadMode.MAIN lets the handlers below touch views directly. Index 183 carries a
        // GameMessage and 184 a RoomMembers snapshot; a null snapshot and every other index are
        // ignored.
        switch (value.getIndex()) {
            case 183: {
                //监听游戏反馈
                onGameEvent((GameMessage) value.getValue());
            }
            break;
            case 184: {
                // 成员有进入或者退出频道
                RoomMembers manager = (RoomMembers) value.value;
                if (manager != null) {
                    onVoiceChannelChanged(manager);
                }
            }
            break;
        }
    }

    /**
     * Runs on every resume because the permission may have changed in system settings while the
     * activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMicState();
    }

    /**
     * Without intent data nothing is set up: no fragment, no channel join, and micImage and
     * titleText stay null. Otherwise the data URI supplies targetId and title as query parameters
     * and the conversation type as its last path segment, upper-cased with Locale.US so the
     * mapping does not depend on the device language; a segment naming no ConversationType
     * constant makes valueOf throw.
     */
    private void initLayout() {
        intent = getIntent();

        if (intent == null || intent.getData() == null) {
            return;
        }

        RelativeLayout annouce = (RelativeLayout) findViewById(R.id.ll_annouce);
        annouce.setVisibility(View.GONE);

        //获取当前conversation的对话对象 Id
        targetId = intent.getData().getQueryParameter("targetId");
        //获取当前 title
        title = intent.getData().getQueryParameter("title");
        getTopBar().setMode(1);
        // Mirrors onKeyDown: confirmation while micState is 1, otherwise finish at once.
        getTopBar().setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micState == 1) {
                    //连麦中，点击结束连麦
                    DialogHelper.showDialog(getContext(), "\u9000\u51fa", "\u79bb\u5f00\u804a\u5929\u9875\u5c06\u65ad\u5f00\u8fde\u9ea6", "\u786e\u5b9a", "\u53d6\u6d88", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            finish();
                        }

                        @Override
                        public void onConfirmClick(DialogInterface dialog, Editable inputText) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        titleText = getTopBar().getTitleView();
        // The other side's icon starts in its off form; game codes 16 and 17 switch it later.
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.conversation_other_mic_off_icon,0,0,0);
        // The right button's taps are delivered to this activity's onClick, which toggles the
        // microphone.
        getTopBar().setRightButtonIcon(R.drawable.conversation_microphone_off_icon, this);
        micImage = getTopBar().getRightBtn();

        //获取会话的类型
        Conversation.ConversationType mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        if (!TextUtils.isEmpty(title)) {
            getTopBar().setTitle(title);
        }

        // 加载 ConversationFragment
        addConversationFragment(mConversationType, targetId);
        // The join runs after micImage and titleText are assigned, which the join-result and
        // member handlers use.
        joinVoiceChannel(targetId);
    }

    /**
     * Builds a channel id both participants derive identically by joining the two numeric ids with
     * the smaller first: own uid 42 and targetId "17" give "1742", and the other user, with uid 17
     * and targetId "42", also gets "1742". Nothing happens without a logged-in user with a
     * positive uid, with an empty targetId, or when targetId is not a number, since the parse
     * exception is swallowed and channelId stays unset. A channel already reported joined is not
     * joined again.
     */
    private void joinVoiceChannel(String targetId) {
        // Set before any early return, so the SDK releases the microphone while muted even when no
        // channel is joined.
        api.setReleaseMicWhenMute(true);
        MKUser user = LoginManager.getCurrentUser();
        if (user == null || user.getUid() <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(targetId)) {
            try {
                long lTagetId = user.getUid();
                long id = Long.parseLong(targetId);
                if (lTagetId > id) {
                    channelId = targetId + lTagetId;
                } else {
                    channelId = lTagetId + targetId;
                }
                if (!TextUtils.isEmpty(channelId) && !YouMeSdkCallBackProxy.getInstance().checkChannelJoined(channelId)) {
                    // The own uid as a string is the user id passed to the SDK join.
                    String userId = lTagetId + "";
                    api.joinChannelMultiMode(userId, channelId, 5);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 会话类型
     * @param mTargetId         目标Id
     */
    private void addConversationFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        // pk_flag is 0 when the intent has no extras, and Bundle.getInt also yields 0 when the key
        // is absent.
        int pkFlag = 0;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                pkFlag = bundle.getInt("pk_flag");
            }
        }
        // The URI handed to the fragment has the app package as host, the path conversation/<type
        // in lower case>, and targetId, pk_flag and the title as nick.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .appendQueryParameter("pk_flag", pkFlag + "")
                .appendQueryParameter("nick", title)
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of the fragment not being restored from that state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Without permission, speaker and microphone are muted. With permission it requests the
     * channel user list, turns on automatic status sending, turns off headset monitoring and
     * starts muted, so the user must tap the button to speak; the volume is set to 100 only when
     * the stored game_my_microphone value is 1, its default.
     */
    private void onChannelJoined() {
        if (!hasMicPermission) {
            micImage.setImageResource(R.drawable.conversation_microphone_off_icon);
            api.setSpeakerMute(true);
            api.setMicrophoneMute(true);
        } else {
            int headphone = PreferenceUtil.getInt(getContext(), "game_my_microphone", 1);
            api.getChannelUserList(channelId, 2, true);
            api.setAutoSendStatus(true);
            api.setHeadsetMonitorOn(false);
            muteMicrophone();
            if (headphone == 1) {
                api.setVolume(100);
            }
        }
    }

    /**
     * Nothing changes when targetId is empty. inRoom becomes true only if targetId is in the
     * member list and marked joined; otherwise the local session drops to idle with micState 0,
     * microphone and speaker muted and the other side's icon off.
     */
    private void onVoiceChannelChanged(RoomMembers manager) {
        voiceManager = manager;

        if (voiceManager != null && !TextUtils.isEmpty(targetId)) {
            voiceManager.getMembers();
            MemberChange member = voiceManager.findMember(targetId);
            if (member != null && member.isJoin) {
                inRoom = true;
            } else {
                inRoom = false;
                micState = 0;
                muteMicrophone();
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.conversation_other_mic_off_icon,0,0,0);
            }
        }
    }

    /**
     * Code 2 acts only when its message matches this activity's channelId, so joins of other
     * channels are ignored. Codes 16 and 17 switch the other side's icon on and off, and 29 and 30
     * set micState and the button icon without touching the SDK mute state. A null message and
     * unknown codes are ignored.
     */
    private void onGameEvent(GameMessage message) {
        if (message != null) {
            switch (message.getCode()) {
                case 2: {
                    //加入频道成功
                    if (message.getMessage().equals(channelId)) {
                        onChannelJoined();
                        api.getChannelUserList(channelId, 2, true);
                    }
                }
                break;
                case 16:
                    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.conversation_other_mic_on_icon,0,0,0);
                    break;
                case 17:
                    titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.conversation_other_mic_off_icon,0,0,0);
                    break;
                //我开启了麦克风
                case 29:
                    micState = 1;
                    micImage.setImageResource(R.drawable.conversation_microphone_on_icon);
                    break;
                case 30:
                    micState = 0;
                    micImage.setImageResource(R.drawable.conversation_microphone_off_icon);
                    break;
                default: {
                }
            }
        }
    }

    /**
     * The icon is always set to off, but the SDK calls run only when the microphone is currently
     * open, and then the speaker is muted with it; a muted microphone with an open speaker is left
     * as it is.
     */
    private void muteMicrophone() {
        micImage.setImageResource(R.drawable.conversation_microphone_off_icon);
        if (!api.getMicrophoneMute()){
            api.setMicrophoneMute(true);
            api.setSpeakerMute(true);
        }
    }

    /**
     * requestMicPermission(申请麦克风权限)
     *
     * @return void
     */
    private void requestMicPermission() {
        // The callback only records the result; denial is not final, because refreshMicState
        // re-reads the permission on every resume.
        PermissionUtil.requestPermissions(this, 0, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionUtil.PermissionCallback() {

            @Override
            public void onGranted() {
                hasMicPermission = true;
            }

            @Override
            public void onDenied() {
                hasMicPermission = false;
            }
        });
    }

    /**
     * With permission and micState 1, the on icon is shown and the speaker unmuted, but the
     * microphone is not reopened here. In every other case the off icon is shown and microphone
     * and speaker are muted, each only if currently open. micImage is null-checked because
     * initLayout can return before assigning it.
     */
    private void refreshMicState() {
        hasMicPermission = !PermissionHelper.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO);
        api.setReleaseMicWhenMute(true);
        if (hasMicPermission && micState == 1) {
            if (micImage != null) {
                micImage.setImageResource(R.drawable.conversation_microphone_on_icon);
            }
            if (api.getSpeakerMute()){
                api.setSpeakerMute(false);
            }
        } else {
            if (micImage != null) {
                micImage.setImageResource(R.drawable.conversation_microphone_off_icon);
            }
            if (!api.getMicrophoneMute()){
                api.setMicrophoneMute(true);
            }
            if (!api.getSpeakerMute()){
                api.setSpeakerMute(true);
            }
        }
    }
}
