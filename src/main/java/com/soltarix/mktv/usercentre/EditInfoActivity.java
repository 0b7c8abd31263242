/*
 * Edits one field of the signed-in user's profile (nickname, introduction or gender), chosen by
 * the operation code that createIntent puts in the intent extras. onCreate reads the extras first,
 * because initViews and initTopBar both switch on that code to pick the visible layout, length
 * limit and title. Tapping save goes through save to one of the save methods, which checks the
 * input, writes the field into the user object from LoginManager and calls updateUserInfo.
 * updateUserInfo posts only that field to the modify endpoint; on success it stores the user,
 * posts event 101 and closes the screen with RESULT_OK.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class EditInfoActivity extends BaseCompatActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = EditInfoActivity.class.getSimpleName();

    private TextView titleText;
    private TextView saveText;

    private LinearLayout genderLayout;
    private ImageView maleSelectedIcon;
    private ImageView femaleSelectedIcon;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private RelativeLayout modifyInfLayout;
    private EditText editText;
    private TextView lengthCountText;
    /**
     * Starts at 12 and is reset per operation code in initViews; gender editing keeps 12, which
     * still drives the counter and the truncation of the incoming text.
     */
    private int maxLength = 12;
    /**
     * Initial text from the caller, cut to maxLength before it is shown.
     */
    private String information;
    // 0:un-selected; 1:male; 2:female
    private int selectedSex;

    //操作类型，11：修改昵称；13：修改简介；14：修改性别
    private int operationType;

    /**
     * The extra keys, including the spelling "oprationType", must match the ones read in onCreate
     * exactly, or the screen gets code 0 and shows no editor.
     */
    public static Intent createIntent(Context context, int operationType, String information) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("oprationType", operationType);
        intent.putExtra("information", information);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sec_usercentre_edit);
        // Must run before initViews, whose switch and truncation depend on operationType and
        // information.
        operationType = getIntent().getExtras().getInt("oprationType");
        information = getIntent().getExtras().getString("information");
        initViews();
        initTopBar();
    }

    private void initViews() {
        editText = findViewById(R.id.et_inf);
        editText.addTextChangedListener(this);
        lengthCountText = findViewById(R.id.tv_len_count);
        modifyInfLayout = findViewById(R.id.rl_modifyInf);
        genderLayout = findViewById(R.id.ll_modifygender);
        maleLayout = findViewById(R.id.rl_selectMale);
        femaleLayout = findViewById(R.id.rl_selectFemale);
        maleSelectedIcon = findViewById(R.id.male_Selected);
        femaleSelectedIcon = findViewById(R.id.female_Selected);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

        switch (operationType) {
            case 11:
                modifyInfLayout.setVisibility(View.VISIBLE);
                maxLength = 12;
                // The LengthFilter caps typed or pasted text at maxLength, so a nickname can never
                // exceed 12 characters and an introduction 60.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case 13:
                modifyInfLayout.setVisibility(View.VISIBLE);
                maxLength = 60;
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case 14:
                genderLayout.setVisibility(View.VISIBLE);
                // Maps the incoming text to selectedSex; text that matches neither branch leaves
                // 0, so no check mark shows until a gender row is tapped.
                if ("".equals(information)) {
                    selectedSex = 1;
                } else if ("".equals(information)) {
                    selectedSex = 2;
                } else {
                    selectedSex = 0;
                }
                updateGenderSelection();
                break;
            default:

                break;
        }
        // Runs for every operation code, so the caret index set below always lies inside the text;
        // for example, a 70-character introduction is cut to 60 and the counter reads 60/60.
        if (information.length() > maxLength) {
            information = information.substring(0, maxLength);
        }
        // The text watcher is already registered, so this setText also runs afterTextChanged,
        // which sets the counter colour for the starting length.
        editText.setText(information);
        editText.setSelection(information.length());
        lengthCountText.setText(information.length() + "/" + maxLength);
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        // Mode 5 is paired with a custom view, so the title, save and back views come from the
        // inflated layout instead of the bar's own widgets.
        topBar.setMode(5);

        View topView = getLayoutInflater().inflate(R.layout.usercentre_topbar_relativelayout, null);
        topBar.setCustomView(topView);
        titleText = topView.findViewById(R.id.top_title);
        saveText = topView.findViewById(R.id.top_save);
        saveText.setOnClickListener(this);
        ImageView tvBack = topView.findViewById(R.id.ib_back);
        tvBack.setOnClickListener(this);
        switch (operationType) {
            case 11:
                titleText.setText("");
                break;
            case 13:
                titleText.setText("");
                break;
            case 14:
                titleText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the check icon only for code 1 or 2 and hides both icons for 0 or any other value.
     */
    private void updateGenderSelection() {
        if (selectedSex == 1) {
            maleSelectedIcon.setVisibility(View.VISIBLE);
            femaleSelectedIcon.setVisibility(View.GONE);
        } else if (selectedSex == 2) {
            maleSelectedIcon.setVisibility(View.GONE);
            femaleSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            maleSelectedIcon.setVisibility(View.GONE);
            femaleSelectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the save, back and two gender views, told apart by view id.
        switch (v.getId()) {
            case R.id.top_save:
                save();
                break;
            case R.id.rl_selectMale:
                selectedSex = 1;
                updateGenderSelection();
                break;
            case R.id.rl_selectFemale:
                selectedSex = 2;
                updateGenderSelection();
                break;
            case R.id.ib_back:
                // Back also reports RESULT_OK, so the caller receives OK whether or not anything
                // was saved.
                finishWithResult();
                break;
            default:
                break;
        }
    }

    private void save() {
        switch (operationType) {
            case 11:
                saveNick();
                break;
            case 13:
                saveIntroduction();
                break;
            case 14:
                saveSex();
                break;
            default:
                break;
        }
    }

    /**
     * The nickname is trimmed both for the blank check and for the value stored, so leading and
     * trailing spaces never reach the server.
     */
    public void saveNick() {
        if (editText.getText().toString().trim().isEmpty()) {
            showToast("");
        } else {
            MKUser curUserInfo = LoginManager.getCurrentUser();
            curUserInfo.setNick(editText.getText().toString().trim());
            updateUserInfo(curUserInfo, 1);
        }
    }

    public void saveIntroduction() {
        if (editText.getText().toString().trim().isEmpty()) {
            showToast("");
        } else {
            MKUser curUserInfo = LoginManager.getCurrentUser();
            // Unlike the nickname, the introduction is stored untrimmed; trimming is used only to
            // reject text made entirely of spaces.
            curUserInfo.setIntroduction(editText.getText().toString());
            updateUserInfo(curUserInfo, 4);
        }
    }

    public void saveSex() {
        if (selectedSex == 0) {
            showToast("");
        } else {
            MKUser curUserInfo = LoginManager.getCurrentUser();
            curUserInfo.setSex(selectedSex);
            updateUserInfo(curUserInfo, 2);
        }
    }



    /**
     * The type selects the request parameters: 1 sends the nickname, 2 the gender, 3 the photo
     * URL, 4 the introduction, and any other value sends all four.
     */
    private void updateUserInfo(MKUser userInfo, int type) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        switch (type){
            case 1:
                builder.addParam("nick", userInfo.getNick());
                break;
            case 2:
                builder.addParam("", userInfo.getSex());
                break;
            case 3:
                builder.addParam("photo_url", userInfo.getPhoto_url());
                break;
            case 4:
                builder.addParam("introduction", userInfo.getIntroduction());
                break;
            default:
                builder.addParam("nick", userInfo.getNick()).addParam("", userInfo.getSex())
                        .addParam("photo_url", userInfo.getPhoto_url()).addParam("introduction", userInfo.getIntroduction());
                break;
        }
        builder.setKeepData(false)
                .setUrl(ApiUrls.userModify)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String message, int statusCode) {
                        // Only code 0 counts as success; the five profile fields are copied into
                        // LoginManager's current user and saved before other screens are told.
                        if (response.getCode() == 0) {
                            MKUser oldUserInfo = LoginManager.getCurrentUser();
                            oldUserInfo.setNick(userInfo.getNick());
                            oldUserInfo.setSex(userInfo.getSex());
                            oldUserInfo.setPhoto_url(userInfo.getPhoto_url());
                            oldUserInfo.setIntroduction(userInfo.getIntroduction());
                            oldUserInfo.setReal_name(userInfo.getReal_name());
                            LoginManager.saveUser(oldUserInfo);
                            // Event 101 with an empty payload goes out before finishing; the
                            // caller EditPersonalActivity then reloads the profile for request
                            // codes 11 and 14.
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(101, ""));
                            finishWithResult();
                        } else {
                            // On a server-side error the screen stays open so the user can retry,
                            // and a toast appears only when the server sent a message.
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                ToastUtils.showMessage(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Network failure also leaves the screen open with the edited text kept.
                        ToastUtils.showMessage("");
                    }
                });
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps the counter as length/maxLength and switches its colour to O1 once the limit is
     * reached, for example 12/12 for a nickname, and back to G3 below it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString() != null) {
            lengthCountText.setText(s.toString().length() + "/" + maxLength);
            if (s.toString().length() >= maxLength) {
                lengthCountText.setTextColor(getResources().getColor(R.color.O1));
            } else {
                lengthCountText.setTextColor(getResources().getColor(R.color.G3));
            }
        }
    }
}
