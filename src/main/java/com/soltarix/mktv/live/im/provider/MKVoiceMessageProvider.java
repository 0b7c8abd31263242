/*
 * Renders Rong voice messages with the stock voice item provider, then adjusts the padding of the
 * rc_img view by message direction.
 */
package com.soltarix.mktv.live.im.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class MKVoiceMessageProvider extends VoiceMessageItemProvider{

    public MKVoiceMessageProvider(Context context) {
        super(context);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        // super runs first so that the padding set below replaces whatever the default binding
        // applied.
        super.bindView(v, position, content, message);
        ImageView imageView = (ImageView) v.findViewById(R.id.rc_img);
        if (imageView != null) {
            // Values are pixels: sent messages get 40 on the right, received ones get 40 on the
            // left, and each gets 32 above and below.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                imageView.setPadding(0, 32, 40, 32);
            } else {
                imageView.setPadding(40, 32, 0, 32);
            }
        }
    }
}
