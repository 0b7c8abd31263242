/*
 * Bottom bar of the live room player, built on BaseLivePlayerBottomBar. It holds a chat input
 * panel with a send button, a pay-speak toggle, a screen-clear toggle, and share, gift, task award
 * and close-full-screen buttons. onInitData finds the views, starts in the expanded state and
 * makes this bar the click listener of each button. dispatchAction overrides the base to turn the
 * clicked view into an action code and status before passing them on. collapse shows the input
 * panel, and expand hides it, closes the keyboard and posts an event. Input is kept to three
 * lines, and to 12 characters while the stored pay-speak setting is 99.
 */
package com.soltarix.mktv.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;

import org.greenrobot.eventbus.EventBus;

/**
 * @类说明：直播间底端条
 */

public class LivePlayerBottomBar extends BaseLivePlayerBottomBar implements TextWatcher, TextView.OnEditorActionListener{

	private final String tag = LivePlayerBottomBar.class.getSimpleName();

	private Button sendBtn;
	private EditText editInput;
	private View speakLayoutChild;
	private ImageButton speakBtn; //付费禁言
	private ImageView shareLandscapeBtn;
	private ImageView taskAwardView;
	private ImageView sharePortraitBtn;
	private ImageView giftBtn;
	private ImageView screenClearBtn;
	private ImageView closeFullScreenBtn;

	/**
	 * Read once from the application resources; collapse puts it back as the hint, and
	 * setEditInputHint replaces it.
	 */
	private String inputHint = App.getContext().getResources().getString(R.string.live_input_deault);

	/**
	 * Starts at 100 and flips to 99 and back on each screen-clear click; at 99 the live_appear
	 * icon shows and share and gift are hidden.
	 */
	private int screenClearState = 100;

	/**
	 * True while the input panel is shown after collapse and false after expand; isSpeakMode
	 * returns it.
	 */
	private boolean inputVisible = false;

	public LivePlayerBottomBar(Context context) {
		super(context);
	}

	public LivePlayerBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getInputMessage() {
		return editInput.getText().toString();
	}

	public EditText getEditInput() { return editInput; }

	public void clearInput(){
		editInput.setText(null);
	}

	public ImageView getTaskAwardView() {
		return taskAwardView;
	}

	/** Upright: the share button sits in the bar's own row. */
	public void switchToPortrait() {
		sharePortraitBtn.setVisibility(VISIBLE);
		shareLandscapeBtn.setVisibility(GONE);
	}

