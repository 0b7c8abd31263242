/*
 * Shows the about screen: the installed version, the result of an update check, contact rows
 * loaded from app settings, a link to the agreement screen, and a log upload hidden behind
 * repeated taps on an image. onCreate finds the views first, then starts the update request and
 * the settings load, whose callbacks fill those views. Tapping a contact row either fires an
 * external intent built from its key or opens a one-button copy menu that writes the row's value
 * to the clipboard. The update dialog, the menu dialog and the tap counter are fields shared
 * between click handlers and callbacks.
 */
package com.soltarix.mktv.usercentre;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.MKApplicationLike;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Extra;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.logging.LogUploader;
import com.soltarix.mktv.common.view.AppUpdateDialog;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.login.DealActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.version.model.AppUpdateInfo;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.BottomButtonDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseCompatActivity implements View.OnClickListener {
	public static String logTag = AboutUsActivity.class.getSimpleName();

	private Context context;
	private LinearLayout aboutContainer;

	private ImageView uploadLogImage;

	private RelativeLayout agreementLayout;

	private int versionCode = 0;

	private String versionName;

	/**
	 * resetTask and logClickCount form the tap counter for the log image: each counted tap
	 * replaces the pending reset task, so the count only lasts while taps come less than a second
	 * apart.
	 */
	private ResetClickCountTask resetTask = null;
	private int logClickCount = 0;
	private boolean logUploading = false;

	private AppUpdateInfo updateInfo;
	private TextView versionText;
	private TextView newVersionText;
	private TextView updateVersionText;
	private InfoTipsDialog updateDialog;
	/**
	 * Right-hand text view of the contact row last tapped with a non-zero type; copyClickListener
	 * reads its text when the menu button is pressed.
	 */
	private TextView selectedValueView;
	private BottomButtonDialog menuDialog;
	private View.OnClickListener[] menuItemListeners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_aboutucan);

		// Views must be found before loadAboutInfo, because its update and settings callbacks
		// write into newVersionText, updateVersionText and aboutContainer.
		initViews();

		loadAboutInfo();
        logAppInfo();
	}

	/**
	 * Writes a diagnostic block to the log between two banner lines. The Extra object is
	 * serialised by Gson and reparsed as a JSONObject so that the version code, SDK level, base
	 * URL and, only when a user is logged in, the UID can be added as keys. A JSONException skips
	 * the JSON line, but the closing banner is still written.
	 */
	private void logAppInfo() {
        LogUtils.logError(logTag, "**********************INFO BEGIN***********************************\n");
        try {
            Extra extra = Extra.create(App.getContext());
            Gson mGson = new Gson();
            String extraJSON = mGson.toJson(extra).toString();
            JSONObject jsonObject = new JSONObject(extraJSON);
            jsonObject.put("versionCode", AppUtils.getVersionCode(App.getContext()));
            jsonObject.put("SDK_INIT", Build.VERSION.SDK_INT);
            jsonObject.put("BASE_URL", MKApplicationLike.BASE_URL);
            MKUser user = LoginManager.getCurrentUser();
            if(user != null) {
                jsonObject.put("UID", user.getUid());
            }
            LogUtils.logError(logTag, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logError(logTag, "**********************INFO END***********************************\n");
    }

	private void loadAboutInfo() {
		checkUpdate();

		// Only the about-us list is used from the settings; when it is null no rows are added and
		// the container keeps what the layout declares.
		AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
			@Override
			public void onResult(SettingBean t) {
				if (t.getAboutUs() != null) {
					addAboutItems(t.getAboutUs());
				}

			}
		});
	}

	/**
	 * 动态添加关于item
	 */
	private void addAboutItems(List<SettingBean.AboutBean> list) {
		// Rows are appended in list order, each with its divider shown since true is always
		// passed; an empty list adds nothing.
		for (int i = 0; i < list.size(); i++) {

			aboutContainer.addView(createAboutItem(list.get(i), true));

		}

		aboutContainer.invalidate();
	}

	private View createAboutItem(final SettingBean.AboutBean data, boolean dividerVisiable) {
		View v = View.inflate(getContext(), R.layout.aboutwe_item, null);
		TextView mTextLeft = v.findViewById(R.id.aboutwe_item_tv_left);
		mTextLeft.setText(data.getName());
		TextView mTextRight = v.findViewById(R.id.aboutwe_item_tv_right);
		mTextRight.setText(data.getContent());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 rows launch the external scan intent with the row's android key; every
				// other type stores this row's value view and offers to copy it. The lookup runs
				// on the clicked row view, so it finds that row's own text.
				if (data.getType() == 0) {
					openQqScan(data.getAndroidKey());
				} else {
					selectedValueView = (TextView) v
							.findViewById(R.id.aboutwe_item_tv_right);
					showCopyMenu();
				}
			}
		});
		View divider =  v.findViewById(R.id.aboutwe_item_divider_line);
		if (dividerVisiable) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
		return v;
	}

	public boolean openQqScan(String key){
		Intent intent = new Intent();
		// The key is appended to the end of the fixed URI as given. If no installed app handles
		// the intent, startActivity throws, a toast is shown and the method returns false;
		// otherwise it returns true.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
		boolean flag = false;
		try {
			startActivity(intent);
			flag = true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			ToastUtils.showToast("未安装手Q或安装的版本不支持");
		}
		return flag;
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
		uploadLogImage = findViewById(R.id.upload_log_img);
		uploadLogImage.setOnClickListener(this);

		// If the package lookup fails the fields keep their defaults and the label reads "Vnull
		// build0"; normally, for example, versionName "2.3.0" and versionCode 230 give "V2.3.0
		// build230".
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText("V" + versionName + " build" + versionCode);

		agreementLayout.setOnClickListener(this);
	}
	private void checkUpdate() {
		ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
		// Failures are ignored, leaving the version rows as the layout set them; a success whose
		// code is not 0 is ignored as well.
		builder.setUrl(ApiUrls.initVersion).build().getWithQuery(new JsonCallback<ResultData<AppUpdateInfo>>() {
			@Override
			public void onFailure(int errorCode, String errorInfo) {
			}

			@Override
			public void onSuccess(ResultData<AppUpdateInfo> result, String jsonStr, int errorcode) {
				if (result.getCode() == 0) {
					updateInfo = result.getData();
					showUpdateState();
				}
			}
		});
	}

	private void showUpdateState() {
		if (updateInfo != null) {
			// needUpdate 0 means up to date and hides the update button. Any other value builds
			// the dialog and shows the new version with the button, but a click only opens the
			// dialog for 1 (tips with a cancel button) or 2 (empty cancel text, last argument
			// false); other values leave the click doing nothing.
			if (updateInfo.getNeedUpdate() == 0) {
				newVersionText.setText("已经是最新版本");
				updateVersionText.setVisibility(View.GONE);
			} else {
				createUpdateDialog();
				newVersionText.setText("最新版V" + updateInfo.getVersion());
				updateVersionText.setVisibility(View.VISIBLE);
				updateVersionText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (1 == updateInfo.getNeedUpdate()) {
							updateDialog.showTips(-1, "更新提示", updateInfo.getNewText(), "取消", "立即更新");
						} else if (2 == updateInfo.getNeedUpdate()){
							updateDialog.showWithCancelable(-1, "更新提示", updateInfo.getNewText(), "", "立即更新", false);
						}
					}
				});
			}
		}
	}

	private void createUpdateDialog() {
		updateDialog = new InfoTipsDialog(context);
		// The listener receives 1 for confirm and 0 for cancel; confirm closes this dialog and
		// hands the same updateInfo to a new AppUpdateDialog that shows the download.
		updateDialog.setIntListener(new BaseDialog.OnIntResultListener() {
			@Override
			public void onResult(int integer) {
				// 1: confirm button, 0: cancel button
				if (integer == 1) {
					updateDialog.dismiss();
					AppUpdateDialog appUpdateDialog = new AppUpdateDialog(context);
					appUpdateDialog.showUpdate(updateInfo, R.drawable.appupdate_img, "", "软件正在下载中...", "取消", "");
				} else if (integer == 0) {
					updateDialog.dismiss();
				}
			}
		});
	}

	/**
     * 显示选择界面
     */
    public void showCopyMenu() {
        // A new dialog is built on every call; the single label and the listener array match by
        // index, so button 0 runs copyClickListener.
        menuDialog = new BottomButtonDialog(context);
        menuItemListeners = new View.OnClickListener[] { copyClickListener };
        menuDialog.showWithButtons(new String[] { "复制" }, menuItemListeners ,null);
    }

    public void copyToClipboard(String str) {
        // Below API 11 only the older android.text clipboard exists and takes plain text; from 11
        // on the content clipboard stores a plain-text ClipData labelled "text label". The success
        // toast shows in both cases.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager cmManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmManager.setText(str);
        } else {
            android.content.ClipboardManager cmManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmManager.setPrimaryClip(ClipData.newPlainText("text label", str));
        }
        ToastUtils.makeToast("复制成功", Toast.LENGTH_SHORT).show();
    }

	View.OnClickListener copyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Within this class, showCopyMenu is called only right after an item click sets
			// selectedValueView, so a non-null menuDialog implies that view was set.
			if (menuDialog != null) {
				copyToClipboard(selectedValueView.getText().toString());
				menuDialog.cancel();
			}
		}
	};

	private void initTopBar() {
		TopBarView topBar = getTopBar();
		topBar.setMode(3);
		topBar.setTitle("关于我们");
	}

	/**
	 * The first four taps only raise the count to 4, each restarting the one-second reset; a fifth
	 * tap, made while the count is 4 and that reset has not yet fired, starts the upload. A pause
	 * of a second or more sets the count back to 0.
	 */
	private void onUploadLogClicked() {
		if(logClickCount > 3) {
			uploadLogs();
		} else {
			logClickCount++;

			if(resetTask != null) {
				App.removiewHandler(resetTask);
				resetTask = null;
			}
			resetTask = new ResetClickCountTask();
			App.postDelay(resetTask, 1000);
		}
	}

	private void uploadLogs() {
		// The flag lets only the first upload start; nothing in this class clears it, so later
		// taps do nothing.
		if(!logUploading) {
			logUploading = true;
			ToastUtils.showMessage("正在上传日志文件请稍等");

			LogUploader.upload();
		}
	}

    @Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_xieyi:
			intent = DealActivity.createIntent(context);
			startActivity(intent);
			break;
		case R.id.upload_log_img:
			onUploadLogClicked();
			break;
		default:
			break;

		}
	}

	/**
	 * Posted on the app handler with a one-second delay; when it runs, the current tap sequence
	 * ends.
	 */
	private final class ResetClickCountTask implements Runnable{
		@Override
		public void run() {
			logClickCount = 0;
		}
	}

}
