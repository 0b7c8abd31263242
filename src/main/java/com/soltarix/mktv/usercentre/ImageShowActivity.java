/*
 * Full-screen viewer for one image, given by a URL or a local file path, which closes when the
 * photo is tapped. The isLongClickSave extra decides how saving is offered: when true, which is
 * the default, a long press opens a bottom popup, and when false a visible save button is shown
 * instead. Choosing save in the popup asks for storage permissions. Once they are granted, it
 * downloads imageUrl with three threads into the app's image cache directory and reports success
 * or failure with a toast. The popup dims the window while it is open and restores full opacity
 * whenever it is dismissed.
 */
package com.soltarix.mktv.usercentre;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.CacheDirs;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.lijunhuayc.downloader.downloader.DownloadProgressListener;
import com.lijunhuayc.downloader.downloader.WolfDownloader;

import java.io.File;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片查看
 */

public class ImageShowActivity extends BaseCompatActivity {
    private PhotoDraweeView imageView;
    private ImageView saveButton;
    private String imageUrl;
    private boolean saveOnLongClick;

    private WolfDownloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and before its content is
        // inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context = this;
        imageUrl = getIntent().getExtras().getString("imageUrl");
        // A missing flag defaults to true, so the long-press popup is the default way to save.
        saveOnLongClick = getIntent().getBooleanExtra("isLongClickSave", true);
        setContentView(R.layout.activity_show_image);
        initViews();
        showImage();
    }

    private void initViews() {
        imageView = ViewUtils.findView(this, R.id.image_show);
        saveButton = ViewUtils.findView(this, R.id.save_pic_btn);
        // The two save paths exclude each other: with the long-press popup on, the button is
        // hidden, and with it off, the button is shown.
        if (saveOnLongClick) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (saveOnLongClick) {
                    showSavePopup();
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("homepage_share_saved");
                ToastUtils.showMessage("已保存到手机");
            }
        });
    }

    /**
     * An empty or null url shows nothing. A value starting with "http", which also covers "https",
     * is parsed as a URI, and anything else is treated as a local file path.
     */
    private void showImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http")) {
                imageView.setPhotoUri(Uri.parse(imageUrl));
            } else {
                imageView.setPhotoUri(Uri.fromFile(new File(imageUrl)));
            }
        }
    }

    public static Intent createIntent(Context context, String url, boolean isLongClickSave) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", url);
        bundle.putBoolean("isLongClickSave", isLongClickSave);
        intent.putExtras(bundle);
        return intent;
    }


    private void showSavePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.save_image_item, null);
        TextView saveBtn = ViewUtils.findChildView(popView, R.id.save_btn);
        TextView cancleBtn = ViewUtils.findChildView(popView, R.id.cancle_btn);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // The popup spans the full screen width with wrapped height and is focusable, so it takes
        // key and touch input while shown.
        final PopupWindow popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 60% opacity while the popup is up. The dismiss listener below
        // sets it back to 1.0 however the popup closes, whether by save, cancel or an outside
        // touch.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the permission request, so the window is no longer
                // dimmed when the permission prompt appears.
                popupWindow.dismiss();
                requestStoragePermission();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
    }

    private void requestStoragePermission() {
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                startDownload();
            }

            @Override
            public void onDenied() {
                PermissionUtil.handlePermissionDenied(ImageShowActivity.this);
            }
        };
        // Read and write storage are requested together under request code 0, and PermissionUtil
        // reports the outcome through onGranted or onDenied.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtil.requestPermissions(this, 0, permissions, callback);
    }

    private void startDownload() {
        // The target directory comes from CacheDirs.IMAGE_DIR, and the downloader is kept in a
        // field and configured with three download threads.
        final File file = new File(CacheDirs.IMAGE_DIR);
        downloader = new WolfDownloader(context)
                .setThreadNum(3)
                .setDownloadUrl(imageUrl)
                .setSaveDir(file)
                .addDownloadListener(new DownloadProgressListener() {
                    @Override
                    public void onDownloadTotalSize(int total) {
                    }

                    @Override
                    public void updateDownloadProgress(int size, float percent, float speed) {

                    }

                    // Only success and failure give feedback, each as a toast; the total size,
                    // progress, pause and stop callbacks do nothing.
                    @Override
                    public void onDownloadSuccess(String filePath) {
                        ToastUtils.showMessage("已保存到手机相册");
                    }

                    @Override
                    public void onDownloadFailed() {
                        Toast.makeText(ImageShowActivity.this.context, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPauseDownload() {
                    }

                    @Override
                    public void onStopDownload() {
                    }
                });
        downloader.startDownload();
    }
}