	/** Full screen: the share button moves to the landscape place. */
	public void switchToLandscape() {
		sharePortraitBtn.setVisibility(GONE);
		shareLandscapeBtn.setVisibility(VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onInitData() {

		speakBtn = (ImageButton) findViewById(R.id.pay_speak_btn);

		taskAwardView = (ImageView) findViewById(R.id.rlyt_task_award_bottom);
		taskAwardView.setVisibility(GONE);

		screenClearBtn = (ImageView) findViewById(R.id.btn_screen_clear);

		shareLandscapeBtn = (ImageView) findViewById(R.id.btn_share_landscape);
		shareLandscapeBtn.setVisibility(View.VISIBLE);

		sharePortraitBtn = (ImageView) findViewById(R.id.btn_share_portrait);
		sharePortraitBtn.setVisibility(View.GONE);
		giftBtn = (ImageView) findViewById(R.id.btn_open_gift);
		closeFullScreenBtn = (ImageView) findViewById(R.id.close_full_screen);


		// speakLayoutChild, panel and the input field must be found before the default expand()
		// call, which touches them.
		speakLayoutChild = findViewById(R.id.live_bottom_speak_layout_child);
		panel = findViewById(R.id.bottom_input_layout);
		editInput = (EditText) findViewById(R.id.edittext);
		editInput.setOnEditorActionListener(this);
		editInput.addTextChangedListener(this);

		sendBtn = (Button) findViewById(R.id.btn_send_msg);

		// default
		expand();

		// When the stored pay-speak setting is 99, the toggle shows open and input is capped at 12
		// characters; otherwise it shows closed and no cap is added here.
		if(AppPrefs.getLivePaySpeak() == 99) {
			speakBtn.setBackgroundResource(R.drawable.pay_speak_open);
			editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		} else {
			speakBtn.setBackgroundResource(R.drawable.pay_speak_close);
		}

		speakBtn.setOnClickListener(this);
		taskAwardView.setOnClickListener(this);
		screenClearBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		sharePortraitBtn.setOnClickListener(this);
		shareLandscapeBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		closeFullScreenBtn.setOnClickListener(this);
		// sayButton comes from the base class; all these buttons share this bar as their click
		// listener.
		sayButton.setOnClickListener(this);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.live_player_bottom_bar_view;
	}

	@Override
	protected void onBindViews() {

	}

	@Override
	public boolean isPanelVisible() {
		return panel.getVisibility() == VISIBLE;
	}

	public void setEditInputHint(String hint) {
		this.inputHint = hint;
		editInput.setHint(this.inputHint);
	}

	@Override
	public void collapse() {
		super.collapse();
		inputVisible = true;

		speakLayoutChild.setVisibility(GONE);
		speakLayout.setVisibility(GONE);

		// Shows the input panel in place of the speak layouts, focuses the field and restores the
		// stored hint.
		panel.setVisibility(VISIBLE);
		editInput.requestFocus();
		editInput.setHint(inputHint);
	}

	@Override
	public void expand() {
		super.expand();

		inputVisible = false;

		speakLayoutChild.setVisibility(VISIBLE);
		speakLayout.setVisibility(VISIBLE);

		// The context must be a BaseCompatActivity, because the keyboard is hidden through it;
		// this also runs once during onInitData.
		panel.setVisibility(GONE);
		// close softkeyboard
		((BaseCompatActivity)getContext()).hideKeyboard();
		// Posts an IndexedValue with index 151 and an empty value on the default EventBus for
		// other subscribers.
		EventBus.getDefault().post(new IndexedValues.IndexedValue<>(151, ""));
	}

	private void setScreenClearState(int state) {
		if(state == 99) {
			screenClearBtn.setImageResource(R.drawable.live_appear);
		} else {
			screenClearBtn.setImageResource(R.drawable.live_hide);
		}
	}

	private void toggleScreenClear() {
		// 100 becomes 99, and any other value becomes 100.
		screenClearState =
				screenClearState == 99 ? 100 : 99;
		setScreenClearState(screenClearState);
	}

	@Override
	public boolean isSpeakMode() {
		return inputVisible;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Past three lines, one character is removed: the one before the caret when the caret sits
		// inside the text after position 0, otherwise the last one. For example, a caret at 5 in
		// 20 characters removes index 4. setText calls this watcher again, so removal repeats
		// until three lines remain, and the caret then ends at the end of the text.
		int len = editInput.getLineCount();
		if(len >3) {
			String text = s.toString();
			int selectionStart = editInput.getSelectionStart();
			int selectionEnd = editInput.getSelectionEnd();
			if(selectionStart == selectionEnd) {
				if((selectionStart < text.length())&&(selectionStart>=1)) {
					text =text.substring(0, selectionStart - 1) + text.substring(selectionStart);
				} else {
					text = text.substring(0, s.length() - 1);
				}
			} else {
				text = text.substring(0, s.length() - 1);
			}
			editInput.setText(text);
			editInput.setSelection(editInput.getText().length());
		}
	}

	@Override
	protected void dispatchAction(final View v, final int type, final int status) {
		// local business
		int newStatus = 99;
		int newAction = type;

		if(v == screenClearBtn){
			toggleScreenClear();
			newAction = 3;
			// Screen clear sends its new state, 99 or 100, as the status, and hides or shows share
			// and gift to match.
			newStatus = screenClearState;
			//隐藏礼物按钮
			if(newStatus == 99) {
				hideShareButtons();
			} else {
				showShareButtons();
			}

		} else if(v == sendBtn) {
			newAction = 5;
		} else if(v == giftBtn) {
			newAction = 6;
		} else if(v == sharePortraitBtn || v == shareLandscapeBtn) {
			newAction = 7;
		} else if(v==quickMoreButton) {
			newAction = 9999;
		} else if(v == closeFullScreenBtn) {
			newAction = 9;
		}  else if(v==taskAwardView){
			newAction = 10;
		} else if(v == speakBtn) {  //付费禁言
			newAction = 11;

			// switch
			if(AppPrefs.getLivePaySpeak() == 99) {
				newStatus = 100;
				speakBtn.setBackgroundResource(R.drawable.pay_speak_close);
				editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
			} else {
				speakBtn.setBackgroundResource(R.drawable.pay_speak_open);
				editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			}

			AppPrefs.setLivePaySpeak(newStatus);
		} else {
			newStatus = status;
		}

		super.dispatchAction(v, newAction, newStatus);
	}

	private void showShareButtons() {
		// The portrait share button comes back only when the landscape one is not visible, so one
		// share button shows at a time.
		sharePortraitBtn.setVisibility(shareLandscapeBtn.getVisibility() == VISIBLE ? GONE : VISIBLE);
		giftBtn.setVisibility(VISIBLE);
	}

	private void hideShareButtons() {
		// INVISIBLE keeps their space, so the rest of the bar does not shift.
		sharePortraitBtn.setVisibility(INVISIBLE);
		giftBtn.setVisibility(INVISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (v == editInput) {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				if (actionListener != null) {
					// Send from the keyboard reports the same code 5 and status 99 as the send
					// button. In landscape requested orientation it then closes the panel with
					// expand. Without an action listener nothing is reported, but the key is still
					// consumed.
					actionListener.onActionChanged(5, 99);

					boolean orientation = ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					if (orientation) {
						expand();
					}
				}
				handled = true;
			}
		}
		return handled;
	}
}
