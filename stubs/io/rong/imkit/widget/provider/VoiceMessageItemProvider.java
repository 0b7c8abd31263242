// Stand-in for RongCloud IMKit's io.rong.imkit.widget.provider.VoiceMessageItemProvider: shows a
// voice message as its length, and plays its file when tapped.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    protected final Context context;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        if (v instanceof TextView) ((TextView) v).setText((content == null ? 0 : content.getDuration()) + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    /**
     * Each tap starts a new MediaPlayer, and the message is not marked as listened. IMKit plays
     * through its shared audio manager, which stops any clip already playing, and it marks the
     * message listened.
     */
    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (content == null || content.getUri() == null) return;
        try {
            MediaPlayer player = MediaPlayer.create(view.getContext(), content.getUri());
            if (player != null) player.start();
        } catch (RuntimeException ignored) {
        }
    }
}
