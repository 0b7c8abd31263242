/*
 * Lets the user set a nickname and, optionally, an avatar, then closes with RESULT_OK. Tapping the
 * avatar or label runs pickPhoto, which asks for storage and camera permissions and opens a
 * single-image cropper under request code 4. onActivityResult passes the chosen file to
 * uploadPhoto, whose success callback stores the returned URL in photoUrl. Save runs saveNick,
 * which checks the trimmed length; uploadNick then sends the nickname with whatever photoUrl holds
 * at that moment. On success the stored user is updated and an event is posted before finishing.
 * The back key, system back and title tap all open a skip dialog that can also finish with
 * RESULT_OK.
 */
package com.soltarix.mktv.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiEndpoints;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest.RequestBuilder;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.Event.EventMessage;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.account.UserManager;
import com.soltarix.mktv.utils.ScreenUtil;
import com.soltarix.mktv.view.CommonDialog.DialogBuilder;
import com.soltarix.mktv.view.custom.ToastUtil;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

public class SettingPersonalActivity extends BaseCompatActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView titleView;
    private TextView labelView;
    private EditText nickNameEdit;
    private Button saveButton;

    /**
     * Null until an avatar upload succeeds; uploadNick sends it as it is, and handleResult copies
     * it to the stored user only when it is non-empty.
     */
    private String photoUrl;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sec_setting_personal);
        initViews();
    }

    private void initViews() {
        hideTopBar();
        avatarView = findViewById(R.id.iv_user_icon);
        titleView = findViewById(R.id.action_title);
        labelView = findViewById(R.id.tv_label);

        ImageLoader.loadDrawable(this, R.drawable.main_default_header, R.drawable.login_first_selector, avatarView);
        nickNameEdit = findViewById(R.id.editNickName);
        saveButton = findViewById(R.id.rl_save);
        avatarView.setOnClickListener(this);
        labelView.setOnClickListener(this);
        // Save starts disabled because the field starts empty; the text watcher below turns it on
        // once input reaches a valid length.
        saveButton.setEnabled(false);
        saveButton.setClickable(false);
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed length, so a field holding only spaces enables Save; saveNick
                // then rejects it after trimming.
                updateSaveState(s.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Enables Save only for lengths 1 through 12; for example, 0 or 13 characters disables it
     * again.
     */
    private void updateSaveState(int count){
        if (count>0&&count<=12){
            saveButton.setEnabled(true);
            saveButton.setClickable(true);
            saveButton.setTextColor(getResources().getColor(R.color.white));
        }else{
            saveButton.setEnabled(false);
            saveButton.setClickable(false);
            saveButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void hideTopBar() {
        getTopBar().setVisibility(View.GONE);
    }

    /**
     * Validates the trimmed text, and uploadNick sends the trimmed text. For example, "  ab  "
     * passes here as "ab" and is stored as "ab".
     */
    private void saveNick() {
        if (nickNameEdit.getText().toString().trim().isEmpty()){
            ToastUtil.show("必须填写用户名");
        }else if (nickNameEdit.getText().toString().trim().length() > 12){
            ToastUtil.show("不超过12个字符");
        }else{
            uploadNick();
        }
    }

    private void uploadNick(){
        final String nick = nickNameEdit.getText().toString().trim();
        // The loading dialog is dismissed on every outcome below: in onFail and in both branches
        // of handleResult.
        showLoading("上传资料中...", false);

        new RequestBuilder().addParam("nick", nick).addParam("photo_url", photoUrl).setCache(false).setUrl(ApiEndpoints.UPDATE_USER_INFO).build().execute(new ApiCallback() {
            @Override
            public void onSuccess(Object data, String message, int code) {
                handleResult((ResultData<Object>) data, message, code);
            }

            @Override
            public void onFail(int code, String message) {
                dismissLoading();
                ToastUtil.show(message);
            }

            public void handleResult(ResultData<Object> data, String message, int code) {
                // Only code 0 counts as success; any other code shows the server message and keeps
                // the screen open so the user can retry.
                if (data.getCode() == 0) {
                    MKUser user = UserManager.getUser();
                    user.setNick(nick);
                    // Overwrites the stored photo only when an upload produced a URL, so an
                    // earlier avatar survives a save that changes only the nickname.
                    if (!TextUtils.isEmpty(photoUrl)) {
                        user.setPhoto_url(photoUrl);
                    }
                    UserManager.saveUser(user);
                    // Posts an EventMessage with code 101 and an empty payload on the default
                    // EventBus, so subscribers hear about the change before this screen finishes.
                    EventBus.getDefault().post(new EventMessage<>(101, ""));
                    dismissLoading();
                    finishWithResult();
                } else {
                    dismissLoading();
                    ToastUtil.show(data.getMessage());
                }
            }
        });
    }

    /**
     * The argument becomes the dialog title, and the body text is fixed. Skipping finishes with
     * the same RESULT_OK as a successful save, so the caller cannot tell them apart; the other
     * button only dismisses the dialog.
     */
    public void showSkipDialog(String message){
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage("跳过后可在个人中心重新设置");
        builder.setTitle(message);
        builder.setPositiveButton("跳过",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult();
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
        // All three permissions are requested together; onGranted opens the selector, and onDenied
        // shows the settings dialog instead.
        PermissionHelper.requestPermissions(this, 0, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                        // These extras ask for one image without the camera entry, cropped to a
                        // square whose side equals the screen width; request code 4 is the one
                        // onActivityResult handles.
                        intent.putExtra("show_camera", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("select_count_mode", 0);
                        intent.putExtra("crop_width", ScreenUtil.getScreenWidth(getActivity()));
                        intent.putExtra("crop_height", ScreenUtil.getScreenWidth(getActivity()));
                        startActivityForResult(intent, 4);
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showSettingDialog(SettingPersonalActivity.this);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // A cancelled pick returns here and leaves photoUrl unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The selector returns the path under "file_path"; a null path returns without
                // uploading and without a message.
                String filePath = data.getStringExtra("file_path");
                if (filePath != null) {
                    uploadPhoto(filePath);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Upload errors and exceptions show a toast, and photoUrl keeps its previous value. If Save is
     * pressed before onSuccess runs, the request carries the older value.
     */
    public void uploadPhoto(String filePath) {
        try {
            FileUploader.upload(filePath, new FileUploader.UploadCallback() {
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onSuccess(final String url) {
                    // Set before the redraw is posted, so a save made after this point already
                    // carries the new URL even if the avatar has not been redrawn yet.
                    photoUrl = url;
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.loadUrl(SettingPersonalActivity.this, R.drawable.main_default_header, url, avatarView);
                        }
                    });
                }

                @Override
                public void onError(String filePath, String errorInfo) {
                    showPhotoUploadFailed();
                }

                @Override
                public void onException(Exception exc) {
                    showPhotoUploadFailed();
                }
            });
        } catch (Exception e) {
            // A synchronous exception from upload gets the same toast as an asynchronous error.
            e.printStackTrace();
            showPhotoUploadFailed();
        }
    }

    private void showPhotoUploadFailed() {
        // Posted to the main thread because this runs from upload callbacks and the catch block
        // alike, which may not be on the UI thread.
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("头像上传失败");
            }
        });
    }

    private void finishWithResult(){
        // The result carries an empty Intent; callers only get RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The label and the avatar both open the picker.
            case R.id.tv_label:
            case R.id.iv_user_icon:
                pickPhoto();
                break;
            // The back button, the title tap, the back key and onBackPressed all lead to the same
            // skip dialog.
            case R.id.ib_back:
                showSkipDialog("跳过设置？");
                break;
            case R.id.action_title:
                showSkipDialog("跳过设置？");
                break;
            case R.id.rl_save:
                saveNick();
                break;
            default:
                break;
        }
    }

    public static Intent createIntent(Context context){
        return new Intent(context,SettingPersonalActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so default back handling does not close the screen
        // before the dialog is answered.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showSkipDialog("跳过设置？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        showSkipDialog("跳过设置？");
    }
}
