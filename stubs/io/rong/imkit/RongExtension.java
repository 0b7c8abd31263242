// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtension: the conversation input bar (a text
// box, a send button, a plugin button and a board that opens under it).
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    private final EditText input;
    private final FrameLayout board;
    private IExtensionClickListener listener;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        Button plugin = new Button(context);
        plugin.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(plugin);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        // This bar has no emoticon or voice button, so onEmoticonToggleClick and
        // onVoiceInputToggleTouch are never called here, unlike the kit's input bar, which offers
        // both.
        addView(bar);
        board = new FrameLayout(context);
        board.setVisibility(GONE);
        addView(board);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (listener != null) listener.onSendToggleClick(v, text);
                input.setText("");
            }
        });
        plugin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPluginToggleClick(v, board);
                board.setVisibility(board.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public EditText getInputEditText() {
        return input;
    }

    public boolean isExtensionExpanded() {
        return board.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        board.setVisibility(GONE);
    }
}
