// Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionClickListener: what the input bar
// reports to its conversation screen.
package io.rong.imkit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);
}
