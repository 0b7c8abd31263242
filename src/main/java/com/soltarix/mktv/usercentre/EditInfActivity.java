/*
 * Edits one profile field, chosen by the "oprationType" extra: type 11 saves the nickname, 13 the
 * signature and 14 the gender. onCreate reads both extras, then initEditViews shows either a
 * length-limited text box or the gender selector, and initTopBar sets the title and the save and
 * back listeners. Save goes through saveByType to a validator that writes the value into the user
 * from UserManager and calls updateUser. updateUser posts the nickname, sex, photo URL and
 * introduction to the update endpoint. On success it stores the user, posts event 101 and finishes
 * with RESULT_OK. createIntent puts in both extras that onCreate reads.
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
import com.soltarix.mktv.api.ApiEndpoints;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest.RequestBuilder;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.Event.EventMessage;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.account.UserManager;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class EditInfActivity extends BaseCompatActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = EditInfActivity.class.getSimpleName();

    private final static int NAME_MAX_LENGTH = 12;//昵称输入最大限制
    private final static int INTRODUCE_MAX_LENGTH = 60;//个性签名输入最大限制

    /**
     * Read once in onCreate and used for the layout, the title and the save handler. Any value
     * other than 11, 13 or 14 leaves the layouts as the XML defines them, sets no title, and makes
     * Save do nothing.
     */
    private int operationType;
    /**
     * The caller's current value. For gender it is matched against "男" and "女"; for the text types
     * it is cut to maxLength and placed in the edit box.
     */
    private String information;

    private EditText inputEdit;
    private TextView countView;
    private TextView topTitleView;
    private TextView saveView;
    private RelativeLayout infLayout;
    private LinearLayout genderLayout;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    /**
     * 0 means no choice yet, and saveSex refuses to send it.
     */
    private int sex;//1-男 2-女
    /**
     * Stays 12 for gender or an unknown type, and the counter still shows against 12 in those
     * cases.
     */
    private int maxLength = NAME_MAX_LENGTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.sec_usercentre_edit);
        // The key must match createIntent's spelling "oprationType" exactly, or getInt returns its
        // default of 0.
        this.operationType = getIntent().getExtras().getInt("oprationType");
        this.information = getIntent().getExtras().getString("information");

        initEditViews();
        initTopBar();
    }


    private void initEditViews() {
        inputEdit = findViewById(R.id.et_inf);
        inputEdit.addTextChangedListener(this);
        countView = findViewById(R.id.tv_len_count);
        infLayout = findViewById(R.id.rl_modifyInf);
        genderLayout = findViewById(R.id.ll_modifygender);
        maleLayout = findViewById(R.id.rl_selectMale);
        femaleLayout = findViewById(R.id.rl_selectFemale);
        maleIcon = findViewById(R.id.male_Selected);
        femaleIcon = findViewById(R.id.female_Selected);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

        switch (operationType) {
            case 11: {//昵称
                infLayout.setVisibility(View.VISIBLE);
                maxLength = NAME_MAX_LENGTH;
                // The LengthFilter caps both typed and pasted text, so afterTextChanged never
                // counts past maxLength; for example, a nickname stops at 12 characters.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            break;

            case 13: {//个性签名
                infLayout.setVisibility(View.VISIBLE);
                maxLength = INTRODUCE_MAX_LENGTH;
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            break;
            case 14: {//性别
                genderLayout.setVisibility(View.VISIBLE);
                // Only these exact strings map to a choice; anything else, including an empty
                // string, gives 0, and no check icon is shown.
                if ("男".equals(information)) {
                    sex = 1;
                } else if ("女".equals(information)) {
                    sex = 2;
                } else {
                    sex = 0;
                }
                updateGenderIcons();
            }
            break;
        }

        // Shortening to maxLength before setText keeps setSelection within the text, since the
        // filter would otherwise cut it to maxLength. For example, with maxLength 12 a
        // 15-character value becomes 12 characters.
        if (information.length() > maxLength){
            information = information.substring(0, maxLength);
        }

        inputEdit.setText(information);
        inputEdit.setSelection(information.length());
        // The counter reads "length/max", for example "5/12". The watcher attached at the start
        // has already run for the setText above and set the colour as well.
        countView.setText(information.length() + "/" + maxLength);
    }

    private void initTopBar() {
        TopBarView topBarView = getTopBar();
        topBarView.setMode(5);//设置自定义模式
        View customView = getLayoutInflater().inflate(R.layout.usercentre_topbar_relativelayout, null);
        topBarView.setCustomView(customView);

        topTitleView = customView.findViewById(R.id.top_title);
        saveView = customView.findViewById(R.id.top_save);
        saveView.setOnClickListener(this);
        ImageView backButton = customView.findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        switch (operationType) {
            case 11://昵称
                topTitleView.setText("昵称");
                break;
            case 13://个性签名
                topTitleView.setText("个性签名");
                break;
            case 14://性别
                topTitleView.setText("性别");
                break;
        }
    }

    /**
     * sex 1 shows only the male check, 2 only the female check, and any other value hides both.
     */
    private void updateGenderIcons(){
       if (sex==1){//选择的是男
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.GONE);
        }else if (sex==2){
           maleIcon.setVisibility(View.GONE);
           femaleIcon.setVisibility(View.VISIBLE);
       }else{
           maleIcon.setVisibility(View.GONE);
           femaleIcon.setVisibility(View.GONE);
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back finishes with RESULT_OK without saving, the same result as a successful save.
            case R.id.ib_back://点击返回键
                finishEdit();
                break;
            case R.id.top_save:
                saveByType();
                break;
            case R.id.rl_selectMale://点击选择男
                sex = 1;
                updateGenderIcons();
                break;
            case R.id.rl_selectFemale://点击选择女
                sex = 2;
                updateGenderIcons();
                break;
        }
    }

    private void saveByType(){
        switch (operationType) {
            case 11://昵称
                saveNick();
                break;
            case 13://个性签名
                saveIntroduction();
                break;
            case 14://性别
                saveSex();
                break;
        }
    }

    /**
     * Only blank input is rejected. The stored nickname is trimmed, and its length is already
     * capped by the filter.
     */
    public void saveNick() {
        if (inputEdit.getText().toString().trim().isEmpty()) {
            showToast("请输入信息");
        }else{
            MKUser info = UserManager.getUser();
            info.setNick(inputEdit.getText().toString().trim());
            updateUser(info);
        }
    }

    public void saveIntroduction() {
        if (inputEdit.getText().toString().trim().isEmpty()) {
            showToast("请输入信息");
        }else{
            MKUser info = UserManager.getUser();
            // The signature is stored untrimmed, unlike the nickname, but whitespace-only input is
            // still rejected by the trimmed check; for example, " hi " is sent as " hi ".
            info.setIntroduction(inputEdit.getText().toString());
            updateUser(info);
        }
    }

    public void saveSex() {
        if (sex==0){
            showToast("请选择性别");
        }else {
           MKUser info = UserManager.getUser();
            info.setSex(sex);
            updateUser(info);
        }
    }

    private void updateUser(final MKUser info) {
        // All four fields are sent from info, so fields that were not edited go back with their
        // stored values; real_name is not sent but is copied locally on success.
        new RequestBuilder().addParam("nick", info.getNick())
                .addParam("sex", info.getSex())
                .addParam("photo_url", info.getPhoto_url())
                .addParam("introduction", info.getIntroduction())
                .setCache(false)
                .setUrl(ApiEndpoints.UPDATE_USER_INFO).build().execute(new ApiCallback() {

            @Override
            public void onSuccess(Object data, String message, int code) {
                handleResult((ResultData<Object>) data, message, code);
            }

            public void handleResult(ResultData<Object> data, String message, int code) {
                if (data.getCode() == 0) {
                    // Rereads the stored user and copies five fields from info into it before
                    // saving, so the stored copy matches what was sent.
                    MKUser user = UserManager.getUser();
                    //赋值保存
                    user.setNick(info.getNick());
                    user.setSex(info.getSex());
                    user.setPhoto_url(info.getPhoto_url());
                    user.setIntroduction(info.getIntroduction());
                    user.setReal_name(info.getReal_name());

                    UserManager.saveUser(user);
                    EventBus.getDefault().post(new EventMessage<>(101, ""));
                    finishEdit();
                } else if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastUtil.show(data.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                // On any request failure a fixed toast is shown, and the failure's own message is
                // not displayed.
                ToastUtil.show("请求失败");
            }
        });
    }

    private void finishEdit() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Pairs with onCreate: both extras must be present, since onCreate reads the information
     * string's length.
     */
    public static Intent createIntent(Context context, int operationType, String information) {
        Intent intent = new Intent(context, EditInfActivity.class);
        intent.putExtra("oprationType", operationType);
        intent.putExtra("information", information);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString() != null) {
            countView.setText(s.toString().length() + "/" + maxLength);

            // The counter turns O1 at or above the limit and G3 below it; for example, 12
            // characters with maxLength 12 shows "12/12" in O1.
            if (s.toString().length() >= maxLength) {
                countView.setTextColor(getResources().getColor(R.color.O1));
            } else {
                countView.setTextColor(getResources().getColor(R.color.G3));
            }
        }
    }
}
