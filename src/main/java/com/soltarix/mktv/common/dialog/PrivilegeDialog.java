/*
 * Shows a notice for a newly granted privilege. populate inflates the layout, chooses an icon from
 * the bean's type, sets the title and a three-part description with the braced part in its own
 * color, and sizes the view from the screen width. The button dismisses the dialog, and each
 * dismissal is passed on to the caller's listener when one was given.
 */
package com.soltarix.mktv.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.live.im.model.UserPrivilegeBean;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.live.span.TextSlice;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * 领取到特权提示dialog
 */

public class PrivilegeDialog extends BaseDialog {
    private String tag = this.getClass().getSimpleName();
    private DialogInterface.OnDismissListener dismissListener = null;

    public PrivilegeDialog(Context context, UserPrivilegeBean privilegeBean, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.Translucent_NoTitle);

        this.dismissListener = dismissListener;

        populate(privilegeBean);
    }

    private void populate(UserPrivilegeBean privilegeBean) {
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privilege_obtain, null);

        int width = (int) (AppUtils.getScreenWidth(getContext()) * 0.8);
        // 80% of the screen wide with a 21:24 ratio; integer math turns a 1080-px screen into 864
        // by 987 (20736 / 21 truncated).
        int height = width * 24 / 21;

        AsyncImageView image = (AsyncImageView) ViewUtils.findView(view, R.id.privilege_notice_image);
        TextView title = (TextView) ViewUtils.findView(view, R.id.privilege_notice_title);
        SpannableTextView content = (SpannableTextView) ViewUtils.findView(view, R.id.privilege_notice_content);
        TextView mButton = (TextView) ViewUtils.findView(view, R.id.privilege_notice_button);

        int type = privilegeBean.getType();
        // Types 1 to 5 each map to one drawable; any other value keeps the layout's default image.
        if (1 == type) {
            image.setImageResource(R.drawable.privilege_level_tag_icon);
        } else if (2 == type) {
            image.setImageResource(R.drawable.privilege_wealth_tag_icon);
        } else if (3 == type) {
            image.setImageResource(R.drawable.privilege_room_notice_icon);
        } else if (4 == type) {
            image.setImageResource(R.drawable.privilege_wealth_golden_icon);
        } else if (5 == type) {
            image.setImageResource(R.drawable.privilege_wealth_rank_top);
        }

        title.setText(privilegeBean.getTitle());
        // desc must contain a '{' and a later '}', otherwise indexOf gives -1 and substring
        // throws. The first '{' and the last '}' split it, so "Get {VIP} now" becomes "Get ",
        // "VIP" and " now".
        String desc = privilegeBean.getDesc();
        content.addSlice(new TextSlice.Builder(desc.substring(0, desc.indexOf("{")))
                .build());
        // Only the middle slice gets its own text color; the outer slices keep the view's default.
        content.addSlice(new TextSlice.Builder(desc.substring(desc.indexOf("{") + 1, desc.lastIndexOf("}")))
                .setTextColor(Color.parseColor("#FFFFA545"))
                .build());
        content.addSlice(new TextSlice.Builder(desc.substring(desc.lastIndexOf("}") + 1, desc.length()))
                .build());
        content.buildText();

        // The button closes the dialog, which also runs the dismiss forwarder below.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The caller's listener is read when the dismissal happens and is skipped when null.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        LogUtils.logDebug(tag, "width = " + width + ", height = " + height);
        // The same sizing as in the level-up dialog: the view carries no params from inflation, so
        // the computed width and height are applied here.
        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }
}
