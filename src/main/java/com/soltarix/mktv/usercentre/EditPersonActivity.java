/*
 * Shows and edits the signed-in user's profile: avatar, live cover, nickname, sex, introduction
 * and an author verification row. onCreate builds the views and fetches the profile from the
 * server; the response fills the views and replaces the user record saved in UserManager. Row taps
 * either pick an image, open EditInfActivity, or act on the cached verification status. Results
 * come back through onActivityResult, keyed by the request codes 4, 5, 11, 13, 14 and 15. Images
 * go through FileUploader and then an update request that patches the saved user.
 */
package com.soltarix.mktv.usercentre;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiEndpoints;
import com.soltarix.mktv.api.http.ApiCallback;
import com.soltarix.mktv.api.http.request.RequestBuilder;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.Event;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.ChoiceDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.config.FeatureConfig;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.account.UserManager;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.custom.dialog.ChoiceListener;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善信息
 */
public class EditPersonActivity extends BaseCompatActivity implements View.OnClickListener {

    private static final String TAG = EditPersonActivity.class.getSimpleName();
    private Context context;
    private ImageView userIcon, liveCover;
    private TextView username, sexText, introduction;
    private RelativeLayout userActorLayout, liveCoverLayout, usernameLayout;
    private RelativeLayout sexLayout, introductionLayout, authorLayout;
    private int sexType = 0; //没选择为0  男的为1   女的为2
    private ImageView authorIcon;
    private TextView authorStatus;
    /**
     * Cached copy of the saved user's check_status, written only by updateAuthStatus; it stays 0
     * until that runs, so a tap on the author row before then takes the branch that opens
     * AuthorActivity.
     */
    private int checkStatus;

    /**
     * Shown in the verified-author dialog text and copied to the clipboard when that dialog
     * reports type 1.
     */
    private String customerServiceQq = "123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTopBar and initViews look up views, and loadUserInfo
        // comes last because its callback writes into those views.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sec_usercentre_editperson);
        initTopBar();
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        userIcon = (ImageView) findViewById(R.id.civ_user_icon);
        // Default header shown until loadUserInfo's response loads the server avatar into the same
        // view.
        ImageLoader.loadPlaceholder(this, R.drawable.main_default_header, R.drawable.main_default_header, userIcon);
        username = (TextView) findViewById(R.id.tv_username);
        sexText = (TextView) findViewById(R.id.tv_sex);
        introduction = (TextView) findViewById(R.id.tv_introduction);
        liveCover = (ImageView) findViewById(R.id.iv_live_cover);
        ImageLoader.loadCover(this, R.drawable.default_cover, 3, "", liveCover);

        userActorLayout = (RelativeLayout) findViewById(R.id.rl_useractor);
        liveCoverLayout = (RelativeLayout) findViewById(R.id.rl_live_cover);
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        introductionLayout = (RelativeLayout) findViewById(R.id.rl_introduction);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        // With the live feature off, both the author row and the cover row are hidden, and
        // loadUserInfo then skips the cover and status refresh as well.
        if (FeatureConfig.getInstance().isLiveEnabled()) {
            authorLayout.setVisibility(View.VISIBLE);
            liveCoverLayout.setVisibility(View.VISIBLE);
        } else {
            authorLayout.setVisibility(View.GONE);
            liveCoverLayout.setVisibility(View.GONE);
        }
        userActorLayout.setOnClickListener(this);
        liveCoverLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(this);

