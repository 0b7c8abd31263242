/*
 * Collects a feedback text and a contact string and posts both to the suggestion endpoint. Two
 * TextWatchers copy each field into suggestion and contacts after every edit and re-check the
 * submit button, so the button is enabled only while both cached strings are non-empty. A click on
 * that button calls submitFeedback, which shows a loading dialog and posts the two values. On a
 * response code of 0 it toasts and closes the screen; any other code or a failed request leaves
 * the form open and shows the returned message when there is one.
 */
package com.soltarix.mktv.usercentre;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.view.custom.ToastUtils;

public class FeedBackActivity extends BaseCompatActivity implements View.OnClickListener {
    private EditText feedbackEdit;
    // 联系方式
    private EditText contactsEdit;
    private Button submitButton;

    /**
     * Latest text of the feedback field, null until its first edit; both watchers read it and it
     * is sent as the "suggestion" parameter.
     */
    private String suggestion;
    private String contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        initTopBar();
        feedbackEdit = findViewById(R.id.et_feedback);
        contactsEdit = ViewUtils.findView(this, R.id.et_contacts);
        submitButton = findViewById(R.id.bt_commit);
        submitButton.setOnClickListener(this);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher refreshes only its own cached field and reads the other one as last
                // stored, so typing in either box re-checks both. A null or empty value keeps the
                // button off, while whitespace-only text counts as non-empty.
                suggestion = s.toString();
                if(!TextUtils.isEmpty(suggestion) && !TextUtils.isEmpty(contacts)) {
                    updateSubmitState(true);
                } else {
                    updateSubmitState(false);
                }
            }
        });

        contactsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contacts = s.toString();
                if(!TextUtils.isEmpty(suggestion) && !TextUtils.isEmpty(contacts)) {
                    updateSubmitState(true);
                } else {
                    updateSubmitState(false);
                }
            }
        });

        // Watchers fire only on text changes, so the button starts disabled here until both fields
        // have been typed into.
        updateSubmitState(false);
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("意见反馈");
    }

    /**
     * The enabled and disabled states differ in text color, clickability and background, and all
     * three are switched together.
     */
    private void updateSubmitState(boolean state) {
        if(state) {
            submitButton.setTextColor(getResources().getColor(R.color.W1));
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_login);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.C5));
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_no_select);
        }
    }

    public void submitFeedback() {
        // The loading dialog is dismissed in both callbacks, so every response or failure closes
        // it.
        showLoading("");
        new ApiClient.RequestBuilder()
                .addParam("suggestion", suggestion)
                .addParam("contacts", contacts)
                .setKeepData(false)
                .setUrl(ApiUrls.historySuggest)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String rawData, int statusCode) {
                        dismissLoadingDialog();
                        // Only code 0 finishes the activity; other codes keep the entered text so
                        // the user can submit again.
                        if (data.getCode() == 0) {
                            ToastUtils.showMessage("提交成功");
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(data.getMessage())) {
                                ToastUtils.showMessage(data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showMessage(errMsg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener; other ids are ignored.
        switch (v.getId()) {
            case R.id.bt_commit:
                submitFeedback();
                break;
            default:
                break;
        }
    }
}
