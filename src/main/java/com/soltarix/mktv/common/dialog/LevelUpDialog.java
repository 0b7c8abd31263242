/*
 * Shows a level-up notice as a dialog that ignores touches outside it. populate inflates the
 * layout, picks the text color and a one-shot WebP animation from the bean's level_type, sets the
 * description, and adds the view sized from the screen width. The dialog dismisses itself when the
 * animation ends, and each dismissal is passed on to the caller's listener when one was given.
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
import com.soltarix.mktv.live.im.model.IMUserLevelUpMsg;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

/**
 * 等级升级提示dialog
 */

public class LevelUpDialog extends BaseDialog {
    private String tag = getClass().getSimpleName();
    private DialogInterface.OnDismissListener dismissListener = null;

    public LevelUpDialog(Context context, IMUserLevelUpMsg.LevelUpBean levelUpBean, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.Translucent_NoTitle);

        this.dismissListener = dismissListener;

        populate(levelUpBean);
    }

    private void populate(IMUserLevelUpMsg.LevelUpBean levelUpBean) {
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_level_upgrade, null);

        // Width is 80% of the screen, and height keeps a 25:31 ratio using integer division; a
        // 1080-px screen gives 864 by 1071 (26784 / 25 truncated).
        int width = (int) (AppUtils.getScreenWidth(getContext()) * 0.8);
        int height = width * 31 / 25;

        WebpAnimOneShotView frame = (WebpAnimOneShotView) ViewUtils.findView(view, R.id.notice_dialog_anim);
        // No button closes this dialog; the end of the one-shot animation is what calls dismiss.
        frame.setWebpAnimListener(new WebpAnimOneShotView.WebpAnimListener() {
            @Override
            public void onAnimEnd() {
                dismiss();
            }
        });

        TextView content = (TextView) ViewUtils.findView(view, R.id.notice_dialog_text);

        int level_type = levelUpBean.getLevel_type();
        // Type 1 gets dark text and the user-level animation, and type 2 gets white text and the
        // wealth animation; any other value keeps the layout's text color and sets no animation
        // URI.
        if (1 == level_type) {
            content.setTextColor(Color.parseColor("#55270e"));
            frame.setWebpAnimUri(ResourceUris.getUri(R.drawable.level_user_upgrade));
        } else if (2 == level_type) {
            content.setTextColor(Color.parseColor("#ffffff"));
            frame.setWebpAnimUri(ResourceUris.getUri(R.drawable.level_wealth_upgrade));
        }

        content.setText(levelUpBean.getDesc());

        // A Dialog holds only one dismiss listener, so this forwarder is replaced if a caller
        // later sets its own.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        LogUtils.logDebug(tag, "width = " + width + ", height = " + height);
        // The view was inflated with no parent and so has no layout params of its own; the
        // explicit width and height are applied here.
        addContentView(view, new ViewGroup.LayoutParams(width, height));
    }
}