        // 作者认证
        authorIcon = findViewById(R.id.author_icon);
        authorStatus = findViewById(R.id.author_status);
    }

    /**
     * 作者认证
     */
    private void updateAuthStatus() {
        // Reads the saved user, so the row reflects whatever loadUserInfo last saved. Mapping: 0
        // or 1 shows 未认证, 2 shows 审核中, 3 shows 已认证 and 4 shows 认证失败; any other value leaves the
        // icon and text as they were.
        checkStatus = UserManager.getUser().getCheck_status();
        if(checkStatus == 0 || checkStatus == 1) {
            authorIcon.setImageResource(R.drawable.unauthorized_icon);
            authorStatus.setText("未认证");
            authorStatus.setTextColor(getResources().getColor(R.color.O1));
        } else if(checkStatus == 3) {
            authorIcon.setImageResource(R.drawable.authorized_icon);
            authorStatus.setText("已认证");
            authorStatus.setTextColor(getResources().getColor(R.color.color_green));
        } else if(checkStatus == 2) {
            authorIcon.setImageResource(R.drawable.verify_icon);
            authorStatus.setText("审核中");
            authorStatus.setTextColor(getResources().getColor(R.color.Y1));
        } else if(checkStatus == 4) {
            authorIcon.setImageResource(R.drawable.unauthorized_icon);
            authorStatus.setText("认证失败");
            authorStatus.setTextColor(getResources().getColor(R.color.O1));
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // GET of the current user's profile; the callback casts the parsed bean to
        // ResultData<MKUser>.
        new RequestBuilder().url(ApiEndpoints.GET_USER_INFO).build().get(new ApiCallback() {
            @Override
            public void onSuccess(Object bean, String resultStr, int httpCode) {
                handleResult((ResultData<MKUser>) bean, resultStr, httpCode);
            }

            public void handleResult(ResultData<MKUser> result, String resultStr, int httpCode) {
                // Code 0 means success; any other code only shows the server's message and leaves
                // the views and saved user unchanged.
                if (result.getCode() == 0) {
                    MKUser user = result.getData();
                    ImageLoader.loadAvatar(context, user.getPhoto_url(), userIcon);
                    username.setText(user.getNick());
                    introduction.setText(user.getIntroduction());
                    // Example: sex 2 sets the text to 女 and sexType to 2. Any value other than 1
                    // or 2 resets sexType to 0 but leaves the current sex text unchanged.
                    if (user.getSex() == 1) {
                        sexText.setText("男");
                        sexType = 1;
                    } else if (user.getSex() == 2) {
                        sexText.setText("女");
                        sexType = 2;
                    } else {
                        sexType = 0;
                    }

                    // 保留当前登录的 token
                    user.setToken(UserManager.getToken());
                    UserManager.saveUser(user);

                    // Cover and verification status are refreshed only when live is enabled, so
                    // checkStatus keeps its earlier value otherwise.
                    if (FeatureConfig.getInstance().isLiveEnabled()) {
                        ImageLoader.loadCover(context, R.drawable.default_cover, 3, user.getCover_url(), liveCover);
                        updateAuthStatus();
                    }
                } else {
                    ToastUtil.show(result.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void initTopBar() {
        TopBarView view = getTopBar();
        view.setMode(3);
        view.setTitle("编辑个人资料");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_useractor:
                // Request codes 4 and 5 also serve as the upload type: onActivityResult hands them
                // to uploadImage, which picks avatar or cover by them.
                pickImage(4);
                break;
            case R.id.rl_live_cover:
                pickImage(5);
                break;
            case R.id.rl_username:
                // The same number (11, 13 or 14) is passed as the EditInfActivity type and as the
                // request code, together with the row's current text as the starting value. An OK
                // result for any of them triggers a full profile reload.
                startActivityForResult(EditInfActivity.createIntent(context, 11, username.getText().toString()), 11);

                break;
            case R.id.rl_sex:
                startActivityForResult(EditInfActivity.createIntent(context, 14, sexText.getText().toString()), 14);
                break;
            case R.id.rl_introduction:
                startActivityForResult(EditInfActivity.createIntent(context, 13, introduction.getText().toString()), 13);
                break;
            case R.id.rl_author:
                // Branches on the cached status: 3 offers to copy the support number, 0, 1 and 4
                // open AuthorActivity, and 2 only shows a toast.
                if(checkStatus == 3) {
                    //已经认证成功, 展示是否复制QQ
                    final ChoiceDialog dialog = new ChoiceDialog(context);
                    dialog.setOnDialogClickListener(new ChoiceListener() {
                        @Override
                        public void onClick(int type) {
                            // The dialog is dismissed for every choice; only type 1 goes on to
                            // copy.
                            dialog.dismiss();
                            if(type == 1) {
                                // 复制到粘贴板
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("Label", customerServiceQq));
                                showToast("复制成功");
                            }
                        }
                    });
                    dialog.show(0, "", "已认证，如需修改请联系客服QQ:" + customerServiceQq, "取消", "复制QQ号");
                } else if (checkStatus == 0 || checkStatus == 4 || checkStatus == 1){
                    // 弹出作者认证界面
                    Intent intent = AuthorActivity.createIntent(context);
                    // Request code 15; on return the row is recomputed from the saved user
                    // whatever the result code.
                    startActivityForResult(intent, 15);
                } else if(checkStatus == 2) {
                    // toast(审核中， 3个工作日内实名认证审核完毕)
                    showToast("审核中，3个工作日内实名认证审核完毕");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置头像或封面图
     *
     * @param requestCode 4为头像 5为封面
     */
    private void pickImage(final int requestCode) {
        // Runs once the permission request settles. onGranted opens the selector with the caller's
        // request code, so the result lands in case 4 or 5.
        final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", false);
                intent.putExtra("crop_ratio_tpye", 1);
                // max select image amount
                intent.putExtra("max_select_count", 1);
                // select mode
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied() {
                PermissionHelper.showPermissionDeniedDialog(EditPersonActivity.this);
            }
        };
        // Storage and camera permissions are requested together under request code 0, and one
        // callback handles the outcome.
        String[] perms = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        PermissionHelper.requestPermissions(this, 0, perms, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first for every request code before this activity's own cases
        // run.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    // A cancelled pick (result not OK) is ignored silently; an OK result without a
                    // path asks the user to choose again.
                    String filePath = data.getStringExtra("file_path");
                    if (filePath != null) {
                        uploadImage(requestCode, filePath);
                    } else {
                        ToastUtil.show("请重新选择图片");
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    String filePath = data.getStringExtra("file_path");
                    if (filePath != null) {
                        uploadImage(requestCode, filePath);
                    } else {
                        ToastUtil.show("请重新选择图片");
                    }
                }
                break;
            case 11:
            case 13:
            case 14:
                if (resultCode == RESULT_OK) {
                    // The edited value is not applied locally; the profile is reloaded from the
                    // server. That reload is asynchronous, so the 601 event below is posted before
                    // the refreshed user is saved.
                    loadUserInfo();

                    // 发送修改通知
                    EventBus.getDefault().post(new Event.EventMessage<String>(601, String.valueOf(UserManager.getUser().getUid())));
                }
                break;
            case 15:
                // Request 15 is handled without checking resultCode.
                updateAuthStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param type 4为上传文件为头像，5为上传文件为封面
     */
    private void uploadImage(final int type, String filePath) {
        // Progress updates are ignored; failure and error each show a toast and skip the update
        // request.
        FileUploader.upload(filePath, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String finalFileUrl) {
                // Type 4 sends the URL as photo_url and type 5 as cover_url; any other type only
                // posts the event.
                if (4 == type) {
                    updatePhotoUrl(finalFileUrl);
                } else if (5 == type) {
                    updateCoverUrl(finalFileUrl);
                }

                // 发送修改通知
                EventBus.getDefault().post(new Event.EventMessage<String>(601, String.valueOf(UserManager.getUser().getUid())));
            }

            @Override
            public void onFailure(String key, String errorMessage) {
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onError(Exception exception) {
                ToastUtil.show("上传图片失败");
            }
        });
    }

    /**
     * 更新头像
     */
    private void updatePhotoUrl(final String photoUrl) {
        RequestBuilder builder = new RequestBuilder();
        // Only photo_url is sent, so the request changes this one field, with the builder's cache
        // option turned off.
        builder.addParam("photo_url", photoUrl);
        builder.useCache(false);
        builder.url(ApiEndpoints.UPDATE_USER_INFO).build().post(new ApiCallback() {
            @Override
            public void onSuccess(Object bean, String resultStr, int httpCode) {
                handleResult((ResultData<Object>) bean, resultStr, httpCode);
            }

            public void handleResult(ResultData<Object> resultData, String resultStr, int httpCode) {
                // On code 0 the saved user is patched locally instead of refetched, the avatar
                // reloads from the new URL and a 101 event with an empty payload is posted. Any
                // other code and onFail leave everything unchanged without a message.
                if (resultData.getCode() == 0) {
                    MKUser newUser = UserManager.getUser();
                    newUser.setPhoto_url(photoUrl);
                    UserManager.saveUser(newUser);
                    ImageLoader.loadAvatar(context, photoUrl, userIcon);
                    EventBus.getDefault().post(new Event.EventMessage<String>(101, ""));
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 更新背景图
     */
    public void updateCoverUrl(final String coverUrl) {
        // Same flow as updatePhotoUrl but sends cover_url, and on success posts no 101 event.
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("cover_url", coverUrl);
        builder.useCache(false);
        builder.url(ApiEndpoints.UPDATE_USER_INFO).build().post(new ApiCallback() {
            @Override
            public void onSuccess(Object bean, String resultStr, int httpCode) {
                handleResult((ResultData<Object>) bean, resultStr, httpCode);
            }

            public void handleResult(ResultData<Object> resultData, String resultStr, int httpCode) {
                // Code 0 patches cover_url into the saved user and reloads the cover view; other
                // codes change nothing.
                if (resultData.getCode() == 0) {
                    MKUser newUser = UserManager.getUser();
                    newUser.setCover_url(coverUrl);
                    UserManager.saveUser(newUser);
                    ImageLoader.loadCover(context, R.drawable.default_cover, 3, coverUrl, liveCover);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 关闭当前页面
     */
    private void closeActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and finishes the activity; every other key goes to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, EditPersonActivity.class);
    }

}
