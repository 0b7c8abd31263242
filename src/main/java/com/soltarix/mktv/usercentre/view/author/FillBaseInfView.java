/*
 * Builds a form for entering a real name and an ID number and starts a certification request with
 * them. Two text watchers copy each field into realName and idCardNumber and turn the submit
 * button on or off. A click checks both values, and when authorType is 1 it hands them to the
 * presenter. The presenter reports back through onInitResult, which opens the returned URL in a
 * web page, and through onVerifyResult, which loads settings and tells the FinishListener whether
 * the first step passed. setAuthorType works only after onFinishInflate has bound the child views.
 */
package com.soltarix.mktv.usercentre.view.author;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.util.ValidateUtils;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.usercentre.profile.CertificationCallbacks;
import com.soltarix.mktv.usercentre.profile.CertificationPresenter;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

public class FillBaseInfView extends RelativeLayout implements CertificationCallbacks.CertificationListener {
    private static final String TAG = FillBaseInfView.class.getSimpleName();
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private TextView aliAuthorHint;
    private Context context;
    /**
     * Copies of the two edit texts, written only by the text watchers; they stay null until the
     * first edit, which TextUtils.isEmpty treats as empty.
     */
    private String realName;
    private String idCardNumber;
    private CertificationPresenter presenter;
    /**
     * Set through setAuthorType; on submit, only the value 1 leads to a presenter call.
     */
    private int authorType;
    private FinishListener finishListener;

    public interface FinishListener {
        void onFirstAuthorPassed();

        void onFirstAuthorFailed();
    }

    public FillBaseInfView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FillBaseInfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FillBaseInfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The presenter gets this view as its listener, so its results come back to onInitResult and
     * onVerifyResult.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_author_base_inf, this);
        presenter = new CertificationPresenter(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Called from onFinishInflate; until it runs, the view fields are null and setAuthorType or
     * setSubmitEnabled would fail.
     */
    private void bindViews() {
        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_id_card);
        submitButton = findViewById(R.id.bt_submit);
        aliAuthorHint = findViewById(R.id.tv_aliauthor_hint);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure with one toast:
                // empty name, bad name format, empty ID, bad ID format. The button can be disabled
                // by the watchers, but this handler still checks everything itself.
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showToast("请输入姓名");
                } else if (!ValidateUtils.isValidName(realName)) {
                    ToastUtils.showToast("真实姓名格式错误");
                } else if (TextUtils.isEmpty(idCardNumber)) {
                    ToastUtils.showToast("请输入身份证号码");
                } else if (!ValidateUtils.isValidIdCard(idCardNumber)) {
                    ToastUtils.showToast("身份证号码格式错误");
                } else {
                    if (authorType == 1) {
                        presenter.initRealName(realName, idCardNumber);
                    } else if (authorType == 2) {

                    }
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                realName = s.toString();
                // When the name changes, submit is enabled only for a non-empty name and an ID of
                // 15 or more characters.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNumber) && idCardNumber.length() >= 15) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher updates only its own field and reads the other field's last cached
                // value, so the rule holds whichever field was edited last. For example, a name
                // with a 14-character ID keeps submit off, and typing an 18th ID character turns
                // it on.
                idCardNumber = s.toString();
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCardNumber) && idCardNumber.length() >= 15) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
        });
    }

    /**
     * Reads aliAuthorHint, so it must run after bindViews; 1 shows the hint and any other value
     * hides it.
     */
    public void setAuthorType(int authorType) {
        this.authorType = authorType;
        if (authorType == 1) {
            aliAuthorHint.setVisibility(VISIBLE);
        } else {
            aliAuthorHint.setVisibility(GONE);
        }
    }

    /**
     * The enabled state, background and text colour always change together, so the button's look
     * matches whether it accepts clicks.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.account_bind_selector);
            submitButton.setTextColor(getResources().getColor(R.color.W1));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_no_select);
            submitButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
    }

    @Override
    public void onInitResult(int type, String data) {
        // A type of 0 means data is a URL, opened in the web activity under a fixed title; any
        // other type means data is a message and is shown as a toast.
        if (type == 0) {
            Intent intent = TreasureHtml5Activity.createUrlIntent(getContext(), "芝麻认证", data);
            intent.setAction(Intent.ACTION_VIEW);
            getContext().startActivity(intent);
        } else {
            ToastUtils.showToast(data);
        }
    }

    @Override
    public void onVerifyResult(int type, String message) {
        // On success the keyboard is hidden first, then settings are fetched. The listener call
        // happens later in that callback, not during this method.
        if (type == 0) {
            hideKeyboard();
            AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                @Override
                public void onResult(SettingBean result) {
                    // showCondition "0" reports failure and "1" reports success; any other value,
                    // or a missing listener, leads to no callback.
                    if ("0".equals(result.getShowCondition())) {
                        if (finishListener != null) {
                            finishListener.onFirstAuthorFailed();
                        }
                    } else if ("1".equals(result.getShowCondition())) {
                        if (finishListener != null) {
                            finishListener.onFirstAuthorPassed();
                        }
                    }
                }
            });

        } else if (type == -1) {
            ToastUtils.showToast(message);
        }
    }

    public void setFinishFirstAuthorListener(FinishListener listener) {
        finishListener = listener;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (context != null) {
            InputMethodManager manager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The cast needs the view's context to be an Activity. When no view has focus there is
            // no window token, so the keyboard is left alone.
            View decorView = ((Activity) context).getCurrentFocus();
            if (decorView != null) {
                manager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }
}
