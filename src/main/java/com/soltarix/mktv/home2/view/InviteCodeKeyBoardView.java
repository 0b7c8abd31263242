/*
 * A one-line input bar for an invite code, inflated into this LinearLayout, that checks the entry,
 * hands it to an InviteCodePresenter and reacts to the presenter through the InviteCallback
 * methods. Typing passes through afterTextChanged, which keeps the text on one line, and the send
 * button runs submitInviteCode, which rejects an empty entry or the current user's own uid. On a
 * non-null result the bar hides itself and its optional control view and passes the resurrection
 * card count to a hosting QuestionActivity. The host calls releasePresenter when done, which
 * detaches and drops the presenter.
 */
package com.soltarix.mktv.home2.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home2.QuestionActivity;
import com.soltarix.mktv.home2.presenter.InviteCodePresenter;
import com.soltarix.mktv.home2.presenter.QuestionViewContract;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;

public class InviteCodeKeyBoardView extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, QuestionViewContract.InviteCallback {

    private EditText editText;
    private Button sendButton;
    private View controlView;
    private InviteCodePresenter presenter;

    public InviteCodeKeyBoardView(Context context) {
        this(context, null);
    }

    public InviteCodeKeyBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs on every construction path.
     */
    public InviteCodeKeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.invite_code_keyboard_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.W1));
        editText = (EditText) ViewUtils.findView(this, R.id.edittext);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        sendButton = (Button) ViewUtils.findView(this, R.id.btn_send_msg);
        sendButton.setOnClickListener(this);
        // The presenter gets this view as its callback, so results arrive in onInviteCodeSubmitted
        // and showMessage.
        presenter = new InviteCodePresenter(this);
    }

    public boolean isViewVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void requestInputFocus() {
        if (getVisibility() == View.VISIBLE && !editText.isFocused()) {
            editText.requestFocus();
        }
    }

    public void setControlView(View controlView) {
        this.controlView = controlView;
    }

    /**
     * The control view moves in step with this bar: hidden here and shown in showView; it is left
     * alone while null.
     */
    public void hideView() {
        if (controlView != null) {
            controlView.setVisibility(GONE);
        }
        hideKeyboard();
        setVisibility(GONE);
    }

    private void hideKeyboard() {
        if (getContext() != null) {
            // Casts the context to Activity, so this view must be hosted directly by an Activity;
            // the keyboard is dismissed through the edit text's window token.
            InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Casts the context to BaseCompatActivity to notify it that input is shown; a host of another
     * type makes the cast throw.
     */
    public void showView() {
        setVisibility(VISIBLE);
        editText.requestFocus();
        if (controlView != null) {
            controlView.setVisibility(VISIBLE);
        }
        ((BaseCompatActivity) getContext()).onInputViewShown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg:
                submitInviteCode();
                break;
        }
    }

    private void submitInviteCode() {
        String inviteCode = editText.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.show("请输入邀请码");
        } else {
            // With no logged-in user the own-uid check is skipped and the code goes straight to
            // the presenter; the match is on the uid's decimal text, so "0123" does not equal uid
            // 123.
            MKUser user = LoginManager.getCurrentUser();
            // the user's own uid is not accepted as an invite code
            if (user != null && inviteCode.equals(String.valueOf(user.getUid()))) {
                ToastUtils.show("邀请码错误，请重新输入");
            } else {
                presenter.submitInviteCode(inviteCode);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // keep the input on a single line by dropping the character that caused the wrap
        if (editText.getLineCount() > 1) {
            // Trace: text "abcd" with the cursor after c (selectionStart 3, no selection) becomes
            // "ab" + "d" = "abd"; with a selection, the cursor at 0 or the cursor at the end, the
            // last character is cut instead. setText calls this watcher again, and the recursion
            // stops once the text fits on one line.
            String str = s.toString();
            int selectionStart = editText.getSelectionStart();
            if (selectionStart == editText.getSelectionEnd() && selectionStart < str.length() && selectionStart >= 1) {
                str = str.substring(0, selectionStart - 1) + str.substring(selectionStart);
            } else {
                str = str.substring(0, s.length() - 1);
            }
            editText.setText(str);
            // The cursor always moves to the end after a trim, even when a middle character was
            // removed.
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action from this edit text is consumed; other actions return false so the
        // default handling runs.
        boolean isSent = false;

        if (v == editText) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // In landscape the bar closes after send; in other orientations it stays open.
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    hideView();
                }
                isSent = true;
            }
        }

        return isSent;
    }

    /**
     * Does nothing unless the context is a QuestionActivity.
     */
    public void forwardToActivity(int amount) {
        Context context = getContext();
        if (context != null && context instanceof QuestionActivity) {
            ((QuestionActivity) context).updateCurrentPage(amount);
        }
    }

    /**
     * Interface callbacks this bar does not use are left empty.
     */
    @Override
    public void onQuestionHomeLoaded(QuestionHomeBean bean) {

    }

    @Override
    public void onCarouselsLoaded(List<Carousel> carousels) {

    }

    @Override
    public void onInviteCodeSubmitted(InviteBean bean) {
        // A null result leaves the bar open with the entered text.
        if (bean != null) {
            hideView();
            forwardToActivity(bean.getResurrectionCardNum());
        }
    }

    @Override
    public void onFeedModelLoaded(FeedModel videoModel, String id, int status) {

    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    /**
     * The field is set to null, so a second call does nothing; submitInviteCode must not run
     * afterwards because it uses the presenter without a null check.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
