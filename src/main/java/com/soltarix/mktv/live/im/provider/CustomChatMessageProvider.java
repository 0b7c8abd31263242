/*
 * Shows MKCustomChatMessage in a Rong IMKit conversation as a single TextView row, with read state
 * shown. bindView and getContentSummary both read the wrapped CustomChatPKMessage and show an
 * empty string when the message or its PK part is null. The row adds a state word, while the list
 * summary shows only the bracketed game name.
 */
package com.soltarix.mktv.live.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.news.model.CustomChatPKMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Draws a game PK invitation in a private conversation: the game's name, and what became of the
 * invitation (the CustomChatPKMessage STATE_ values).
 */
@ProviderTag(messageContent = MKCustomChatMessage.class, showReadState = true)
public class CustomChatMessageProvider extends IContainerItemProvider.MessageProvider<MKCustomChatMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // bindView casts the view to TextView, so this view type and the cast must change
        // together.
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, MKCustomChatMessage content, UIMessage message) {
        // A message whose parse failed has no PK part and binds as empty text.
        CustomChatPKMessage pk = content == null ? null : content.getPkMessage();
        ((TextView) v).setText(pk == null ? "" : "[" + pk.getGameName() + "] " + stateText(pk.getState()));
    }

    /**
     * For a game named X, STATE_ACCEPT gives "[X] 已接受". An unknown state gives "[X] " with a
     * trailing space.
     */
    private static String stateText(int state) {
        switch (state) {
            case CustomChatPKMessage.STATE_WAITING:
                return "邀请你一起玩";
            case CustomChatPKMessage.STATE_ACCEPT:
                return "已接受";
            case CustomChatPKMessage.STATE_REFUSED:
                return "已拒绝";
            case CustomChatPKMessage.STATE_INVALID:
                return "已失效";
            case CustomChatPKMessage.STATE_WIN:
                return "胜";
            case CustomChatPKMessage.STATE_LOST:
                return "负";
            case CustomChatPKMessage.STATE_DRAW:
                return "平";
            default:
                return "";
        }
    }

    @Override
    public Spannable getContentSummary(MKCustomChatMessage data) {
        CustomChatPKMessage pk = data == null ? null : data.getPkMessage();
        // The summary leaves out the state, so an invitation and its result look the same in the
        // conversation list.
        return new SpannableString(pk == null ? "" : "[" + pk.getGameName() + "]");
    }
}
