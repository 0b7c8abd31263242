/*
 * Identity-verification form that collects a name, an ID number and three uploaded photos, then
 * submits them through CertificationPresenter, which reports back through onVerifyResult. The host
 * supplies each photo twice: a local file path for the preview thumbnail, and a remote storage
 * path that counts toward submission. The submit button is enabled only while all five strings are
 * non-empty, and this is re-checked after every text edit and every storage-path change. Picking a
 * photo first requests storage and camera permissions, then launches a single-image selector with
 * request codes 10, 11 and 12. Its results arrive in the host activity's onActivityResult, not
 * here.
 */
package com.soltarix.mktv.usercentre.view.author;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.usercentre.profile.CertificationCallbacks;
import com.soltarix.mktv.usercentre.profile.CertificationPresenter;
import com.soltarix.mktv.util.BitmapUtils;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.RoundedImageView;
import com.soltarix.mktv.view.custom.ToastUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CompleteAuthorView extends RelativeLayout implements View.OnClickListener,CertificationCallbacks.CertificationListener {
    private static final String TAG = CompleteAuthorView.class.getSimpleName();
    private Context context;

    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;

    private RoundedImageView frontPhotoView;
    private RoundedImageView backPhotoView;
    private RoundedImageView handPhotoView;
    private RelativeLayout frontPhotoLayout;
    private RelativeLayout backPhotoLayout;
    private RelativeLayout handPhotoLayout;

    /**
     * These mirror the form and stay null until first set; updateSubmitStatus treats null as
     * empty.
     */
    private String name;
    private String idCardNumber;
    /**
     * Remote paths set by the host after upload; only these, not the local preview paths, gate
     * submission.
     */
    private String frontCosPath;
    private String backCosPath;
    private String handCosPath;

    private CertificationPresenter authorPresenter;

    private LoadingDialog loadingDialog;


    public CompleteAuthorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CompleteAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CompleteAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.view_author_complete, this);
        // The presenter gets this view as its listener, so verification results come back to
        // onVerifyResult.
        authorPresenter = new CertificationPresenter(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the view has finished inflating from XML, after init has already
        // added the child layout.
        bindViews();
    }

    private void bindViews(){

        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_id_card);
        submitButton = findViewById(R.id.bt_submit_photo);
        // The button starts disabled because all five fields start empty.
        setSubmitStatue(false);

        frontPhotoView = findViewById(R.id.riv_front_photo);
        backPhotoView = findViewById(R.id.riv_back_photo);
        handPhotoView = findViewById(R.id.riv_hand_photo);

        frontPhotoLayout = findViewById(R.id.rl_upload_front_photo);
        backPhotoLayout = findViewById(R.id.rl_upload_back_photo);
        handPhotoLayout = findViewById(R.id.rl_upload_hand_photo);

        frontPhotoLayout.setOnClickListener(this);
        backPhotoLayout.setOnClickListener(this);
        handPhotoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getContext());

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is synced on every edit, including clearing it, which disables the
                // button again.
                name = s.toString();
                updateSubmitStatus();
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
                idCardNumber = s.toString();
                updateSubmitStatus();
            }
        });

    }

    /**
     * Enabled state, background and text colour change together, so a disabled button also looks
     * greyed out.
     */
    private void setSubmitStatue(boolean isSubmit) {
        if (isSubmit) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.account_bind_selector);
            submitButton.setTextColor(getResources().getColor(R.color.G7));

        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_no_select);
            submitButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
    }

    public void setFrontPhotoImageView(String imagePath){
        // A downsampled bitmap of the local file is shown with corner radius 20; this only affects
        // the display, not submission.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath,true);
        frontPhotoView.setImageBitmap(bitmap);
        frontPhotoView.setCornerRadius(20);
    }

    public void setBackPhotoImageView(String imagePath){
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath,true);
        backPhotoView.setImageBitmap(bitmap);
        backPhotoView.setCornerRadius(20);
    }

    public void setHandPhotoImageView(String imagePath){
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath,true);
        handPhotoView.setImageBitmap(bitmap);
        handPhotoView.setCornerRadius(20);
    }

    public void setFontCOSPath(String cosPath){
        frontCosPath = cosPath;
        // Each storage-path setter re-checks the button right away.
        updateSubmitStatus();
    }
    public void setBackCOSPath(String cosPath){
        backCosPath = cosPath;
        updateSubmitStatus();
    }
    public void setHandCOSPath(String cosPath){
        handCosPath = cosPath;
        updateSubmitStatus();
    }

    private void updateSubmitStatus(){
        // Example: name and ID filled, front and back uploaded, hand-held missing, so the button
        // stays disabled; setting the hand-held path enables it.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCardNumber) && !TextUtils.isEmpty(frontCosPath)
                && !TextUtils.isEmpty(backCosPath) && !TextUtils.isEmpty(handCosPath)){
            setSubmitStatue(true);
        }else {
            setSubmitStatue(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_upload_back_photo:
                // The request codes tell the host which slot the picked image fills: 10 front, 11
                // back, 12 hand-held.
                pickPhoto(11);
                break;
            case R.id.rl_upload_front_photo:
                pickPhoto(10);
                break;
            case R.id.rl_upload_hand_photo:
                pickPhoto(12);
                break;
            case R.id.bt_submit_photo:
                submit();
                break;
        }
    }

    private void submit(){
        // Checks fields in the order name, ID, front, back, hand-held, and shows a toast only for
        // the first empty one.
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast("姓名不能为空！");
        }else  if(TextUtils.isEmpty(idCardNumber)){
            ToastUtils.showToast("身份证号码不能为空！");
        }else if(TextUtils.isEmpty(frontCosPath)){
            ToastUtils.showToast("请上传身份证正面照片！");
        }else if(TextUtils.isEmpty(backCosPath)){
            ToastUtils.showToast("请上传身份证反面照片！");
        }else if(TextUtils.isEmpty(handCosPath)){
            ToastUtils.showToast("请上传手持身份证照片！");
        }else{
            // The loading dialog shown here is dismissed in onVerifyResult on both success and
            // error.
            LoadingDialog.showDialog(getContext());
            authorPresenter.submitIdCard(name, idCardNumber, frontCosPath, backCosPath, handCosPath);
        }
    }

    @Override
    public void onInitResult(int code, String msg) {
    }

    @Override
    public void onVerifyResult(int code, String msg) {
        LoadingDialog.dismissDialog();
        // Code 0 shows a toast and finishes the host activity; any other code shows the returned
        // message and leaves the form for another try.
        if(code == 0){
            ToastUtils.showToast("提交成功，3个工作日内审核完毕");
            ((Activity)context).finish();
        }else{
            ToastUtils.showToast(msg);
        }
    }

    /**
     * context must be an Activity, because it is cast both for the permission request and for
     * startActivityForResult. If permission is denied, the app's system settings page is opened
     * instead.
     */
    private void pickPhoto(final int requestCode) {
        PermissionUtil.requestPermissions((Activity) context, 0,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                intent.putExtra("crop_ratio_tpye", 1);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置模式
                intent.putExtra("select_count_mode", 0);

                // The crop is screen width by three quarters of it; for example, 1080 px wide
                // gives a 1080x810 crop.
                intent.putExtra("crop_width", ScreenUtil.getScreenWidth(getContext()));
                intent.putExtra("crop_height", ScreenUtil.getScreenWidth(getContext()) * 3 / 4);
                ((Activity) context).startActivityForResult(intent, requestCode);

            }

            @Override
            public void onDenied() {
                PermissionUtil.openAppSettings(context);
            }
        });
    }
}
