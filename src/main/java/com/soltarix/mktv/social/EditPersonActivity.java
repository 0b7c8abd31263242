/*
 * Lets the signed-in user change their nickname, info text and avatar, and stores the changes on
 * the AVUser record. onCreate builds the views and asks AVUser to refresh the current user in the
 * background. loadUserInfo then fills the screen from the user's fields. For the avatar, the
 * camera writes to tempFile and PhotoEditActivity edits the picture. onActivityResult takes the
 * edited file, shows it, and saveAvatar writes a JPEG under picDir and uploads it as an AVFile.
 * The save button runs submitProfile, which either finishes or calls saveUserInfo, and finish
 * returns the avatar and any changed fields to the caller.
 */
package com.soltarix.mktv.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.BitmapUtil;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.view.CircleImageView;
import com.soltarix.mktv.view.TopBarView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditPersonActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private CircleImageView avatarImage;
	private CircleImageView vipBadge;
	private EditText nameInput;
	EditText infoInput;
	TextView infoCount;
	private ImageButton backButton;
	private TextView saveText;
	private TopBarView topBar;
	/**
	 * Both values are read from the user record in loadUserInfo, and submitProfile and finish
	 * compare the edited text against them.
	 */
	private String originalNickname;
	private String originalInfo;
	private String newName;
	private String newInfo;
	/**
	 * onCreate turns this path into tempUri, which the request code 3 branch loads a bitmap from.
	 */
	private static final String CROP_IMAGE_FILE = AppConstants.ROOT_DIR
			+ "/temp.jpg";
	private Uri tempUri;
	private String savedPicPath;
	private ImageButton uploadButton;
	private ImageButton takePicButton;
	/**
	 * Camera output file in the external storage root. Its name carries only the date, so two
	 * captures on the same day share a name.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			createPicFileName());
	/**
	 * finish adds the name and info extras only when this is true.
	 */
	boolean infoChanged;
	String avatarUrl;
	/**
	 * When nothing else changed, submitProfile finishes without saving if this is true, even
	 * though newAvatarUrl is set.
	 */
	boolean avatarUploaded;
	AVUser currentUser;
	/**
	 * saveUserInfo writes this to the user's "avatar" field only when it is non-empty.
	 */
	String newAvatarUrl;
	/**
	 * Directory for saved avatar JPEGs; saveBitmap creates it when it is missing.
	 */
	private String picDir = "/mnt/sdcard/mktv/image/";
	TextWatcher textWatcher = new InfoTextWatcher(this);
	String pendingAvatar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit);

		tempUri = Uri.fromFile(new File(CROP_IMAGE_FILE));
		initViews();
		// The callback is handed this activity. onCreate itself does not fill the inputs.
		AVUser.getCurrentUser().refreshInBackground(
				new UserRefreshCallback(this));
	}

	private void initViews() {
		initTopBar();
		backButton = (ImageButton) findViewById(R.id.personal_edit_back);
		backButton.setOnClickListener(this);
		saveText = (TextView) findViewById(R.id.personal_edit_save);
		saveText.setOnClickListener(this);
		uploadButton = (ImageButton) findViewById(R.id.upload_pic_edit);
		uploadButton.setOnClickListener(this);
		takePicButton = (ImageButton) findViewById(R.id.take_pic_edit);
		takePicButton.setOnClickListener(this);
		avatarImage = (CircleImageView) findViewById(R.id.edit_imagePic);
		avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vipBadge = (CircleImageView) findViewById(R.id.p_logo);
		nameInput = (EditText) findViewById(R.id.personal_name);
		infoInput = (EditText) findViewById(R.id.personal_info);
		infoInput.addTextChangedListener(textWatcher);
		infoCount = (TextView) findViewById(R.id.info_count);

	}

	/**
	 * Does nothing when there is no current user. Empty nickname or info values leave the matching
	 * input as it was.
	 */
	final void loadUserInfo() {
		currentUser = AVUser.getCurrentUser();
		if (currentUser != null) {
			String url = (String) currentUser.get("avatar");
			originalNickname = (String) currentUser.get("nickname");
			originalInfo = (String) currentUser.get("lifeStation");
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, this.avatarImage,
						ImageOptions.getDefaultOptions(), null);
			}
			if (currentUser.get("vmark") != null) {
				// The stored vmark must be an Integer for this cast. The badge shows only for 100
				// and is hidden for any other value or when the field is missing.
				int vmark = (Integer) currentUser.get("vmark");
				Logger.d("bbbbbb", "vmark: " + vmark);
				if (vmark == 100)
					vipBadge.setVisibility(View.VISIBLE);
				else
					vipBadge.setVisibility(View.INVISIBLE);
			} else
				vipBadge.setVisibility(View.INVISIBLE);

			if (!TextUtils.isEmpty(originalNickname)) {
				nameInput.setText(originalNickname);
				try {
					// Puts the cursor after the existing nickname; any exception from the
					// selection is ignored.
					nameInput.setSelection(originalNickname.length());
				} catch (Exception ignore) {

				}
			}

			if (!TextUtils.isEmpty(originalInfo)) {
				infoInput.setText(originalInfo);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an analytics event with the page name on every resume.
		AVAnalytics.onEvent(this, "个人编辑页面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_edit_back:
			finish();
			break;
		case R.id.personal_edit_save:
			submitProfile();
			break;
		case R.id.upload_pic_edit:
			openGallery();
			break;

		case R.id.take_pic_edit:
			openCamera();
			break;
		default:
			break;
		}
	}

	private void initTopBar() {

		topBar = getTopBar();
		topBar.setVisibility(View.GONE);
	}

	/**
	 * The quotes keep IMG literal, so the name is IMG_ followed by year-month-day and .jpg, with
	 * no time part.
	 */
	private String createPicFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyy-MM-dd");
		return format.format(date) + ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Every branch runs only for RESULT_OK, but super.onActivityResult is still called for
		// other results.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// Request code 1 comes from openCamera. The captured tempFile goes to
			// PhotoEditActivity under code 7 if storage is mounted; otherwise only a toast is
			// shown.
			case 1:
				if (resultCode == RESULT_OK) {
					if (AppUtils.isSdCardMounted()) {
						startActivityForResult(
								PhotoEditActivity.newIntent(hostContext,
										tempFile.getAbsolutePath()),
								7);
					} else {
						ToastUtil.makeToast(hostContext, "未找到存储卡，无法存储照片！", 0)
								.show();
					}
				}

				break;
			// tempFile is deleted here whether or not a bitmap was loaded.
			case 3:
				if (intent != null) {
					if (tempUri != null) {
						Bitmap loadBitmap = BitmapUtil.loadBitmap(this, tempUri);
						if (loadBitmap != null) {
							avatarImage.setImageBitmap(loadBitmap);
							saveAvatar(picDir, loadBitmap);
						}
					}
				}

				try {
					tempFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only the first path in the "select_result" list is passed on to PhotoEditActivity.
			case 6:

				List<String> photos = intent
						.getStringArrayListExtra("select_result");
				Logger.v(localClassName, photos.get(0));

				Uri.fromFile(new File(photos.get(0)));

				startActivityForResult(
						PhotoEditActivity.newIntent(hostContext,
								photos.get(0)),
						7);

				break;
			// The returned bitmap is only displayed; it is neither saved nor uploaded.
			case 5:
				if (resultCode == RESULT_OK) {
					Bitmap bitmap = intent.getParcelableExtra("data");
					if (bitmap != null) {
						avatarImage.setImageBitmap(bitmap);
					}
				}
				break;

			// An empty "path" extra returns at once, which skips the super.onActivityResult call
			// at the end.
			case 7: {

				if (resultCode == -1) {
					String cropPicPath = intent.getStringExtra("path");
					if (TextUtils.isEmpty(cropPicPath))
						return;
					File file = new File(cropPicPath);

					Uri uri = Uri.fromFile(file);
					Logger.i("cccccc", "uri： " + uri);
					Logger.d("cccccc", "cropPicPath： " + cropPicPath);

					if (uri != null) {

						Bitmap cvBitmap = BitmapUtil.decodeFile(cropPicPath,
								true);
						if (cvBitmap != null) {
							Logger.i("cccccc", "bitmap！=null ");
							avatarImage.setImageBitmap(cvBitmap);
							// 上传图片到云服务器
							saveAvatar(picDir, cvBitmap);
						} else {
							Logger.i("cccccc", "bitmap==null ");
						}
					}

					// The edited file is removed even when decoding failed, because the JPEG was
					// already written separately.
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The written path is kept in savedPicPath so onDestroy can delete it. On IOException the
	 * trace is printed and nothing is uploaded.
	 */
	public void saveAvatar(String mBasePath, Bitmap bitmap) {

		savedPicPath = mBasePath + createPicFileName();
		try {
			savedPicPath = saveBitmap(bitmap, createPicFileName());
			uploadImage(savedPicPath, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a quality-100 JPEG to picDir + picName and replaces any file with the same name. It
	 * returns the path of the written file.
	 */
	public String saveBitmap(Bitmap bm, String picName) throws IOException {

		File floder = new File(picDir);
		if (!floder.exists()) {
			floder.mkdirs();
		}
		File myCaptureFile = new File(picDir + picName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		return myCaptureFile.getPath();
	}

	/**
	 * The empty-path toast fires only when fromUrl is true. saveAvatar passes false, so its path
	 * always goes to AVFile, named "mypic" plus the current millis. An exception while building
	 * the file shows the failure toast instead of uploading.
	 */
	private void uploadImage(String UPLOAD_FEEDBACK_IMAGE_REQUEST_URL,
			boolean fromUrl) {

		if (TextUtils.isEmpty(UPLOAD_FEEDBACK_IMAGE_REQUEST_URL) && fromUrl) {
			showToast("上传失败，请重新选择图片");
			return;
		}

		try {
			final AVFile file = AVFile.withAbsoluteLocalPath("mypic"
					+ System.currentTimeMillis(),
					UPLOAD_FEEDBACK_IMAGE_REQUEST_URL);
			file.saveInBackground(new AvatarUploadCallback(this, fromUrl, file));
		} catch (Exception e) {
			e.printStackTrace();
			showToast("上传失败，请重新选择图片");
		}

	}

	/**
	 * An empty nickname stops here with a toast. The info check is null-aware: null and null count
	 * as unchanged, and null against "" counts as changed. For example, same info and nickname
	 * with an empty newAvatarUrl just finishes, while a set but not uploaded newAvatarUrl still
	 * saves.
	 */
	private void submitProfile() {
		newName = nameInput.getText().toString();
		newInfo = infoInput.getText().toString();
		if (TextUtils.isEmpty(newName)) {
			ToastUtil.show(hostContext, "昵称不能为空");
			return;
		}

		boolean hasNotChanged = true;

		if (originalInfo != null && newInfo != null) {
			hasNotChanged = originalInfo.equals(newInfo);
		} else if (originalInfo == null && newInfo == null) {
			hasNotChanged = true;
		} else {
			hasNotChanged = false;
		}

		if (hasNotChanged && newName.equals(originalNickname)) {
			if (TextUtils.isEmpty(newAvatarUrl)) {
				finish();
			} else if (avatarUploaded) {
				finish();
			} else {
				saveUserInfo();
			}
		} else {
			saveUserInfo();
		}

	}

	/**
	 * Gets the current user if loadUserInfo did not. The avatar and nickname are written only when
	 * non-empty, but info is written whenever it is non-null, so an empty string clears it.
	 */
	private void saveUserInfo() {
		if (currentUser == null) {
			currentUser = AVUser.getCurrentUser();
		}
		if (!TextUtils.isEmpty(newAvatarUrl)) {
			currentUser.put("avatar", newAvatarUrl);
		}

		if (newInfo != null) {
			currentUser.put("lifeStation", newInfo);
		}

		if (!TextUtils.isEmpty(newName)) {
			currentUser.put("nickname", newName);
		}

		currentUser.saveInBackground(new ProfileSaveCallback(this));
	}

	private void openGallery() {

	}

	/**
	 * Asks the camera to write into tempFile. Request code 1 is handled in onActivityResult.
	 */
	private void openCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1);
	}

	/**
	 * Always returns RESULT_OK with avatarUrl. The info extra is added only when both values are
	 * non-null and differ.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("avatar", avatarUrl);
		if (infoChanged) {

			if (newInfo != null && originalInfo != null) {
				if (!newInfo.equals(originalInfo)) {
					intent.putExtra("info", newInfo);
				}
			}

			if (!newName.equals(originalNickname)) {
				intent.putExtra("name", newName);
			}
		}
		setResult(RESULT_OK, intent);

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteTempFile();
	}

	/**
	 * When no avatar was saved, savedPicPath is null and the NullPointerException from the File
	 * constructor is swallowed.
	 */
	private void deleteTempFile() {
		try {
			File file = new File(savedPicPath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ignore) {

		}
	}
}
