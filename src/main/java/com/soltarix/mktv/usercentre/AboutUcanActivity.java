/*
 * Shows an About screen with the installed version, a list of key/value rows fetched from the
 * server, a link to the agreement screen and an update prompt when the server reports a newer
 * build. onCreate binds the views, then loadAboutUs starts two independent requests, the version
 * check and the about-list fetch, and their callbacks fill the screen. Tapping the first row opens
 * an external app through a deep-link URI. Tapping any other row stores that row's value view in
 * selectedValueView and opens a one-item copy menu, whose listener copies the stored text. The
 * update dialog is created in showVersionInfo before the update label's click listener that shows
 * it is attached.
 */
package com.soltarix.mktv.usercentre;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.model.AppVersionBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.AppUpdateDialog;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.DealActivity;
import com.soltarix.mktv.usercentre.model.AboutItem;
import com.soltarix.mktv.util.DensityUtil;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.view.ActionSheetDialog;
import com.soltarix.mktv.view.custom.CustomDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUcanActivity extends BaseCompatActivity implements OnClickListener {
    /**
     * Prefixed to the log messages written by the about-list request callbacks.
     */
    public static String TAG = AboutUcanActivity.class.getSimpleName();

    private Context context;

    private RelativeLayout agreementLayout;

    private TextView versionText;
    private TextView newVersionText;
    private TextView updateVersionText;
    private String versionName;

    /**
     * Created only when the version check reports an update. The update label's click listener
     * uses it, so it stays null until showVersionInfo takes the update branch.
     */
    private ConfirmDialog updateDialog;
    /**
     * Filled by the version-check response and null until then. showVersionInfo, the update label
     * listener and the dialog callback all read its availability and target.
     */
    private AppVersionBean appVersionInfo;
    /**
     * Value view of the last tapped row after the first row. copyClickListener copies its text, so
     * it must be set before the copy menu opens.
     */
    private TextView selectedValueView;
    private LinearLayout aboutContainer;

    private ActionSheetDialog copyMenuDialog;
    /**
     * Matched by index to the menu labels passed in showCopyMenu: one label, one listener.
     */
    private OnClickListener[] copyMenuListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_aboutucan);
        initViews();
        // Runs after initViews because both request callbacks write into views found there.
        loadAboutUs();
    }

    private void loadAboutUs() {
        // The two requests do not depend on each other, and either one may answer first.
        checkVersion();
        ApiClient.getInstance().getAboutUs(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody);
                    LogUtil.debug("mktv_log", TAG + " v1_m_config_aboutUs result = " + result);
                    JSONObject object = new JSONObject(result);
                    // The value of the "result" field is turned back into text for
                    // AboutItem.fromJsonList. A missing field throws and ends in the catch below,
                    // so no rows are added.
                    String arr = object.get("result").toString();
                    ArrayList<AboutItem> items = AboutItem.fromJsonList(arr);
                    // A null or empty list leaves the container as the layout defines it.
                    if (items != null && items.size() > 0) {
                        showAboutItems(items);
                    }
                } catch (Exception e) {
                    // Any failure while parsing or building rows is only logged.
                    LogUtil.error("mktv_log", TAG + " v1_m_config_aboutUs Exception=" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the screen keeps only the local version section.
                LogUtil.debug("mktv_log", TAG + " v1_m_config_aboutUs onFailure");
            }
        }, true);
    }

    private void showAboutItems(ArrayList<AboutItem> items) {
        for (int i = 0; i < items.size(); i++) {
            // The index is passed so the first row gets the group-join action. showLine is always
            // true here, so every row shows its divider.
            View item = createItemView(i, items.get(i).getKey(), items.get(i).getValue(), true);
            aboutContainer.addView(item);
        }
        aboutContainer.invalidate();
    }

    private View createItemView(final int position, String key, String value, boolean showLine) {
        // Inflated without a parent; showAboutItems adds the returned view to the container.
        final View item = View.inflate(getContext(), R.layout.aboutwe_item, null);
        ((TextView) item.findViewById(R.id.aboutwe_item_tv_left)).setText(key);
        ((TextView) item.findViewById(R.id.aboutwe_item_tv_right)).setText(value);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 always gets the deep-link action whatever its key says, so the order the
                // server returns the rows in decides which row does this.
                if (position == 0) {
                    joinQqGroup("MZ8IUmjhUtmFIlVpgO2opwWB9xRdJlWz");
                } else {
                    // v is the tapped row itself, so this lookup finds that row's value view and
                    // not another row's.
                    selectedValueView = v.findViewById(R.id.aboutwe_item_tv_right);
                    showCopyMenu();
                }
            }
        });

        View line = item.findViewById(R.id.aboutwe_item_divider_line);
        if (showLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        return item;
    }

    /**
     * Returns true when the activity starts. Returns false and shows a toast when startActivity
     * throws, for example when no installed app handles the URI. The caller ignores the result.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to the end of a fixed, URL-encoded deep-link URI.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        initTopBar();
        aboutContainer = findViewById(R.id.about_container_ll);

        versionText = findViewById(R.id.tv_version);
        newVersionText = findViewById(R.id.tv_new_version);
        updateVersionText = findViewById(R.id.tv_update_version);
        agreementLayout = findViewById(R.id.rl_xieyi);

        try {
            // Read from the package manager so the label matches the installed build.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("V" + versionName);
        agreementLayout.setOnClickListener(this);
    }

    private void checkVersion() {
        // The request sends the package name, market channel, OS version and app version, with the
        // platform fixed to "Android".
        String packageName = context.getPackageName();
        String market = DensityUtil.getMarket(context);
        String os = DensityUtil.getOsVersion();
        String version = DensityUtil.getAppVersion();

        ApiClient.getInstance().checkVersion(packageName, market, "Android", os, version, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    LogUtil.debug("mktv_log", "checkVersion " + result);
                    JSONObject object = new JSONObject(result);
                    // A malformed response only prints the JSONException. appVersionInfo keeps its
                    // earlier value and the view is not updated.
                    appVersionInfo = ApiParser.parseAppVersion(object.getString("result"));
                    showVersionInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {

            }
        }, true);
    }

    private void showVersionInfo() {
        if (appVersionInfo != null) {
            // Availability 0 means already up to date, and the update label is hidden. Any other
            // value builds the dialog and shows the target version. For example, availability 2
            // shows the label, and tapping it opens the dialog with an empty cancel text and the
            // final flag false.
            if (appVersionInfo.getAvailability() == 0) {// 已经是最新版本
                newVersionText.setText("已经是最新版本");
                updateVersionText.setVisibility(View.GONE);
            } else {
                // Must run before the listener below can fire, because that listener calls
                // updateDialog.
                showUpdateDialog();
                newVersionText.setText("最新版V" + appVersionInfo.getTarget().getVersion());
                updateVersionText.setVisibility(View.VISIBLE);
                updateVersionText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // availability 1 offers a cancel button, 2 does not
                        if (1 == appVersionInfo.getAvailability()) {
                            updateDialog.show(-1, "更新提示", appVersionInfo.getTarget().getFeatures(), "取消",
                                    "立即更新");
                        } else if (2 == appVersionInfo.getAvailability()) {
                            updateDialog.showDialog(-1, "更新提示", appVersionInfo.getTarget().getFeatures(), "", "立即更新", false);
                        }
                    }
                });
            }
        }
    }

    private void showUpdateDialog() {
        updateDialog = new ConfirmDialog(context);
        // Button id 1 confirms the update and button id 0 just closes the dialog.
        updateDialog.setOnDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onClick(int btnId) {
                if (btnId == 1) {
                    updateDialog.dismiss();
                    // The full version info is handed to a separate download dialog, which shows
                    // download progress text.
                    AppUpdateDialog updaDialog = new AppUpdateDialog(AboutUcanActivity.this.context);
                    updaDialog.showDialog(appVersionInfo, R.drawable.appupdate_img, "", "软件正在下载中...", "取消", "");
                } else if (btnId == 0) {
                    updateDialog.dismiss();
                }
            }
        });
    }

    public void showCopyMenu() {
        copyMenuDialog = new ActionSheetDialog(context);
        copyMenuListeners = new OnClickListener[] { copyClickListener, };
        copyMenuDialog.showMenu(new String[] { "复制", }, copyMenuListeners, null);
    }

    public void copyToClipboard(String str) {
        // Below API 11 there is no ClipData, so the older text clipboard API is used.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(str);
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text label", str);
            cmb.setPrimaryClip(clipData);
        }

        ToastUtil.makeText("复制成功", 0).show();
    }

    OnClickListener copyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only after showCopyMenu has created the menu. The menu closes after the copy.
            if (copyMenuDialog != null) {
                copyToClipboard(selectedValueView.getText().toString());
                copyMenuDialog.cancel();
            }
        }
    };

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("关于我们");
    }

    @Override
    public void onClick(View v) {
        // Only the agreement row registers this activity as its listener.
        switch (v.getId()) {
            case R.id.rl_xieyi:
                startActivity(DealActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

}
