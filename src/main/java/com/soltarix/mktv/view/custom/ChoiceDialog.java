package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;

/**
 * A dialog with an optional picture, a title, a message and up to two buttons: the left one
 * (index 0, usually cancel) and the right one (index 1, usually confirm). A tap is reported to the
 * DialogClickListener and to the int listener of BaseDialog; the left button also closes the
 * dialog. A button with no text is hidden. Subclasses that set a content view of their own do not
 * get this layout.
 */
public class ChoiceDialog extends BaseDialog {

    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_RIGHT = 1;

    /** Told which button was tapped (0 left, 1 right). */
    public interface DialogClickListener {
        void onClick(int which);
    }

    protected DialogClickListener dialogClickListener;
    /** The context the dialog was made with (subclasses read it under this name). */
    protected Context mContext;
    private View pictureLayout;
    private ImageView pictureView;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    public ChoiceDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    // ---- the listener ----

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    // ---- content ----

    /**
     * Fills the dialog without showing it: a picture (none when pictureRes is 0 or less), the
     * title and message (hidden when empty) and the two buttons (hidden when their text is empty).
     */
    public void setup(int pictureRes, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText) {
        ensureViews();
        if (pictureLayout != null) {
            if (pictureRes > 0) {
                pictureLayout.setVisibility(View.VISIBLE);
                pictureView.setImageResource(pictureRes);
            } else {
                pictureLayout.setVisibility(View.GONE);
            }
        }
        setText(titleView, title);
        setText(messageView, message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
        setText(leftButton, leftText);
        setText(rightButton, rightText);
    }

    /** Fills the dialog and shows it. */
    public void show(int pictureRes, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText) {
        setup(pictureRes, title, message, leftText, rightText);
        show();
    }

    public TextView getMessageView() {
        ensureViews();
        return messageView;
    }

    public TextView getTitleView() {
        ensureViews();
        return titleView;
    }

    /** Reports a tap as if the button at index which had been tapped. */
    public void performChoice(int which) {
        if (dialogClickListener != null) {
            dialogClickListener.onClick(which);
        }
        if (intListener != null) {
            intListener.onResult(which);
        }
        if (which == BUTTON_LEFT) {
            dismiss();
        }
    }

    @Override
    public void cancel() {
        if (textListener != null) {
            textListener.onResult("");
        }
        super.cancel();
    }

    private void ensureViews() {
        if (messageView != null) {
            return;
        }
        setContentView(R.layout.dialog_info_tips);
        pictureLayout = findViewById(R.id.dialog_info_img_rl);
        pictureView = (ImageView) findViewById(R.id.dialog_info_img);
        titleView = (TextView) findViewById(R.id.dialog_info_text1);
        messageView = (TextView) findViewById(R.id.dialog_info_text2);
        leftButton = (Button) findViewById(R.id.dicegame_first_btn_cancel);
        rightButton = (Button) findViewById(R.id.dicegame_first_btn_start);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performChoice(BUTTON_LEFT);
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performChoice(BUTTON_RIGHT);
                }
            });
        }
    }

    private static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public void showConfirm(int pictureRes, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText) {
        show(pictureRes, title, message, leftText, rightText);
    }

    /** Fills and shows the dialog; cancelable false keeps it until a button is tapped. */
    public void showDialog(int pictureRes, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show(pictureRes, title, message, leftText, rightText);
    }
}
