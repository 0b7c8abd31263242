/*
 * Shows a web page named by an intent extra inside a web view, under a top bar that holds the page
 * title, a back button and a share button. onCreate finishes at once when no account is logged in;
 * otherwise it reads the title and url extras before building the top bar and views, because both
 * depend on them. The first load and the refresh handler both go through loadContent, which
 * switches between the web view and a no-data layout by network state. Sharing first asks the page
 * for its share parameters through the web view and falls back to the activity's own title, url
 * and a logo image written to storage.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.util.DensityUtil;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.view.custom.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class BannerHtml5Activity extends BaseCompatActivity implements View.OnClickListener{

    private ShareDialog shareDialog;
    private BannerHtml5Activity activity;
    private WebViewUserInfo webView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Replaced by the intent extra in readIntentExtras, which gives null when no extra was set,
     * and later by each title the page reports.
     */
    private String title = "";
    private String url;
    private TextView titleView;

    //分享相关
    private String shareTitle = "";//分享的标题
    /**
     * Not reassigned in this class, so while it stays empty shareWithPlatform shares the local
     * logo file instead of a remote image.
     */
    private String imageUrl = "";//分享图片的地址
    private final String logoFileName = "logo.png";//分享图片存在本地的文件名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView leaves every view field unassigned, and the return stops
        // the rest of onCreate from running.
        if(!AccountManager.isLoggedIn()){
            this.finish();
            return;
        }
        activity = this;
        setContentView(R.layout.activity_banner_html);
        // Extras must be read first: initTopBar shows title, and initWebView skips the web view
        // entirely when url is empty.
        readIntentExtras();
        initTopBar();
        initViews();
    }

    private void initViews() {
        initRefreshLayout();
        initWebView();
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout(){
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader refreshHeader = new TVRefreshHeader(activity);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        noDataLayout = (LinearLayout) findViewById(R.id.no_date);
    }

    private void initWebView(){
        // With an empty url, webView stays null and nothing is loaded; showShareDialog checks for
        // that null and shares directly.
        if(!TextUtils.isEmpty(url)){
            webView = (WebViewUserInfo) findViewById(R.id.activity_banner_webview);
            webView.setListener(new WebViewUserInfo.TitleListener() {
                @Override
                public void onTitleChanged(String title1) {
                    // The page title replaces the intent title, so later shares use whatever the
                    // page reported last.
                    title = title1;
                    titleView.setText("" +title);
                }

                @Override
                public void onPageStarted() {

                }
            });
            loadContent();
        }
    }

    private void loadContent(){
        //先判断网络
        if (!DensityUtil.isNetworkAvailable(BannerHtml5Activity.this)){
            // Without a network the web view is hidden and the no-data layout shown, and
            // refreshComplete ends a running pull-to-refresh.
            webView.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.refreshComplete();
        }else{
            webView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);//去掉错误页面
            if(webView != null && !TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }

        }
    }

    /**
     * 获取分享logo图标的路径，失败时返回空字符串
     */
    private String getLogoFilePath(){
        // Returns an absolute path to logo.png under external storage when it is mounted, else
        // under the app's files directory; an existing file is reused as it is, so the logo is
        // written only when the file is missing.
        String logoFilePath = "";
        try{
            File file;
            //放在内部存储还是外部存储要看是否挂载了SD卡
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()){
                logoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+logoFileName;
            }else{
                logoFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/"+logoFileName;
            }
            file = new File(logoFilePath);
            //如果不存在，就生产这个图片文件
            if(!file.exists()){
                file.createNewFile();
                Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
                FileOutputStream fus = new FileOutputStream(file);
                bitmapSrc.compress(Bitmap.CompressFormat.PNG, 100, fus);
                fus.flush();
                fus.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            new File(logoFilePath).delete();
            logoFilePath = "";
        }
        return logoFilePath;
    }

    public void showShareDialog(){
        // The dialog is created once and reused across later share clicks.
        if(shareDialog == null){
            shareDialog = new ShareDialog(activity);
        }
        shareDialog.show();
        shareDialog.setPlatformListener(new ShareDialog.PlatformListener() {
            @Override
            public void onPlatformSelected(final String platform) {
                LogUtil.d("haover","platform="+platform);
                // With no web view the activity's own data is shared; otherwise the page is asked
                // first, and only a false status falls back to that data.
                if(webView == null){
                    shareWithPlatform(platform);
                    return;
                }
                webView.shareToPlatform(platform, new WebViewUserInfo.ShareCallback() {
                    @Override
                    public void onShareResult(HashMap<String, String> mParams, boolean status) {
                        if(status){
                            shareWithParams(platform,mParams);
                        }else{
                            shareWithPlatform(platform);
                        }
                    }
                });
            }
        });
    }

    /**
     * shareIntent分享，使用当前h5页的信息
     */
    private void shareWithPlatform(String platform){
        // The title is the one field that is required; when it is empty a toast is shown and
        // nothing is shared.
        if(TextUtils.isEmpty(title)){
            ToastUtil.show("标题为空，无法分享！");
            return;
        }
        if(TextUtils.isEmpty(shareTitle)){
            shareTitle = title;
        }
        // With no remote image URL the logo on disk is shared as a local image; with one, the URL
        // is passed with setShare(false), unlike shareWithParams, which passes true.
        if(TextUtils.isEmpty(imageUrl)){
            String logoFilePath = getLogoFilePath();
            if(!TextUtils.isEmpty(logoFilePath)){
                ShareUtils.shareLocalImage(new ShareDataBean.Builder().setContext(activity).setPlatform(platform).setTittle(this.title).setText(shareTitle).setImagePath(logoFilePath).setUrl(url).build());
            }else{
                ToastUtil.show("图片为空，无法分享！");
            }
        }else{
            ShareUtils.share(new ShareDataBean.Builder().setContext(activity).setPlatform(platform).setTittle(this.title).setText(shareTitle).setImageUrl(imageUrl).setUrl(url).setShare(false).build());
        }
    }

    /**
     * shareIntent分享，使用参数获取需要的信息
     */
    private void shareWithParams(String platform,HashMap<String, String> mParams) {
        // Reads the keys title, desc, imgUrl and link from the page's parameters; a missing key
        // passes null to the builder.
        ShareUtils.share(new ShareDataBean.Builder().setContext(activity).setPlatform(platform).setTittle(mParams.get("title")).setText(mParams.get("desc")).setImageUrl(mParams.get("imgUrl"))
                .setUrl(mParams.get("link")).setShare(true).build());
    }


    private void readIntentExtras(){
        this.title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void initTopBar() {
        TopBarView topBarView = getTopBar();
        topBarView.setMode(5);
        View customTitleView = getLayoutInflater().inflate(R.layout.activity_topbar_banner_html, null);
        topBarView.setCustomView(customTitleView);
        titleView = (TextView) customTitleView.findViewById(R.id.top_title);
        // The null check covers a missing title extra; the empty-string prefix turns the value
        // into a String for setText.
        if(title != null){
            titleView.setText(""+title);
        }

        RelativeLayout back = (RelativeLayout) customTitleView.findViewById(R.id.ib_back);
        RelativeLayout share = (RelativeLayout) customTitleView.findViewById(R.id.rl_h5_topbar_share);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and share areas of the custom top bar have this listener, so any other id
        // is ignored.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_h5_topbar_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the intent with the title and url extras that readIntentExtras reads back under the
     * same keys.
     */
    public static Intent createIntent(Context context,String title,String url){
        Intent intent = new Intent(context,BannerHtml5Activity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        return intent;
    }

    /**
     * onRefreshBegin reloads through loadContent, while checkCanDoRefresh returning false tells
     * the layout that a pull may not start a refresh.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadContent();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the web view unchanged, after the base class has
        // handled it.
        webView.onActivityResult(requestCode,resultCode,data);
    }
}
