/*
 * Shows one web page in a NoJSWebView for logged-in users and adds a custom top bar with back,
 * close, reload and share buttons. The activity closes at once if no user is logged in. Otherwise
 * it reads the title and URL extras written by newIntent, builds the top bar, and loads the URL if
 * the network is up; if not, it shows an empty-state layout. The share button opens a ShareDialog
 * and first asks the web view for share data the page defines, falling back to the local title and
 * a bundled logo. Event bus events from the web view show or hide the share button and trigger
 * reportUserData.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class NoJSHtml5Activity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Starts as "", then readIntentExtras overwrites it with the extra, which may be null, and
     * page titles overwrite it again; share() refuses to share while it is empty.
     */
    private String title = "";
    private String url;
    private NoJSWebView webView;

    private TextView titleView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noDataLayout;
    private ShareDialog shareDialog;
    private final String logoName = "logo.png";
    /**
     * Filled with the current title the first time share() runs and kept after that, so later page
     * titles do not change the share text.
     */
    private String shareText = "";
    private String imageUrl = "";
    private ImageView shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView and returning means no views, web view or bus
        // registration are set up for a logged-out user.
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
        // The inherited context field is what bindViews and initLayout pass to the header and the
        // dialog, so it must be set before they run.
        context = this;
        setContentView(R.layout.activity_nojswebview_html);
        // Order matters: the extras must be read before initTopBar shows the title and before
        // initView checks the URL, and initTopBar must run before initView because the page title
        // listener writes into titleView.
        readIntentExtras();
        initTopBar();
        initView();
        registerBus();
    }


    private void initView() {
        bindViews();
        initWebView();
    }

    private void bindViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(ptrHandler);
        final TVRefreshHeader header = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        noDataLayout = (LinearLayout) findViewById(R.id.no_date);
    }


    private void initWebView() {
        // With an empty URL the webView field stays null, which is why the back, reload, share and
        // loadPage paths all check it for null.
        if (!TextUtils.isEmpty(url)) {
            webView = (NoJSWebView) findViewById(R.id.activity_banner_webview);
            webView.setListener(new NoJSWebView.PageListener() {

                @Override
                public void onTitleReceived(String title) {
                    // A title from the loaded page replaces the intent title, so later shares use
                    // the page's title.
                    NoJSHtml5Activity.this.title = title;
                    titleView.setText("" + NoJSHtml5Activity.this.title);
                }

                @Override
                public void onPageStarted() {

                }

            });
            loadPage();
        }
    }

    private void loadPage() {
            // Called on first load and from the pull-to-refresh handler; it does nothing until
            // initWebView has assigned the web view.
            if (webView != null) {

            if (!AppUtils.isNetworkConnected()) {
                webView.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);

                // Ends any refresh animation the pull handler may have started, so the header does
                // not stay open on the empty-state screen.
                refreshLayout.refreshComplete();
            } else {
                webView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }

    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;// 禁止下拉刷新
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadPage();
        }
    };

    private void readIntentExtras() {
        this.title = getIntent().getStringExtra("title");
        this.url = getIntent().getStringExtra("url");
    }

    private void initTopBar() {
        TopBarView topBar = this.getTopBar();
        topBar.setMode(5);
        // Inflated without a parent; the top bar places the view through setCustomView.
        View customView = getLayoutInflater().inflate(R.layout.activity_topbar_treasure_html, null);
        topBar.setCustomView(customView);

        titleView = (TextView) customView.findViewById(R.id.top_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText("" + title);
        }

        shareImage = (ImageView) customView.findViewById(R.id.top_img_share);
        shareImage.setOnClickListener(this);

        RelativeLayout ib_back = (RelativeLayout) customView.findViewById(R.id.ib_back);

        RelativeLayout rl_h5_topbar_refresh = (RelativeLayout) customView.findViewById(R.id.rl_h5_topbar_refresh);

        // Unlike the other top bar views, this one is looked up through the activity's findView
        // and not on customView.
        TextView ib_close = (TextView) findView(R.id.ib_close);
        ib_back.setOnClickListener(this);
        rl_h5_topbar_refresh.setOnClickListener(this);
        ib_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back steps through the page history first and only closes the screen on the
                // first page; close always finishes.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ib_close:
                finish();
                break;

            case R.id.top_img_share:
                initLayout();
                break;

            case R.id.rl_h5_topbar_refresh:

                if (webView != null) {
                    webView.reload();
                }

                break;
        }
    }



    /**
     * The extra keys here must match the ones readIntentExtras reads.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, NoJSHtml5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes file chooser results to the web view, which acts only on its own request code.
        webView.handleFileResult(requestCode, resultCode, data);
    }


    public void initLayout() {
        // The dialog is created once and reused; the platform listener is set again on each click.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this.context);
        }
        shareDialog.show();
        shareDialog.setOnPlatformSelectedListener(new ShareDialog.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(String platform) {

                LogUtils.logInfo("haover", "platform=" + platform);
                // Without a web view there is no page share data to ask for, so it shares the
                // local title and logo directly.
                if (webView == null) {
                    share(platform);
                    return;
                }
                webView.share(platform, new NoJSWebView.ShareCallback() {
                    @Override
                    public void onShareResult(HashMap<String, String> data, boolean s2h) {

                        // The flag is true only when the page defined its own share object and
                        // finalShareData returned its fields; otherwise the local fallback is
                        // used.
                        if (s2h) {
                            shareWithParams(platform, data);
                        } else {
                            share(platform);
                        }
                    }
                });
            }
        });
    }

    /**
     * Needs a non-empty title. If imageUrl is empty it shares the logo file from getLogoPath as a
     * local image; otherwise it shares the remote image URL. Example: title "News", shareText and
     * imageUrl empty: shareText becomes "News" and the logo path is shared with the page URL.
     */
    private void share(String mPlatform) {
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showMessage("标题为空，无法分享！");
        } else {
            if (TextUtils.isEmpty(shareText)) {
                shareText = title;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                String imagePath = getLogoPath();
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showMessage("图片为空，无法分享！");
                } else {
                    ShareUtils.shareLocalImage(new ShareDataBean.Builder()
                            .setPlatform(mPlatform)
                            .setTittle(title)
                            .setText(shareText)
                            .setImagePath(imagePath)
                            .setUrl(url)
                            .build());
                }
            } else {
                ShareUtils.share(new ShareDataBean.Builder()
                        .setPlatform(mPlatform)
                        .setTittle(title)
                        .setText(shareText)
                        .setImageUrl(imageUrl)
                        .setUrl(url)
                        .setShare(false)
                        .build());
            }
        }
    }

    /**
     * Writes the app logo once as a PNG named logo.png. It goes to the external storage root when
     * that is mounted and present, otherwise to the app's files directory. An existing file is
     * reused as is. Any failure returns "", which share() reports as a missing image.
     */
    private String getLogoPath() {
        String path = "";
        File pending = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + logoName;
            } else {
                path = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + logoName;
            }
            File file = new File(path);
            if (!file.exists()) {
                // Marked before createNewFile so that a failure after creation deletes the
                // half-written file; a file that already existed is never deleted.
                pending = file;
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);// 直接获取初始化Bitmap
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (pending != null) {
                pending.delete();
            }
            path = "";
        }
        return path;
    }


    /**
     * The keys match the ones the web view's finalShareData puts in the map; unlike the fallback
     * paths this one passes setShare(true).
     */
    private void shareWithParams(String platform, HashMap<String, String> data) {


        ShareUtils.share(new ShareDataBean.Builder()
                .setPlatform(platform)
                .setTittle(data.get("title"))
                .setText(data.get("desc"))
                .setImageUrl(data.get("imgUrl"))
                .setUrl(data.get("link"))
                .setShare(true)
                .build());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerBus in onCreate.
        unregisterBus();
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
        // Index 27 asks the web view to report user data. Index 23 is posted by the web view's
        // mkShareHidden handler with the page's string: "0" shows the share button, "1" hides it,
        // and any other value leaves it unchanged.
        if (27 == event.getIndex()) {
            webView.reportUserData();
        } else if (23 == event.getIndex()) {
            String value = event.getValue().toString();
            if ("0".equals(value)) {
                shareImage.setVisibility(View.VISIBLE);
            } else if ("1".equals(value)) {
                shareImage.setVisibility(View.GONE);
            }
        }

    }


}
