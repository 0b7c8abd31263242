/*
 * Top bar of the quiz screen, showing the online viewer count and the relive and exclude card
 * counts, with a close button. It inflates its layout into itself, registers with the default
 * EventBus in every constructor, and passes clicks to a TopActionListener as action codes. Card
 * counts arrive either through updateFromModel or through EventBus messages handled on the main
 * thread; the icons are chosen from QuestionCardManager's state rather than from the message. The
 * viewer count is kept locally and moved up or down by join and leave events. release must be
 * called to unregister from EventBus.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionAlignTopView extends LinearLayout implements View.OnClickListener {

    private String tag = "QuestionAlignTopView";

    private ImageView closeButton = null;
    private TextView onlineNumView;
    private LinearLayout reliveCardLayout;
    private ImageView reliveCardIcon;
    private TextView reliveCardCountView;
    private LinearLayout decreaseCardLayout;
    private ImageView decreaseCardIcon;
    private TextView decreaseCardCountView;
    /**
     * Last value shown, never below 0, so join and leave events can adjust it without a new model.
     */
    private int viewerCount;

    /**
     * Maximum uses of the decrease card, filled from the loaded settings; it keeps its previous
     * value (0 at first) when any level of the settings is null.
     */
    int maxDecreaseUses;

    private TopActionListener topActionListener = null;

    public QuestionAlignTopView(Context context) {
        super(context);
        initialize(context);
    }

    public QuestionAlignTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QuestionAlignTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuestionAlignTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }



    /**
     * Only one listener is kept; a later call replaces it, and null stops clicks from being passed
     * on.
     */
    public void setOnTopActionClickListener(TopActionListener l) {
        topActionListener = l;
    }

    private void initialize(Context context) {
        // Registration happens during construction, so the bus keeps a reference to this view
        // until release is called.
        registerEventBus();
        // The views must exist before bindClickListeners attaches listeners to them.
        bindViews(context);
        bindClickListeners();
    }

    private void bindViews(Context context) {
        // Inflating with this view as parent attaches the layout's contents as children, so the
        // lookups below search this view.
        LayoutInflater.from(context).inflate(R.layout.question_align_top_view_layout,
                QuestionAlignTopView.this);

        onlineNumView = ViewUtils.findViewById(QuestionAlignTopView.this, R.id.online_num);
        reliveCardLayout = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.rrly_relive_card);
        reliveCardIcon = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.img_live_relive);
        reliveCardCountView = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.relive_card_num);
        decreaseCardLayout = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.rrly_decrease_card);
        decreaseCardIcon = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.img_decrease);
        decreaseCardCountView = ViewUtils.findViewById(QuestionAlignTopView.this,R.id.tv_decrease_num);
        closeButton = ViewUtils.findViewById(QuestionAlignTopView.this, R.id.btn_close);
    }

    private void bindClickListeners() {
        reliveCardLayout.setOnClickListener(this);
        decreaseCardLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void registerEventBus() {
        // The isRegistered check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Call this when the view is no longer used; it is the only place that unregisters.
     */
    public void release() {
        unregisterEventBus();
    }

    @Override
    public void onClick(View v) {
        // 0: relive card, 1: decrease card, 2: close
        int action = -1;
        // Any id other than these three leaves action at -1, so nothing is passed on.
        switch (v.getId()) {
            case R.id.rrly_relive_card:
                action = 0;
                break;
            case R.id.rrly_decrease_card:
                action = 1;
                break;
            case R.id.btn_close:
                action = 2;
                break;
        }

        if (-1 != action && null != topActionListener) {
            topActionListener.onTopActionClick(action);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> message){
        // Codes 147 and 153 carry the new relive and exclude counts as text, while 149 and 1491
        // only refresh the matching icon; other codes are ignored.
        int code = message.getCode();
        if(147 == code){
            String reliveNum = message.getData();
            // The count shown is the message data as is, while the icon is chosen from
            // QuestionCardManager, so the icon depends on that manager having been updated before
            // this event.
            reliveCardCountView.setText("复活卡 "+reliveNum);
            if(QuestionCardManager.getInstance().hasReliveCard()){
                reliveCardIcon.setImageResource(R.drawable.live_relive_card);
            }else{
                reliveCardIcon.setImageResource(R.drawable.live_relive_card_used);
            }
        }else if(149 == code){
            if(QuestionCardManager.getInstance().hasReliveCard()){
                reliveCardIcon.setImageResource(R.drawable.live_relive_card);
            }else{
                reliveCardIcon.setImageResource(R.drawable.live_relive_card_used);
            }
        }else if(153 == code){
            String excludeNum = message.getData();
            decreaseCardCountView.setText("排错卡 "+excludeNum);
            if(QuestionCardManager.getInstance().hasExcludeCard()){
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card);
            }else{
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card_used);
            }
        }else if(1491 == code){
            if(QuestionCardManager.getInstance().hasExcludeCard()){
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card);
            }else{
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card_used);
            }
        }
    }

    public void updateFromModel(QuestionEnterModel m) {
        if (m == null) {
            return;
        }

        // Without user data the card views keep their current state and only the viewer count is
        // updated.
        if(null != m.getUser()){
            reliveCardCountView.setText("复活卡 "+m.getUser().getResurrectionCardNum());
            if(!QuestionCardManager.getInstance().hasReliveCard()){
                reliveCardIcon.setImageResource(R.drawable.live_relive_card_used);
            }else{
                reliveCardIcon.setImageResource(R.drawable.live_relive_card);
            }
            decreaseCardCountView.setText("排错卡 "+m.getUser().getExcludeCardNum());
            // The callback only records maxDecreaseUses and touches no views.
            AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                @Override
                public void onResult(SettingBean data) {
                    if (data != null) {
                        QuestionCardConfig config = data.getmQuestionCardConfig();
                        if (config != null) {
                            if(null != config.getDecreaseCardConfig()){
                                maxDecreaseUses = config.getDecreaseCardConfig().getMax_use_times();
                            }
                        }
                    }
                }
            });


            if(!QuestionCardManager.getInstance().hasExcludeCard()){
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card_used);
            }else{
                decreaseCardIcon.setImageResource(R.drawable.live_exlude_card);
            }
        }
        // Runs even when the model has no user.
        setViewerCount(m.getRealtimeViewerNum());
    }






    public void setViewerCount(int count) {
        // Negative input is clamped, so -5 shows as 0; the number is formatted by NumberFormatUtil
        // before display.
        viewerCount = count < 0 ? 0 : count;
        String formatedCount = NumberFormatUtil.formatNumber(viewerCount);
        onlineNumView.setText(formatedCount);
    }

    /**
     * The message content is not read; each call adds one viewer.
     */
    public void onViewerJoined(IMText text) {
        setViewerCount(viewerCount + 1);
    }

    public void onViewerLeft(IMText text) {
        // Stops at zero: with a count of 0, a leave event changes nothing.
        if (viewerCount - 1 >= 0) {
            setViewerCount(viewerCount - 1);
        }
    }

    public interface TopActionListener {
        void onTopActionClick(int action);
    }
}
