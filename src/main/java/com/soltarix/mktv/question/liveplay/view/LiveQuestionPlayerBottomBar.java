/*
 * Bottom bar of the live question player: a say button that swaps to a text input, send, share,
 * close and diamond recharge buttons, and a diamond balance label. The overridden hooks supply the
 * layout (getLayoutRes), look up and wire the views (onInitData), and register for events
 * (onBindViews). dispatchAction turns each button into a numeric action code for the base handler.
 * The IME send key reports the send code straight to actionListener. afterTextChanged caps the
 * input at three lines. EventBus messages keep the balance current, and release must be called to
 * drop that subscription.
 */
package com.soltarix.mktv.question.liveplay.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.utils.DiamondManager;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveQuestionPlayerBottomBar extends BaseLivePlayerBottomBar implements TextWatcher, TextView.OnEditorActionListener {
    private final String TAG = LiveQuestionPlayerBottomBar.class.getSimpleName();

    /**
     * Read from resources when the bar is constructed. setEditInputHint replaces it, and showInput
     * applies it again every time the input opens.
     */
    private String defaultHint = App.getContext().getResources().getString(R.string.live_input_deault);
    private int maxInputLength = 100;


    private ImageView sayButton;
    private ImageView shareButton;
    private ImageView closeButton;
    private EditText editInput;
    private Button sendButton;
    private View diamondRechargeButton;
    private TextView diamondNumView;
    private View inputLayout;
    private View extraButton;

    /**
     * Tracks only the showInput and hideInput calls; isInputLayoutVisible checks the actual view
     * visibility instead.
     */
    private boolean inputShowing = false;
    private boolean sayButtonVisible = true;

    public LiveQuestionPlayerBottomBar(Context context) {
        super(context);
    }

    public LiveQuestionPlayerBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getInputMessage() {
        return editInput.getText().toString();
    }

    public EditText getEditInput() {
        return editInput;
    }

    public void clearInput() {
        editInput.setText(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the text wraps past three lines, one character is removed and the whole text is
        // reset. With a selection, with the cursor at the end or at 0, the last character goes.
        // Otherwise the character just before the cursor goes: "abc|d" with the cursor at 3 gives
        // "ab" + "d" = "abd".
        if (editInput.getLineCount() > 3) {
            String str = s.toString();
            int cursorPos = editInput.getSelectionStart();
            if ((cursorPos != editInput.getSelectionEnd()) || (cursorPos >= str.length()) || cursorPos < 1) {
                str = str.substring(0, s.length() - 1);
            } else {
                str = str.substring(0, cursorPos - 1) + str.substring(cursorPos);
            }
            // setText calls this watcher again because it is still attached, and the cursor is
            // then moved to the end wherever the edit was.
            editInput.setText(str);
            editInput.setSelection(editInput.getText().length());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onInitData() {
        // Every later method dereferences these views, so nothing else on the bar may be used
        // before this hook has run.
        sayButton = findViewById(R.id.live_question_bottom_say);
        shareButton = findViewById(R.id.btn_share_portrait);
        closeButton = findViewById(R.id.btn_close);
        diamondRechargeButton = findViewById(R.id.btn_diamond_recharge);
        diamondNumView = findViewById(R.id.tv_diamond_num);
        inputLayout = findViewById(R.id.bottom_input_layout);
        editInput = findViewById(R.id.edittext);
        editInput.setOnEditorActionListener(this);
        editInput.addTextChangedListener(this);
        sendButton = findViewById(R.id.btn_send_msg);
        // The bar starts with the speak layout showing and the input hidden. That path casts the
        // context to BaseCompatActivity, so the bar must live inside one.
        hideInput();

        sayButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        if (extraButton != null)
            extraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        diamondRechargeButton.setOnClickListener(this);

        // Shows the cached count at start; later changes arrive through the EventBus handler
        // below.
        updateDiamondNum();
    }

    private void updateDiamondNum() {
        if (diamondNumView != null)
            diamondNumView.setText(NumberFormatUtil.formatCount(DiamondManager.getDiamondCount()));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.live_question_player_bottom_bar;
    }

    @Override
    protected void onBindViews() {
        // The guard in registerEventBus keeps repeated binds from registering twice, which
        // EventBus would reject with an exception.
        registerEventBus();
    }

    public boolean isInputLayoutVisible() {
        return inputLayout.getVisibility() == View.VISIBLE;
    }

    public void setEditInputHint(String hint) {
        defaultHint = hint;
        editInput.setHint(defaultHint);
    }

    public void showInput() { // 显示输入框
        // Swaps the base class's speakLayout for the input row, but does not focus the field or
        // open the keyboard; showKeyboard does that.
        inputShowing = true;
        speakLayout.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
        editInput.setHint(defaultHint);
    }


    public void requestInputFocus() {
        if (inputLayout.getVisibility() == View.VISIBLE && !editInput.isFocused()) {
            editInput.requestFocus();
        }
    }

    @Override
    public void clearFocus() {
        // Focus is cleared only from the edit field, and only while the input row is shown.
        if (inputLayout.getVisibility() == View.VISIBLE && editInput.isFocusable()) {
            editInput.clearFocus();
        }
    }


    public void hideInput() { // 隐藏输入框
        // Restores the speak layout, hides the soft keyboard, then tells the host activity through
        // onInputHidden.
        inputShowing = false;
        speakLayout.setVisibility(VISIBLE);
        inputLayout.setVisibility(GONE);
        hideKeyboard();
        ((BaseCompatActivity) getContext()).onInputHidden();
    }

    /**
     * Focuses the input and opens the keyboard for it, while the input is shown.
     */
    public void showKeyboard() {
        requestInputFocus();
        if (getContext() != null && inputLayout.getVisibility() == View.VISIBLE) {
            InputMethodManager inputManager = ((InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE));
            inputManager.showSoftInput(editInput, 0);
        }
    }

    /**
     * 强制隐藏输入法键盘
     */
    private void hideKeyboard() {
        if (getContext() != null) {
            // Uses the edit field's window token, so the keyboard is hidden whether or not the
            // field has focus.
            InputMethodManager inputManager = ((InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE));
            inputManager.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
        }
    }

    public void showShareButton() {
        shareButton.setVisibility(View.VISIBLE);
    }

    public void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }

    public boolean isInputShowing() {
        return inputShowing;
    }

    public void hideSayButton() {
        sayButtonVisible = false;
        sayButton.setVisibility(GONE);
    }


    @Override
    protected void dispatchAction(View view, int type, int value) {
        // Codes passed to the base handler, always with value 99: say 1, send 5, close 8, share 7,
        // recharge 12. Other views keep the type and value they came with.
        if (view == sayButton) {
            type = 1;
            value = 99;
        } else if (view == sendButton) {
            type = 5;
            value = 99;
        } else if (view == closeButton) {
            type = 8;
            value = 99;
        } else if (view == shareButton) {
            type = 7;
            value = 99;
        } else if (view == diamondRechargeButton) {
            type = 12;
            value = 99;
        }
        super.dispatchAction(view, type, value);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Only IME_ACTION_SEND from the edit field is consumed and returns true; every other
        // action returns false and keeps the editor's default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                break;
            case EditorInfo.IME_ACTION_GO:
                break;
            case EditorInfo.IME_ACTION_DONE:
                break;
            case EditorInfo.IME_ACTION_SEND:
                if (v == editInput) {
                    if (actionListener != null) {
                        // Sends the same code as the send button (5, 99) directly to
                        // actionListener, bypassing dispatchAction. In landscape the input is
                        // closed after sending. The event counts as handled even when no listener
                        // is set.
                        actionListener.onActionChanged(5, 99);
                        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            hideInput();
                    }
                    ret = true;
                }
                break;
            case EditorInfo.IME_ACTION_NEXT:
                break;
        }
        return ret;
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> eventMessage) {
        // A refresh message fetches a new count and redraws only if the fetch succeeds. An update
        // message redraws from the current count without fetching. Other codes are ignored.
        if (EventCodes.EVENT_DIAMOND_REFRESH == eventMessage.getCode()) {
            if (diamondNumView != null) {
                DiamondManager.refresh(new DiamondManager.DiamondCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            updateDiamondNum();
                        }
                    }
                });
            }
        } else if (EventCodes.EVENT_DIAMOND_UPDATE == eventMessage.getCode()) {
            if (diamondNumView != null) {
                updateDiamondNum();
            }
        }
    }

    public void release() {
        // The only place the bar unregisters; onDetachedFromWindow leaves the subscription in
        // place.
        unregisterEventBus();
    }
}
