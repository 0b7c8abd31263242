/*
 * Shows an app-update dialog and downloads the new APK while it is open. showUpdate opens the
 * dialog, fills the image, texts and buttons, and then starts a three-thread download into the
 * cache download folder. Progress callbacks update the size, speed and progress views. On success
 * the package installer is launched and the dialog closes. Back does not close the dialog. It
 * opens an InfoTipsDialog, and only that dialog's confirm button stops the download and dismisses
 * this one.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.CacheDirs;
import com.soltarix.mktv.usercentre.version.model.AppUpdateInfo;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.lijunhuayc.downloader.downloader.DownloadProgressListener;
import com.lijunhuayc.downloader.downloader.FileDownloader;
import com.lijunhuayc.downloader.downloader.WolfDownloader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

/**
 * 更新App dialog
 */
public class AppUpdateDialog extends BaseDialog {
    /**
     * Kept for resources, the downloader and the install intent.
     */
    private Context dialogContext;


    private Button cancelButton;
    private Button confirmButton;
    private View bottomLine;
    private RoundedImageView image;
    private RelativeLayout imageLayout;
    private LinearLayout tipsLayout;
    private TextView titleText;
    private TextView contentText;
    private InfoTipsDialog tipsDialog;    // 取消升级的确认dialog
    private FlikerProgressBar progressBar;
    private TextView downloadedText;
    private TextView totalSizeText;
    private TextView speedText;

    // 本地数据
    private AppUpdateInfo updateInfo;  // 新version 的 info

    /**
     * Stays null until startDownload builds it, and also when the URL is empty, so each stop call
     * checks it first.
     */
    private WolfDownloader downloader;

    public AppUpdateDialog(Context context) {
        super(context);
        this.dialogContext = context;
    }

