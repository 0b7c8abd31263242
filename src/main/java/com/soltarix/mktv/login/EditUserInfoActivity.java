/*
 * Lets a user set a nickname, sex and avatar, prefilled from intent extras, and save them to the
 * server. onClick routes taps: the avatar row requests permissions, opens a single-image selector
 * and uploads the chosen file, storing its URL in photoUrl. Save validates the form, then
 * uploadProfile posts nick, sex and photo_url, updates the stored user, posts an EventBus value
 * and closes. The top-bar skip action finishes at once, while the back key and back press ask for
 * confirmation first. sex and photoUrl are the state shared between the selection, upload and
 * submit paths.
 */
package com.soltarix.mktv.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.CustomAlertDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

public class EditUserInfoActivity extends BaseCompatActivity implements
        View.OnClickListener {
    private static final String TAG = EditUserInfoActivity.class.getSimpleName();
    private ImageView userIcon;
    private RelativeLayout userNameLayout;
    private TextView saveButton;
    private CheckBox maleBox;
    private CheckBox femaleBox;
    private EditText nickEdit;
    /**
     * The same 12-character limit is used by the input filter, the validation and the prefill
     * truncation.
     */
    private int maxNickLength = 12;
    /**
     * -1 means unset, 1 male, 2 female; validateAndSubmit rejects any value of 0 or below.
     */
    private int sex = -1;
    private String nickname = "";
    private String headUrl = "";
    private Context context;
    /**
     * Prefilling the nickname happens only when this is non-zero.
     */
    private int loginType = 0;
    /**
     * Null until an avatar upload succeeds; uploadProfile sends whatever value it holds then.
     */
    private String photoUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.login_edit_user_info);

        // Order matters: readIntentExtras reads the extras, initViews needs headUrl and finds the
        // views, and fillUserInfo fills those views from the extras.
        readIntentExtras();
        initTopBar();
        initViews();
        fillUserInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to -1, "", "" and 0, which leave the form empty.
            sex = intent.getExtras().getInt("user_sex", -1);
            nickname = intent.getExtras().getString("user_nick", "");
            headUrl = intent.getExtras().getString("user_head", "");
            loginType = intent.getExtras().getInt("login_type", 0);
        }

    }

    private void initViews() {
        userIcon = findViewById(R.id.choose_user_icon);
        // With no head URL the layout's default image stays.
        if(!TextUtils.isEmpty(headUrl)) {
            ImageUtils.load(EditUserInfoActivity.this, headUrl, R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, userIcon);
        }

        nickEdit = findViewById(R.id.txt_nick_edit);

        userNameLayout = findViewById(R.id.user_name_layout);


        maleBox = findView(R.id.sex_male);
        femaleBox = findView(R.id.sex_female);

        saveButton = findViewById(R.id.txt_save);


        // The sex boxes have no case of their own in onClick, so they reach onSexChecked through
        // the default branch.
        userNameLayout.setOnClickListener(this);
        maleBox.setOnClickListener(this);
        femaleBox.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Tapping the nickname field only records a tracking event.
        nickEdit.setOnClickListener(this);

        maxNickLength = 12;
        // The filter caps typed or pasted input at 12 characters.
        nickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                maxNickLength) });
        nickEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onNickLengthChanged(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onNickLengthChanged(int length) {

    }

    private void fillUserInfo() {
        // The nickname is prefilled only when it is non-empty and loginType is non-zero, with the
        // cursor placed at the end.
        if (!TextUtils.isEmpty(nickname)) {
            if (loginType != 0) {
                if (nickname.length() > 12) {
                    nickname = nickname.substring(0, 11);
                }
                nickEdit.setText(nickname);
                nickEdit.setSelection(nickname.length());

            }
        }

        // Any value other than 1 or 2 leaves both boxes unchecked, so the user must pick before
        // saving.
        if (sex == 1) {
            maleBox.setChecked(true);
        } else if (sex == 2) {
            femaleBox.setChecked(true);
        }
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        // The skip action tracks an event and finishes straight away, with no confirmation dialog,
        // unlike the back key.
        topBar.setMode(3);
        topBar.setTitle(""); //设置标题
        topBar.setLeftButtonIcon(0, null);
        topBar.setActionTitleStyle(16, 0xFFFFB200);
        topBar.setActionTitle("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("login_click_skip");
                finish();

            }
        });

    }

    /**
     * The positive button closes the screen without saving. The negative button only dismisses the
     * dialog, so the form stays as it was.
     */
    public void showSkipConfirm(String title) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setMessage("跳过后可在个人中心重新设置");
        builder.setTitle(title);
        builder.setPositiveButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });
        builder.setNegativeButton("再试一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void pickPhoto() {
        EventTracker.trackEvent("login_click_photo");
        // Storage and camera permissions are requested together. Denial sends the user to the app
        // settings instead of opening the selector.
        PermissionUtil.requestPermissions(this, 0, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                // The selector opens without the camera and allows one image, with a square crop
                // as wide as the screen. Request code 4 is matched in onActivityResult.
                Intent intent =  new Intent(context, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                intent.putExtra("crop_width", ScreenUtil.getScreenWidth(getContext()));
                intent.putExtra("crop_height", ScreenUtil.getScreenWidth(getContext()));
                startActivityForResult(intent, 4);
            }

            @Override
            public void onDenied() {
                PermissionUtil.openAppSettings(EditUserInfoActivity.this);
            }
        });

    }

    /**
     * Checks run in order and only the first failure is shown. The nickname is checked after
     * trimming, and uploadProfile sends the trimmed text.
     */
    private void validateAndSubmit() {
        // Both length checks use the trimmed text. For example, "  abc  " becomes "abc", which has
        // length 3 and passes.
        if (nickEdit.getText().toString().trim().isEmpty()) {
            ToastUtils.showMessage("请填写昵称");
        } else if (nickEdit.getText().toString().trim().length() > 12) {
            ToastUtils.showMessage("昵称不能超过12个字符");
        } else if (sex <= 0 ) {
            ToastUtils.showMessage("请选择性别");
        } else {
            EventTracker.trackEvent("login_click_finish");
            uploadProfile();
        }
    }

    /**
     * A click toggles a CheckBox before onClick runs, so a box found unchecked is checked again.
     * This makes the pair act like radio buttons. For example, tapping a checked female box
     * unchecks it, this re-checks it, and sex stays 2. Views that are not CheckBoxes are ignored.
     */
    private void onSexChecked(View v) {
        EventTracker.trackEvent("login_click_sex");
        if (v != null && v instanceof CheckBox) {
            if (v == femaleBox) {
                if (femaleBox.isChecked()) {
                    maleBox.setChecked(false);
                } else {
                    femaleBox.setChecked(true);
                }

                sex = 2;

            } else {
                if (maleBox.isChecked()) {
                    femaleBox.setChecked(false);
                } else {
                    maleBox.setChecked(true);
                }

                sex = 1;
            }
        }
    }

    private void uploadProfile() {
        // The trimmed nick is captured so the success callback saves exactly what was sent.
        final String nick = nickEdit.getText().toString().trim();

        showLoadingDialog("上传资料中...", false);

        new ApiClient.RequestBuilder()
                .addParam("nick", nick)
                .addParam("sex", sex)
                .addParam("photo_url", photoUrl)
                .setKeepData(false)
                .setUrl(ApiUrls.userModify)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {

                    @Override
                    public void onSuccess(ResultData<Object> data, String method,
                                          int type) {
                        // On code 0 the cached user gets the new nick, and a new photo only if one
                        // was uploaded. The user is saved, value 101 is posted on EventBus, and
                        // the screen closes.
                        if (data.getCode() == 0) {
                            MKUser mUser = LoginManager.getCurrentUser();
                            mUser.setNick(nick);
                            if (!TextUtils.isEmpty(photoUrl)) {
                                mUser.setPhoto_url(photoUrl);
                            }
                            LoginManager.saveUser(mUser);

                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(101, ""));

                            dismissLoadingDialog();
                            closeActivity();
                        } else {
                            // On a server error the screen stays open with the server message, so
                            // the user can retry.
                            dismissLoadingDialog();
                            ToastUtils.showMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int error, String errorMsg) {
                        dismissLoadingDialog();
                        ToastUtils.showMessage(errorMsg);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.user_name_layout:
                pickPhoto();
                break;

            case R.id.txt_nick_edit:
                EventTracker.trackEvent("login_click_name");
                break;

            case R.id.txt_save:
                validateAndSubmit();
                break;

            default:
                onSexChecked(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 from pickPhoto is handled; a cancelled selection or a result without
        // "file_path" uploads nothing.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    final String path = data.getStringExtra("file_path");
                    if (path != null) {
                        uploadPhoto(path);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * photoUrl is set in the upload callback before the main-thread post, so a submit made after
     * that includes it even if the preview has not loaded yet. Failures and errors leave photoUrl
     * unchanged and show a toast.
     */
    public void uploadPhoto(String filePath) {
        try {
            FileUploader.uploadImage(filePath, new FileUploader.UploadCallback() {

                @Override
                public void onSuccess(final String url) {
                    photoUrl = url;
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The preview is skipped if the activity has gone by the time the
                            // main-thread task runs.
                            if (AppUtils.isActivityAlive(getContext())) {
                                ImageUtils.load(getContext(),
                                        url,
                                        R.drawable.circle_main_default_header,
                                        R.drawable.circle_main_default_header,
                                        userIcon);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFailure(String errorCode, String errMsg) {
                    showPhotoUploadFailed();
                }

                @Override
                public void onError(Exception exception) {
                    showPhotoUploadFailed();
                }
            });
        } catch (Exception e) {
            // A synchronous throw from starting the upload shows the same failure toast as an
            // asynchronous failure.
            e.printStackTrace();
            showPhotoUploadFailed();
        }
    }

    /**
     * Posting to the main thread lets this be called from the upload callbacks as well as from the
     * main thread.
     */
    private void showPhotoUploadFailed() {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage("头像上传失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOK = true;

        switch (keyCode) {
            // The back key is consumed by returning true after showing the confirmation. All other
            // keys fall through to the default handling.
            case KeyEvent.KEYCODE_BACK: {
                showSkipConfirm("跳过设置？");
            }
            break;
            default:
                isOK = super.onKeyDown(keyCode, event);

        }
        return isOK;
    }


    @Override
    public void onBackPressed() {
        // Back presses that do not come through onKeyDown show the same confirmation.
        showSkipConfirm("跳过设置？");
    }

    /**
     * Called from the skip confirmation and after a successful save.
     */
    private void closeActivity() {
        finish();
    }

}
