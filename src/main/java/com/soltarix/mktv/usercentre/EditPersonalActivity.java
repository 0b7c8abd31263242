/*
 * Shows the user's profile as five tappable rows (avatar, nickname, gender, birthday, location)
 * built by SettingItemInflater, then fills them from the server's user detail. onCreate must add
 * the rows before loadUserInfo, because updateViews writes into the row holders kept in fields.
 * Nickname and gender rows open EditInfoActivity with request codes 11 and 14, and a RESULT_OK
 * reply reloads the profile. The avatar row goes through a permission request, image selection,
 * upload and a photo URL update. Birthday and location come from pickers and are posted directly.
 * Each successful change is written into LoginManager's stored user and the rows are refreshed
 * from it.
 */
package com.soltarix.mktv.usercentre;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.picker.DatePicker;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.AgeUtil;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewReplacer;
import com.soltarix.mktv.common.util.image.ImageLoadUtil;
import com.soltarix.mktv.common.view.AddressPickerTask;
import com.soltarix.mktv.common.view.DatePickerHelper;
import com.soltarix.mktv.common.view.helper.ScrollViewHelper;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.setting.view.SettingItemInflater;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.RoundedImageView;
import com.soltarix.mktv.view.custom.ToastUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

public class EditPersonalActivity extends BaseCompatActivity {

