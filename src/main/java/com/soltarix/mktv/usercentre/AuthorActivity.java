package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.profile.CertificationCallbacks;
import com.soltarix.mktv.usercentre.profile.CertificationPresenter;
import com.soltarix.mktv.usercentre.view.author.CompleteAuthorView;

public class AuthorActivity extends BaseCompatActivity implements View.OnClickListener, CertificationCallbacks.CertificationListener {

    private static final String logTag = AuthorActivity.class.getSimpleName();
    private TopBarView topBar;
    private CompleteAuthorView authorView;
    private CertificationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        presenter = new CertificationPresenter(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on first launch and on every later resume, reading whatever intent is current;
        // links without that scheme text, or with an empty params or sign, are ignored.
        super.onResume();
        Intent intent = getIntent();
        Uri data = intent.getData();

        if(data != null) {
            String url = data.toString();
            if(url.contains("mktv://AliAuthor")){
                String params = data.getQueryParameter("params");
                String sign = data.getQueryParameter("sign");
                if(!TextUtils.isEmpty(params) && !TextUtils.isEmpty(sign)) {
                    presenter.verifySignature(params, sign);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        initTopBar();

        authorView = findViewById(R.id.complete_author_view);

        // finish() only schedules the close, so the rest of setup still completes when no user is
        // logged in.
        if(LoginManager.getCurrentUser() == null) {
            finish();
        }

    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("实名认证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthorActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the credit SDK first, before the photo cases below look at it.
        CreditApp.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each photo case needs RESULT_OK and a non-null "file_path" extra; the upload starts
            // before the local preview is set, and the request code is passed on as the photo
            // type.
            case 10:
                if(resultCode == RESULT_OK) {
                    String path = data.getStringExtra("file_path");
                    if(path != null) {
                        uploadPhoto(path, 10);
                        authorView.setFrontPhotoImageView(path);
                    }
                }
                break;

            case 11:
                if(resultCode == RESULT_OK) {
                    String path = data.getStringExtra("file_path");
                    if(path != null) {
                        uploadPhoto(path, 11);
                        authorView.setBackPhotoImageView(path);
                    }
                }
                break;

            case 12:
                if(resultCode == RESULT_OK) {
                    String path = data.getStringExtra("file_path");
                    if(path != null) {
                        uploadPhoto(path, 12);
                        authorView.setHandPhotoImageView(path);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void uploadPhoto(String path, final int photoType) {
        FileUploader.uploadImage(path, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(final String path) {
                // The view setters run on the UI thread whatever thread the uploader calls back
                // on. A failure or error leaves the stored path for that photo unchanged and is
                // shown in a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Photo types match the request codes: 10 front, 11 back, 12 hand-held.
                        if(photoType == 10) {
                            authorView.setFontCOSPath(path);
                        } else if(photoType == 11) {
                            authorView.setBackCOSPath(path);
                        } else if(photoType == 12) {
                            authorView.setHandCOSPath(path);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String key, String msg) {
                showToast("上传图片失败");
            }

            @Override
            public void onError(Exception e) {
                showToast("上传图片失败");
            }
        });
    }

    @Override
    public void onInitResult(int code, String result) {

    }

    @Override
    public void onVerifyResult(int code, String result) {
        // Code 0 reports success to the caller and closes the screen; any other code shows the
        // message from the result.
        if(code == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