    /**
     * show() comes first because onCreate, which binds every view used below, runs on the first
     * show; filling the views before that would hit null views.
     */
    public void showUpdate(AppUpdateInfo updateInfo,int imageRes, String title, String content, String cancelButtonText, String confirmButtonText) {
        this.show();
        this.updateInfo = updateInfo;
        // With an image, the tips area gets a bottom-only rounded background so it joins the
        // image; without one, it is rounded on all sides.
        if (imageRes > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            tipsLayout.setBackground(dialogContext.getResources().getDrawable(R.drawable.dicegame_bottom_circle_bg));
            image.setImageResource(imageRes);
        } else {
            tipsLayout.setBackground(dialogContext.getResources().getDrawable(R.drawable.dicegame_all_circle_bg));
            imageLayout.setVisibility(View.GONE);
        }
        if (title != null && title.length() > 0 ) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (content != null && content.length() > 0 ) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // When cancel is hidden, confirm takes a fully rounded background and loses its left
        // margin, so it fills the button row alone.
        if (cancelButtonText != null && cancelButtonText.length() > 0 ) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelButtonText);
        } else {
            cancelButton.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            confirmButton.setBackground(dialogContext.getResources().getDrawable(R.drawable.basic_btn_return_all));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            layoutParams.leftMargin = 0;
            confirmButton.setLayoutParams(layoutParams);
        }
        // If both button texts are empty, both buttons are hidden.
        if (confirmButtonText != null && confirmButtonText.length() > 0 ) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmButtonText);
        } else {
            confirmButton.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            cancelButton.setBackground(dialogContext.getResources().getDrawable(R.drawable.basic_btn_return_all));
        }
        // Listeners are rebound on each call, replacing the ones from any earlier show.
        bindListeners();
        // A failure while starting the download only shows a toast; the dialog stays open.
        try {
            startDownload();
        } catch (Exception e) {
            ToastUtils.showMessage("自动更新失败！");
        }
    }

    /**
     * Cancel reports 0 to the inherited intListener, stops any download and closes the dialog.
     * Confirm reports 1 and leaves closing to the listener.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intListener != null) {
                    intListener.onResult(0);
                }
                if (downloader != null) {
                    downloader.stopDownload();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intListener != null) {
                    intListener.onResult(1);
                }

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        imageLayout = (RelativeLayout) findViewById(R.id.dialog_info_img_rl);
        tipsLayout = (LinearLayout) findViewById(R.id.dialog_tips_ll);
        image = (RoundedImageView) findViewById(R.id.dialog_info_img);
        titleText = (TextView) findViewById(R.id.dialog_info_text1);
        contentText = (TextView) findViewById(R.id.dialog_info_text2);
        cancelButton = (Button) findViewById(R.id.dicegame_first_btn_cancel);
        confirmButton = (Button) findViewById(R.id.dicegame_first_btn_start);
        // 进度条
        progressBar = (FlikerProgressBar) findViewById(R.id.round_flikerbar);
        downloadedText = (TextView) findViewById(R.id.tv_downloaded);
        totalSizeText = (TextView) findViewById(R.id.tv_total_size);
        speedText = (TextView) findViewById(R.id.tv_download_speed);
        bottomLine = findViewById(R.id.basice_bottom_line);
        // The confirmation dialog is built once here, so onBackPressed can rely on it after the
        // first show.
        initTipsDialog();
    }

    /**
     * Needs updateInfo to be set, which showUpdate does before it calls this.
     */
    private void startDownload() {
        // An empty or null URL only shows a toast and returns, leaving downloader null.
        if (TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
            ToastUtils.showMessage("下载链接错误！");
            return;
        }
        File directory = new File(CacheDirs.DOWNLOAD_DIR);
        // Three threads download into CacheDirs.DOWNLOAD_DIR, and one listener receives every
        // callback.
        downloader = new WolfDownloader(dialogContext)
                .setThreadNum(3)
                .setDownloadUrl(updateInfo.getDownloadUrl())
                .setSaveDir(directory)
                .addDownloadListener(new DownloadProgressListener() {
                    @Override
                    public void onDownloadFailed() {
                        Toast.makeText(dialogContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadSuccess(String filePath) {

                        // After the success text is set, the callback's thread waits 2000 ms
                        // before starting the installer and dismissing.
                        File file = new File(filePath);
                        contentText.setText("下载成功，正在安装...");
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        installApk(file, dialogContext); // 安装APP
                        dismiss();
                    }

                    @Override
                    public void onPauseDownload() {
                    }

                    @Override
                    public void onStopDownload() {
                    }

                    @Override
                    public void onDownloadTotalSize(int fileSize) {
                        totalSizeText.setText(FileDownloader.formatSize(fileSize));
                    }

                    // Downloaded size and speed are formatted by FileDownloader, the speed is
                    // wrapped in parentheses, and the fraction goes straight to the progress bar.
                    @Override
                    public void updateDownloadProgress(int downLoadedSize, float progress, float networkSpeed) {
                        downloadedText.setText(FileDownloader.formatSize(downLoadedSize));
                        speedText.setText("(" + FileDownloader.formatSpeed(networkSpeed) + ")");
                        progressBar.setProgress(progress);
                    }
                });
        // 启动下载任务
        downloader.startDownload();

    }

    /**
     * Opens the APK through an ACTION_VIEW intent with the package-archive MIME type; a null file
     * does nothing.
     */
    public static void installApk(File file, Context context) {
        if (file != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets the context start the installer even when it is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    private void initTipsDialog() {
        tipsDialog = new InfoTipsDialog(dialogContext);
        tipsDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int resultCode) {
                // Code 1 is the confirm button, labelled 是 by onBackPressed. It stops the
                // download, closes both dialogs and sends "" to textListener. Code 0 only closes
                // the confirmation.
                if (resultCode == 1) {
                    tipsDialog.dismiss();
                    if (downloader != null) {
                        downloader.stopDownload();
                    }
                    dismiss();
                    if (textListener != null) {
                        textListener.onResult("");
                    }
                } else if (resultCode == 0) {
                    tipsDialog.dismiss();
                }
            }
        });
    }

    /**
     * super is not called, so back never closes this dialog directly; it asks for confirmation
     * instead, with -1 meaning no image.
     */
    @Override
    public void onBackPressed() {
        tipsDialog.showTips(-1, "提示", "正在升级最新版大圣，是否取消？", "否", "是");
    }

    /** Shows the update of a version answer (its version, what is new, where to download). */
    public void showDialog(com.soltarix.mktv.api.model.AppVersionBean versionBean, int imageRes, String title, String content,
                           String cancelButtonText, String confirmButtonText) {
        AppUpdateInfo info = new AppUpdateInfo();
        // With a null bean or target the info stays empty, so startDownload reports a bad link and
        // downloads nothing.
        if (versionBean != null && versionBean.getTarget() != null) {
            info.setVersion(versionBean.getTarget().getVersion());
            info.setNewText(versionBean.getTarget().getFeatures());
            info.setDownloadUrl(versionBean.getTarget().getUrl());
        }
        showUpdate(info, imageRes, title, content, cancelButtonText, confirmButtonText);
    }
}