    private LinearLayout settingContainer;
    /**
     * Creates the row views inside settingContainer; each row's ItemViewHolder is read back from
     * the view tag.
     */
    private SettingItemInflater itemBuilder;
    private SettingItemInflater.ItemViewHolder photoItem;
    private SettingItemInflater.ItemViewHolder nickItem;
    private SettingItemInflater.ItemViewHolder genderItem;
    private SettingItemInflater.ItemViewHolder birthItem;
    private SettingItemInflater.ItemViewHolder locationItem;
    /**
     * Swaps the avatar placeholder view in the photo row for a rounded image in loadAvatar.
     */
    private ViewReplacer imageHelper;
    //每月两个标签，按分界日取其一
    private String[][] dateLabels = {
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
            {"", ""},
    };
    //每月的分界日
    private int[] labelStartDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static Intent createIntent(Context context) {
        return new Intent(context, EditPersonalActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTopBar();
        initViews();
        addSettingItems();
        loadUserInfo();
    }

    private void initTopBar() {
        getTopBar().setMode(3);
        getTopBar().setTitle("");
    }

    private void initViews() {
        settingContainer = findViewById(R.id.set_linearlayout);
        itemBuilder = new SettingItemInflater(R.layout.set_item_relativelayout, settingContainer, context);
        imageHelper = new ViewReplacer(this);

        ScrollView scrollView = findViewById(R.id.set_scrolliew);
        scrollView.getRootView().setBackgroundColor(getResources().getColor(R.color.color_grey_f5f5f5));
        ScrollViewHelper.setup(scrollView);
    }

    //事件处理方法
    public final class ItemClickListener implements SettingItemInflater.OnItemClickListener {

        @Override
        public void onItemClick(int id) {
            switch (id) {
                case 0:
                    // 头像
                    pickImage(4);
                    break;
                case 1:
                    //昵称
                    String nick = nickItem.rightTitleText.getText().toString();
                    startActivityForResult(EditInfoActivity.createIntent(
                            context,
                            11,
                            nick), 11);
                    break;

                case 2:
                    // 性别
                    String gender = genderItem.rightTitleText.getText().toString();
                    startActivityForResult(EditInfoActivity.createIntent(
                            context,
                            14,
                            gender), 14);
                    break;
                case 3:
                    showBirthdayPicker();
                    break;
                case 4:
                    showAddressPicker();
                    break;
                default:
                    break;
            }
        }

    }

    private void addSettingItems() {
        if (itemBuilder != null) {
            // 监听器
            EditPersonalActivity.ItemClickListener listener = new EditPersonalActivity.ItemClickListener();
            // All five rows share the same arrow icon and flags and differ only in id; their
            // labels are passed as literals.
            View photoView = itemBuilder.createItemView(0, listener, 0, "", "", "", R.drawable.ic_enter, false, false, false);
            View nickView = itemBuilder.createItemView(1, listener, 0, "", "", "", R.drawable.ic_enter, false, false, false);
            View genderView = itemBuilder.createItemView(2, listener, 0, "", "", "", R.drawable.ic_enter, false, false, false);
            View birthView = itemBuilder.createItemView(3, listener, 0, "", "", "", R.drawable.ic_enter, false, false, false);
            View locationView = itemBuilder.createItemView(4, listener, 0, "", "", "", R.drawable.ic_enter, false, false, false);

            // The params object taken from the photo row is also given to the nickname row, so
            // both get the 10dp top margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView.getLayoutParams();
            params.setMargins(0, AppUtils.dpToPx(10.0F), 0, 0);
            photoView.setLayoutParams(params);
            nickView.setLayoutParams(params);

            // These holders are needed later by updateViews and loadAvatar; if itemBuilder were
            // null they would stay null.
            photoItem = (SettingItemInflater.ItemViewHolder) photoView.getTag();
            nickItem = (SettingItemInflater.ItemViewHolder) nickView.getTag();
            genderItem = (SettingItemInflater.ItemViewHolder) genderView.getTag();
            birthItem = (SettingItemInflater.ItemViewHolder) birthView.getTag();
            locationItem = (SettingItemInflater.ItemViewHolder) locationView.getTag();
            //add 一条记录  然后下一条记录的字段就是会靠着上面一条的显示
            settingContainer.addView(photoView);
            settingContainer.addView(nickView);
            settingContainer.addView(genderView);
            settingContainer.addView(birthView);
            settingContainer.addView(locationView);
        }
    }

    /**
     * Reloads the detail from the server; on success it copies seven fields into the stored user
     * and saves them, and on any error it still refreshes the rows from the stored user.
     */
    private void loadUserInfo() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userInfoDetail)
                .build()
                .getWithQuery(new JsonCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> response, String message, int statusCode) {
                        if (response.getCode() == 0) {
                            MKUser data = response.getData();
                            if (data != null) {
                                MKUser curUserInfo = LoginManager.getCurrentUser();
                                curUserInfo.setNick(data.getNick());
                                curUserInfo.setUid(data.getUid());
                                curUserInfo.setBirthDay(data.getBirthDay());
                                curUserInfo.setCover_url(data.getCover_url());
                                curUserInfo.setPhoto_url(data.getPhoto_url());
                                curUserInfo.setSex(data.getSex());
                                curUserInfo.setIntroduction(data.getIntroduction());
                                LoginManager.saveUser(curUserInfo);
                            }
                            // Called even when data is null; updateViews then falls back to the
                            // stored user.
                            updateViews(data);
                        } else {
                            updateViews((MKUser) null);
                            ToastUtils.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        updateViews((MKUser) null);
                        ToastUtils.showMessage(errorMsg);
                    }
                });
    }

    private void showAddressPicker() {
        AddressPickerTask task = new AddressPickerTask(this);
        // With the county level hidden, only the chosen city's name is sent as the location.
        task.setHideCounty(true);
        task.setListener(new AddressPickerTask.AddressPickerListener() {
            @Override
            public void onDataEmpty() {
                showToast("");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                String result = city.getAreaName();
                updateLocation(result);
            }
        });
        task.execute("", "");
    }

    public void showBirthdayPicker() {
        DatePickerHelper.show(this, new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joins the parts with no separator, so 1995, 03 and 07 become 19950307, the
                // 8-character form updateViews parses, as long as month and day each arrive as two
                // digits.
                String time = year + month + day;
                updateBirthDay(time);
            }
        });
    }

    /**
     * Null input falls back to LoginManager's user; the gender text changes only for codes 1 and
     * 2, and the birthday text only for an 8-character value.
     */
    private void updateViews(MKUser data) {
        if (data == null) {
           data = LoginManager.getCurrentUser();
        }
        if (data != null) {
            loadAvatar(data.getPhoto_url());
            nickItem.rightTitleText.setVisibility(View.VISIBLE);
            nickItem.rightTitleText.setText(data.getNick());
            genderItem.rightTitleText.setVisibility(View.VISIBLE);
            if (data.getSex() == 1) {
                genderItem.rightTitleText.setText("");
            } else if (data.getSex() == 2) {
                genderItem.rightTitleText.setText("");
            }
            birthItem.rightTitleText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getBirthDay()) && data.getBirthDay().length() == 8) {
                String birthDay = data.getBirthDay();
                // Splits yyyyMMdd into parts and rebuilds yyyy-MM-dd; for 19950307 that is
                // 1995-03-07, used for both the label and AgeUtil's age.
                String year = birthDay.substring(0, 4);
                String month = birthDay.substring(4, 6);
                String day = birthDay.substring(6, 8);
                String dateLabel = getDateLabel(year + "-" + month + "-" + day);
                int age = AgeUtil.calculateAge(year + "-" + month + "-" + day);
                birthItem.rightTitleText.setText(dateLabel + " " + age + "");
            }
            locationItem.rightTitleText.setVisibility(View.VISIBLE);
            // The location text is set even when empty, so an old value does not linger.
            locationItem.rightTitleText.setText(data.getLocation());
        }
    }

    // 日期不小于当月分界日时取第二个标签，否则取第一个
    private String getDateLabel(String birthday) {
        // Expects yyyy-MM-dd with a month from 1 to 12; for 1995-03-07 the month gives index 2,
        // cutoff 21, and day 7 is below it, so the first label is returned.
        String[] split = birthday.split("-");
        int startDay = labelStartDays[Integer.parseInt(split[1]) - 1];
        String[] labels = dateLabels[Integer.parseInt(split[1]) - 1];
        if (Integer.parseInt(split[2]) >= startDay) {
            return labels[1];
        }
        return labels[0];
    }

    private void loadAvatar(String photo) {
        // A new rounded view is made on every call and put in place of the row's rightIcon3 view,
        // then sized to 38dp square.
        RoundedImageView imageView = new RoundedImageView(getContext());
        imageView.setCornerRadius(AppUtils.dpToPx(50.0F));
        imageHelper.replaceView(photoItem.rightIcon3, imageView);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = AppUtils.dpToPx(38.0F);
        layoutParams.height = AppUtils.dpToPx(38.0F);
        imageView.setLayoutParams(layoutParams);

        // The default header drawable is shown while loading and also when loading fails.
        ImageLoadUtil.loadWithPlaceholder(
                getContext(),
                photo,
                R.drawable.circle_main_default_header,
                R.drawable.circle_main_default_header,
                imageView);
    }

    private void pickImage(final int requestCode) {
        // The selector opens only after all three permissions are granted; otherwise a tip is
        // shown and nothing is picked.
        PermissionUtil.requestPermissions(this, 0,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                        // Asks for a single image with the camera entry hidden; the result comes
                        // back with the requestCode given here.
                        intent.putExtra("crop_ratio_tpye", 1);
                        intent.putExtra("show_camera", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("select_count_mode", 0);
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtil.showDeniedTip(EditPersonalActivity.this);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; since EditInfoActivity also returns OK on back,
        // codes 11 and 14 can reload even when nothing changed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4: {
                    // The selector returns the chosen file path in the file_path extra; a missing
                    // path gets a toast instead of an upload.
                    String filePath = data.getStringExtra("file_path");
                    if (filePath != null) {
                        uploadImage(4, filePath);
                    } else {
                        ToastUtils.showMessage("");
                    }
                    break;
                }
                case 11:
                case 14:
                    loadUserInfo();
                    // 发消息通知用户信息已更新
                    String uid = String.valueOf(LoginManager.getCurrentUser().getUid());
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(601, uid));
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadImage(final int uploadCode, String filepath) {
        FileUploader.uploadImage(filepath, new FileUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String key) {
                // The uploaded key is used directly as the new photo URL.
                if (4 == uploadCode) {
                    updatePhotoUrl(key);
                }
                // 发消息通知用户信息已更新
                String uid = String.valueOf(LoginManager.getCurrentUser().getUid());
                // Posted right after the photo update request is started, without waiting for its
                // response.
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(601, uid));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtils.showMessage(errorMsg);
            }

            @Override
            public void onError(Exception e) {
                // Upload errors (exceptions) get a fixed message, while server failures show the
                // message they return.
                ToastUtils.showMessage("上传图片失败");
            }
        });
    }

    /**
     * On code 0 the URL is stored in the current user, the avatar is reloaded from it and event
     * 101 is posted; failures are silent.
     */
    private void updatePhotoUrl(final String url) {
        new ApiClient.RequestBuilder()
                .addParam("photo_url", url)
                .setKeepData(false)
                .setUrl(ApiUrls.userModify)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String message, int statusCode) {
                        if (response.getCode() == 0) {
                            MKUser info = LoginManager.getCurrentUser();
                            info.setPhoto_url(url);
                            LoginManager.saveUser(info);
                            loadAvatar(info.getPhoto_url());
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(101, ""));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * The birthday is stored as given by the picker, and on code 0 all rows are refreshed so the
     * label and age update.
     */
    private void updateBirthDay(final String birthDay) {
        new ApiClient.RequestBuilder()
                .addParam("birth_day", birthDay)
                .setKeepData(false)
                .setUrl(ApiUrls.userModify)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String message, int statusCode) {
                        if (response.getCode() == 0) {
                            MKUser info = LoginManager.getCurrentUser();
                            info.setBirthDay(birthDay);
                            LoginManager.saveUser(info);
                            updateViews(info);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * Same pattern as updateBirthDay: on code 0 the location is stored and the rows are redrawn,
     * and a failure leaves the screen unchanged.
     */
    private void updateLocation(final String location) {
        new ApiClient.RequestBuilder()
                .addParam("location", location)
                .setKeepData(false)
                .setUrl(ApiUrls.userModify)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String message, int statusCode) {
                        if (response.getCode() == 0) {
                            MKUser info = LoginManager.getCurrentUser();
                            info.setLocation(location);
                            LoginManager.saveUser(info);
                            updateViews(info);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }
}
