// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.OptionsPopupDialog: a list of options;
// the pick goes to the listener.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class OptionsPopupDialog {
    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final AlertDialog.Builder builder;
    private final String[] items;
    private OnOptionsItemClickedListener listener;
    private AlertDialog dialog;

    private OptionsPopupDialog(Context context, String[] items) {
        this.builder = new AlertDialog.Builder(context);
        this.items = items;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, items);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onOptionsItemClicked(which);
                d.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
