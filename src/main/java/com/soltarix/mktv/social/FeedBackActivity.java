/*
 * Collects free-text feedback and sends it through ApiClient. initViews focuses the input,
 * attaches a FeedbackTextWatcher that is given this activity, and starts the submit button
 * disabled. Clicking the button calls submitFeedback.
 */
package com.soltarix.mktv.social;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.avos.avoscloud.AVAnalytics;

public class FeedBackActivity extends BaseCompatActivity implements
		View.OnClickListener {

	private EditText feedbackInput;
	Button submitButton;
	String feedbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onEvent(this, "用户反馈页面");
	}

	private void initViews() {
		initTopBar();
		feedbackInput = (EditText) findViewById(R.id.et_feedback);
		submitButton = (Button) findViewById(R.id.bt_commit);
		feedbackInput.requestFocus();
		feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
		// The button starts disabled with its unselected background.
		submitButton.setBackgroundResource(R.drawable.btn_login_no_select);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);
	}

	private void initTopBar() {
		TopBarView topBar = getTopBar();
		topBar.setMode(3);
		topBar.setTitle("意见反馈");

	}

	/**
	 * Sends the current text with an empty second argument and a true flag. FeedbackSubmitCallback
	 * receives this activity.
	 */
	public void submitFeedback() {
		ApiClient.getInstance().sendFeedback(feedbackInput.getText().toString(),
				"", new FeedbackSubmitCallback(this), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			submitFeedback();
			break;
		default:
			break;
		}
	}

}
