/*
 * Profile editor for the current user that fills in the nickname, a "lifeStation" text, the avatar
 * and a badge. Values come from the cached user once a background refresh reports back. An avatar
 * chosen from the gallery (request 6) or taken with the camera (request 1) goes through
 * CropImageActivity (request 17), which writes to TEMP_PATH; the result is shown in avatarImage.
 * Saving compares the edited text with the values loaded at start and writes them through
 * saveInBackground. The overridden finish reports the name and info changes to the caller.
 */
package com.soltarix.mktv.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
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
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.util.Logger;
import com.soltarix.mktv.view.CircleImageView;
import com.soltarix.mktv.view.TopBarView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.CropImageActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.media.BitmapDecoder;

public class SecEditPersonActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton backButton, uploadButton, takePicButton;
	private TextView saveButton;
	private CircleImageView avatarImage,vipLogo;

	private EditText nameEdit;
	EditText infoEdit;
	TextView infoCount;
	String uploadedAvatar;
	String avatarUrl;

	private String selectedImagePath;
	
	boolean profileChanged;
	private TopBarView topBar;

	private AVUser currentUser;
	private boolean avatarSaved;
    private String imageDir = "/mnt/sdcard/mktv/image/";
    private String tempFilePath;
    /**
     * The name is built from the date at construction time, so photos taken on the same day use
     * the same file name.
     */
    private File cameraFile = new File(Environment.getExternalStorageDirectory(), createImageFileName());
    private Uri tempUri;
    /**
     * Where the crop screen writes its output for both the gallery and camera paths.
     */
    private static final String TEMP_PATH = AppConstants.BASE_PATH + "/temp.jpg";
    private String originalName;
    private String originalInfo;
    private String newName;
    private String newInfo;
    
    String pendingImage = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit);
		
	    tempUri = Uri.fromFile(new File(TEMP_PATH));
		
		initViews();	
		// loadUserInfo runs whatever the refresh result is, reading whatever the cached current
		// user holds.
		AVUser.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {

			@Override
			public void done(AVObject arg0, AVException arg1) {
				loadUserInfo();
			}
		});
	
	}

	private void initViews() {
		hideTopBar();

		backButton = (ImageButton) this.findViewById(R.id.personal_edit_back);
		backButton.setOnClickListener(this);
		saveButton = this.findViewById(R.id.personal_edit_save);
		saveButton.setOnClickListener(this);
		uploadButton = (ImageButton) this.findViewById(R.id.upload_pic_edit);
		uploadButton.setOnClickListener(this);
		takePicButton = (ImageButton) this.findViewById(R.id.take_pic_edit);
		takePicButton.setOnClickListener(this);

		avatarImage = (CircleImageView) this.findViewById(R.id.edit_imagePic);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vipLogo = (CircleImageView) this.findViewById(R.id.p_logo);
		nameEdit = this.findViewById(R.id.personal_name);
		infoEdit = this.findViewById(R.id.personal_info);
		
		infoEdit.addTextChangedListener(textWatcher);
		infoCount = this.findViewById(R.id.info_count);
	}

	/**
	 * Stores originalName and originalInfo; validateAndSave and finish compare the edited text
	 * against them.
	 */
	final void loadUserInfo() {
		currentUser = AVUser.getCurrentUser();
		if (currentUser != null) {
			String avatar = (String) currentUser.get("avatar");
			originalName = (String) currentUser.get("nickname");
			originalInfo = (String) currentUser.get("lifeStation");

			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage(avatar, avatarImage, ImageOptions.getDisplayOptions(), null);
			}
			if(currentUser.get("vmark") !=null){
				// vmark is read as an Integer; only the value 100 shows the badge, and any other
				// value or a missing field hides it.
				int vmark = (Integer) currentUser.get("vmark");
				Logger.verbose("bbbbbb", "vmark: " + vmark);
				if(vmark == 100){
					vipLogo.setVisibility(View.VISIBLE);
				}else {
					vipLogo.setVisibility(View.INVISIBLE);
				}
				
			}else {
				vipLogo.setVisibility(View.INVISIBLE);
			}
			  
			if (!TextUtils.isEmpty(originalName)) {
				nameEdit.setText(originalName);
				try {
					// Places the cursor after the loaded nickname; any exception from this is
					// ignored.
					nameEdit.setSelection(originalName.length());
				} catch (Exception ex) {

				}
			}
			if (!TextUtils.isEmpty(originalInfo)) {
				// Setting the text fires textWatcher, so the character counter is updated here
				// too.
				infoEdit.setText(originalInfo);
			}			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onEvent(this, "个人编辑页面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_edit_back:
			finish();
			break;
		case R.id.personal_edit_save:
			validateAndSave();
			break;
		case R.id.upload_pic_edit:
			pickImageFromGallery();
			break;
		case R.id.take_pic_edit:
			takePhotoWithCamera();
			break;

		}
	}

	private void hideTopBar() {
		topBar = getTopBar();
		topBar.setVisibility(View.GONE);
	}

	private String createImageFileName() {
	    Date date=new Date(System.currentTimeMillis());
	      // The quoted 'IMG' is literal text, so the name is IMG_ followed by year-month-day and
	      // ".jpg".
	      SimpleDateFormat dateFormat=new SimpleDateFormat("'IMG'_yyyy-MM-dd");
	      return dateFormat.format(date)+".jpg";
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
        	switch(requestCode){
        	// Request 6 comes from the gallery picker. The first selected image is cropped into
        	// TEMP_PATH at the requested size, 720x720 by default.
        	case 6:
        		if(data != null){
        			List<String> images = data.getStringArrayListExtra("select_result");
        			String path = data.getStringExtra("path");
   
        			if (images != null && images.size() > 0) {
        				Logger.info(localClassName, images.get(0));
        				Uri sourceUri = Uri.fromFile(new File(images.get(0)));
        				int outputX = data.getIntExtra("outputX", 720);
        				int outputY = data.getIntExtra("outputY", 720);
        				selectedImagePath = images.get(0);
        				CropImageActivity.startForFile(this, selectedImagePath,outputX, outputY, TEMP_PATH, 17);
        			} else if (path != null) {
        				Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path);
        				if (bitmap != null) {
        					Logger.debug("cccccc", "bitmap！=null ");
        					avatarImage.setImageBitmap(bitmap);
        				}
        			} else {
        				// Returning here skips the call to super.onActivityResult below.
        				return;
        			}
        		}
        		break;
        	case 1:
        		// The camera writes its photo to cameraFile through EXTRA_OUTPUT, so the result
        		// intent is not read here; the photo is cropped to 720x720.
        		CropImageActivity.startForFile(this, cameraFile.getAbsolutePath(), 720, 720, TEMP_PATH, 17);
        		break;
        	case 17:
        		// The crop screen's output path is decoded at display size and shown in place of
        		// the current avatar.
        		String path = data.getStringExtra("path");
        		if (!TextUtils.isEmpty(path)) {
        			Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path);
        			if (bitmap != null) {
        				Logger.debug("cccccc", "bitmap！=null ");
        				avatarImage.setImageBitmap(bitmap);
        			}
        		} else {
        			return;
        		}
        		break;
          default:
           		break;
        	}
           
        }

        // Reached for results that are not OK, for unknown request codes and for handled cases
        // that break.
        super.onActivityResult(requestCode, resultCode, data);
   }
	
	private void validateAndSave() {
		
		boolean hasChanged = false;
		newName = nameEdit.getText().toString();
		newInfo = infoEdit.getText().toString();
		// An empty nickname only shows a toast; nothing is saved and the screen stays open.
		if (TextUtils.isEmpty(newName)) {
			ToastUtil.show(hostContext, "昵称不能为空");
		}else {
			// Any difference in the info text counts as a change, including going from a null
			// original to an empty edit field.
			if (originalInfo != null && newInfo != null) {
				hasChanged = !originalInfo.equals(newInfo);
			} else if ((originalInfo != null && newInfo == null) 
					|| (originalInfo == null && newInfo != null)) {
				hasChanged = true;
			}
			
			// With unchanged text, a save happens only when uploadedAvatar is set and has not yet
			// been saved.
			if (!hasChanged && newName.equals(originalName)) {
				if (TextUtils.isEmpty(uploadedAvatar)) {
					// Nothing to do
					finish();
				} else if (avatarSaved) {
					finish();
				} else {
					saveUser();
				}
			} else {
				saveUser();
			}
		}		
	}

    /**
     * Writes the avatar and nickname only when they are non-empty, but writes the info text
     * whenever it is non-null. On success it sets the flags that finish reads and closes the
     * screen; on failure nothing happens and the screen stays open.
     */
    private void saveUser(){
    	if(!TextUtils.isEmpty(uploadedAvatar)){
    		currentUser.put("avatar", uploadedAvatar);
    	}
    	if (newInfo != null) {
			currentUser.put("lifeStation", newInfo);
		}
    	if(!TextUtils.isEmpty(newName)){
    		currentUser.put("nickname", newName);
    	}
		currentUser.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException arg0) {
				if (arg0 == null) {
					avatarSaved = true;
					profileChanged = true;
					finish();
				}
			}
		});
    
    }
	
	private void pickImageFromGallery() {
		Intent intent = new Intent(hostContext, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", false);
		// Single selection from the gallery, with the picker's own camera button turned off; the
		// result comes back as request 6.
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 6);
	}

	private void takePhotoWithCamera() {
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("avatar", avatarUrl);
		if (profileChanged) {
			if (newInfo != null && originalInfo != null) {
				if (!newInfo.equals(originalInfo)) {
					data.putExtra("info", newInfo);
				}
			}
			if (!newName.equals(originalName)) {
				data.putExtra("name", newName);
			}
		}
		setResult(RESULT_OK,data);
		super.finish();
	}

	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length over 25 as a counter; the length itself is not limited
			// here.
			infoCount.setText(s.length()+"/25");
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteTempFile();
	}
	
    private void deleteTempFile(){
		// Any exception from building or deleting the file is caught and ignored, so onDestroy is
		// not interrupted.
		try {
			File file = new File(tempFilePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
}
