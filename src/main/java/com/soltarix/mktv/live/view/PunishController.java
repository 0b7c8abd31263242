/*
 * Keeps the punish-game indicator in step with game-type events and asks for confirmation when its
 * start or close button is tapped. An EventBus event with index 15 carries the current game type.
 * PunishConfig.GAME_NAME moves the controller to state 3 and anything else to -1, and updateState
 * then shows or hides the icon and switches the status text colour. The subscriber method receives
 * events only while the instance is registered with EventBus.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.game.punish.model.PunishConfig;

import org.greenrobot.eventbus.Subscribe;

public class PunishController implements View.OnClickListener {
    private Context context;
    private TextView statusText;
    private ImageView punishIcon;
    private boolean punishing;
    /**
     * 3 while the punish game runs, -1 otherwise; punishing is kept equal to state == 3.
     */
    private int state;
    private InfoTipsDialog confirmDialog;
    private int pendingAction;

    public PunishController(Context context, TextView statusText, ImageView punishIcon) {
        this.context = context;
        this.statusText = statusText;
        this.punishIcon = punishIcon;
        this.confirmDialog = new InfoTipsDialog(context);
    }

    // 惩罚游戏监听接口
    public interface PunishListener {
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<Object> indexedValue) {
        // Other indexes are ignored; for index 15 the value must be a String, or the cast throws.
        if (15 == indexedValue.getIndex()) {
            String gameType = (String) indexedValue.getValue();
            // Calling equals on the constant means a null game type falls to state -1.
            if (PunishConfig.GAME_NAME.equals(gameType)) {
                updateState(3);
            } else {
                updateState(-1);
            }
        }
    }


    // 开始 停止惩罚游戏
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamelist_punish_iv:
                pendingAction = 3;
                // While the game runs, tapping start shows nothing.
                if (!punishing) {
                    confirmDialog.showTips(0, null, "你正在进行“转轮盘”小游戏，下一轮将替换“掷骰子”游戏，是否继续？", "取消", "确定");
                    confirmDialog.show();

                }
                break;
            case R.id.gamelist_punish_close_iv:
                pendingAction = 3;
                // The close button shows its dialog in every state.
                confirmDialog.showTips(0, null, "游戏进行中，无法停止", "取消", "确定");
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    // 更新惩罚游戏模块状态
    public void updateState(int state) {
        // set statu
        this.state = state;
        punishing = (state == 3);

        // set icon
        punishIcon.setVisibility(state == 3 ? View.VISIBLE : View.GONE);

        // set text color
        int highlightColor = context.getResources().getColor(R.color.Y1);
        int normalColor = context.getResources().getColor(R.color.W1);
        // Highlight colour Y1 only for state 3, W1 for every other value.
        statusText.setTextColor(state == 3 ? highlightColor : normalColor);
    }
}
