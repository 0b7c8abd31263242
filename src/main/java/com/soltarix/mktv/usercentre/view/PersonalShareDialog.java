/*
 * Bottom-anchored dialog that fetches a user's share data and shares it to a social platform,
 * either as a saved picture card or as a link. loadData starts the request; only a response with
 * code 0 and non-null data shows the dialog, fills the header views and builds a QR bitmap of the
 * personal page URL. A PersonalShareView renders the card off-screen and, once its images load,
 * saves it to a file whose path is kept in imagePath. shareType (1 picture, 2 link) is switched by
 * the selector views and, together with shareData and imagePath, decides how shareTo builds the
 * share request.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.ImageShowActivity;
import com.soltarix.mktv.usercentre.model.PersonalShareBean;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.io.File;

public class PersonalShareDialog extends BaseDialog implements View.OnClickListener{

    private Window window;

    private LinearLayout shareQqLayout;
    private LinearLayout shareQZoneLayout;
    private LinearLayout shareWechatLayout;
    private LinearLayout shareMomentsLayout;
    private LinearLayout shareWeiboLayout;
    private LinearLayout picShareLayout;
    private RelativeLayout lineShareLayout;
    private ImageView picSelectIcon;
    private ImageView lineSelectIcon;

    private ImageView shareImageView;
    private AsyncImageView userIconView;
    private TextView nickNameView;
    private TextView subTitleView;

    /**
     * Last successfully fetched payload; shareTo reads the page URL, titles and photo URL from it.
     */
    private PersonalShareBean shareData;
    /**
     * Path of the saved card image; it stays null until the card's image callback fires, and the
     * preview tap and both share modes need it non-empty.
     */
    private String imagePath;
    /**
     * 1 means share the picture and 2 means share a link; any other value makes updateShareType
     * and shareTo's share branches do nothing.
     */
    private int shareType = 1;

    public PersonalShareDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_share);
        // bindViews calls updateShareType, so it must run after setContentView has created the
        // views it touches.
        bindViews();
        setCanceledOnTouchOutside(true);
        setupWindow();
    }

    private void bindViews() {
        shareQqLayout = findViewById(R.id.ll_share_qq);
        shareQZoneLayout = findViewById(R.id.ll_share_qqzone);
        shareWechatLayout = findViewById(R.id.ll_share_wechat);
        shareMomentsLayout = findViewById(R.id.ll_share_moments);
        shareWeiboLayout = findViewById(R.id.ll_share_weibo);
        picShareLayout = ViewUtils.findView(this, R.id.pic_share_item);
        lineShareLayout  = ViewUtils.findView(this, R.id.line_share_item);
        picSelectIcon = ViewUtils.findView(this, R.id.pic_select);
        lineSelectIcon = ViewUtils.findView(this, R.id.line_select);

        shareImageView = ViewUtils.findView(this, R.id.share_img);
        userIconView = ViewUtils.findView(this, R.id.user_icon);
        nickNameView = ViewUtils.findView(this, R.id.nick_name);
        subTitleView = ViewUtils.findView(this, R.id.sub_title);

        // Paints the selector for the initial picture mode; this also logs the photo-click event,
        // so it is logged on every creation.
        updateShareType();

        shareQqLayout.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        shareMomentsLayout.setOnClickListener(this);
        shareWeiboLayout.setOnClickListener(this);
        shareQZoneLayout.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        // Picture mode is chosen by tapping its check icon, while link mode is chosen by tapping
        // its whole row; picShareLayout itself gets no listener.
        lineShareLayout.setOnClickListener(this);
        picSelectIcon.setOnClickListener(this);
    }

    /**
     * Swaps the background and check icon between the two rows so that exactly one appears
     * selected, and records an analytics event for the chosen mode.
     */
    private void updateShareType() {
        if(shareType == 1){
            EventTracker.trackEvent("homepage_click_photo");
            picShareLayout.setBackground(getContext().getResources().getDrawable(R.drawable.personal_share_item_selected));
            lineShareLayout.setBackground(getContext().getResources().getDrawable(R.drawable.personal_share_item_normal));
            picSelectIcon.setImageResource(R.drawable.icon_pay_way_selected);
            lineSelectIcon.setImageResource(R.drawable.home_follow_unselected);
        }else if(shareType == 2){
            EventTracker.trackEvent("homepage_click_link");
            picShareLayout.setBackground(getContext().getResources().getDrawable(R.drawable.personal_share_item_normal));
            lineShareLayout.setBackground(getContext().getResources().getDrawable(R.drawable.personal_share_item_selected));
            picSelectIcon.setImageResource(R.drawable.home_follow_unselected);
            lineSelectIcon.setImageResource(R.drawable.icon_pay_way_selected);
        }
    }


    /**
     * 设置弹窗布局
     */
    public void setupWindow() {
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes(); // 获得windows窗体的属性
        WindowManager m = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕分辨率
        m.getDefaultDisplay().getMetrics(dm);
        // Only width and gravity are overridden, so the height comes from the layout and the
        // dialog spans the full display width at the bottom.
        wl.width = dm.widthPixels; // 设置宽度
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * The dialog is not shown here; it appears only after the request succeeds, inside
     * showShareImage.
     */
    public void loadData(SimpleUser user){
        requestShareData(user);
    }

    private void requestShareData(final SimpleUser user){
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Sends the user's uid as a query parameter; user must be non-null because getUid is
        // called at once.
        builder.addParam("uid", user.getUid())
                .setUrl(ApiUrls.shortVideoSharePersonalInfo).build().getWithQuery(new JsonCallback<ResultData<PersonalShareBean>>() {
            @Override
            public void onSuccess(ResultData<PersonalShareBean> tResultData, String s, int i) {
                // A null result, a non-zero code or missing data is ignored silently, and the
                // dialog stays hidden; only a request failure shows a toast.
                if(tResultData != null && tResultData.getCode() == 0 && tResultData.getData() != null){
                    shareData = tResultData.getData();
                    showShareImage(tResultData.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showMessage("获取数据失败！");
            }
        });
    }

    private void showShareImage(PersonalShareBean shareBean){
        // Showing first runs onCreate if it has not run yet, so the bound views exist before they
        // are filled below.
        PersonalShareDialog.super.show();
        // Each successful load resets the mode to picture.
        shareType = 1;
        userIconView.setImageUrl(shareBean.getPhoto_url());
        nickNameView.setText("我是" + shareBean.getNick());
        subTitleView.setText(shareBean.getShare_title());
        updateShareType();
        // Encodes the personal page URL as a 400x400 QR bitmap, with no logo, for the card view.
        Bitmap bitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(shareBean.getPersonal_h5_url(), 400, 400, null);

        // The card view is never attached to this dialog; it only renders the image that gets
        // shared.
        final PersonalShareView shareView = new PersonalShareView(this.getContext());
        shareView.setShareData(shareBean, bitmap, new PersonalShareView.ImageLoadCallback() {
            @Override
            public void onLoaded() {
                // saveToGallery writes the rendered card and returns its path, and the preview
                // then loads that same file.
                imagePath = shareView.saveToGallery();
                shareImageView.setImageURI(Uri.fromFile(new File(imagePath)));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_wechat:
                shareTo(Wechat.NAME);
                break;
            case R.id.ll_share_moments:
                shareTo(WechatMoments.NAME);
                break;
            case R.id.ll_share_weibo:
                shareTo(SinaWeibo.NAME);
                break;
            case R.id.ll_share_qq:
                shareTo(QQ.NAME);
                break;
            case R.id.ll_share_qqzone:
                shareTo(QZone.NAME);
                break;
            case R.id.share_img:
                // The full-screen viewer opens only once the card has been saved.
                if(!TextUtils.isEmpty(imagePath)){
                    getContext().startActivity(ImageShowActivity.createIntent(getContext(), imagePath, false));
                }
                break;
            case R.id.pic_select:
                shareType = 1;
                updateShareType();
                break;
            case R.id.line_share_item:
                shareType = 2;
                updateShareType();
                break;
        }
    }

    /**
     * Needs shareData from a successful load. An empty page URL shows a toast and keeps the dialog
     * open; otherwise the dialog closes and the request depends on the mode. If imagePath is still
     * empty, neither branch runs and nothing is shared.
     */
    private void shareTo(String platform){
        if(TextUtils.isEmpty(shareData.getPersonal_h5_url())){
            ToastUtils.showMessage("分享链接为空！");
        }else{
            dismiss();

            // Picture mode shares the local file alone, with empty title, text and URL.
            if(shareType == 1 && !TextUtils.isEmpty(imagePath)){
                ShareDataBean shareDataBean = new ShareDataBean.Builder()
                        .setPlatform(platform)
                        .setTittle("")
                        .setText("")
                        .setImagePath(imagePath)
                        .setUrl("")
                        .build();
                ShareUtils.shareLocalImage(shareDataBean);
                EventTracker.trackEvent("homepage_share_photo");
            }else if(shareType == 2 && !TextUtils.isEmpty(imagePath)){

                // Link mode, for example on QQ: title is main_title, text is sub_title, image is
                // the user's photo URL and the link is the page URL. On Weibo the text is
                // weibo_title and the image is the local card path.
                ShareDataBean shareDataBean = new ShareDataBean.Builder()
                        .setPlatform(platform)
                        .setTittle(shareData.getMain_title())
                        .setText(platform.equals(SinaWeibo.NAME) ?  shareData.getWeibo_title() : shareData.getSub_title())
                        .setImageUrl(platform.equals(SinaWeibo.NAME) ? imagePath : shareData.getPhoto_url())
                        .setUrl(shareData.getPersonal_h5_url())
                        .setShare(false)
                        .build();
                ShareUtils.share(shareDataBean);
                EventTracker.trackEvent("homepage_share_link");
            }
            dismiss();
        }

    }
}
