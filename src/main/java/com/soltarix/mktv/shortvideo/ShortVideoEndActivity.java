/*
 * Shows the end screen after a short video is shot or uploaded. It reads the stream details from
 * its launching intent, posts the stream id and cover to the server once on creation, and offers a
 * return button plus five share buttons. A share click maps the button to a share SDK platform
 * name and a numeric code, then fetches share content for the stream. It hands that content to
 * ShareUtils, logs analytics and reports the share back to the server. Both the return button and
 * the back key leave through returnToUserCenter, which opens the current user's centre and
 * finishes.
 */
package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.RequestBuilder;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.statistics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.live.model.NullBean;
import com.soltarix.mktv.login.account.LoginManager;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoEndActivity extends BaseCompatActivity implements View.OnClickListener {

    private final String tag = ShortVideoEndActivity.class.getSimpleName();

    private Button backButton;

    /**
     * Read from the launching intent in readIntentExtras; streamId must be non-empty for any share
     * request to be sent.
     */
    private String streamId;
    /**
     * Defaults to 0 when the intent lacks ANCHOR_ID; sent as anchor_id on share requests and as
     * the share item uid.
     */
    private int anchorId;
    private String cover;

    //分享
    private View weiboButton;
    private View wechatButton;
    private View momentsButton;
    private View qqButton;
    private View qqZoneButton;

    /**
     * 为 1 时返回按钮显示“返回互动小视频”
     */
    private int videoType = 0;

    /**
     * Together these pick the analytics event names, and isInteract also picks the share-info URL;
     * both default to false.
     */
    private boolean isInteract = false;
    private boolean isUgc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortvideo_end_layout);
        // Extras must be read before initViews, which checks videoType for the back button label,
        // and before loadEndInfo, which sends streamId and cover.
        readIntentExtras();
        initViews();

        loadEndInfo();
    }

    /**
     * Posts stream_id and cover without a loading indicator; both callbacks are empty, so the
     * reply never changes this screen.
     */
    public void loadEndInfo() {
        new RequestBuilder.Builder()
                .url(ApiUrls.SHORT_VIDEO_END_INFO)
                .param("stream_id", streamId)
                .param("cover", cover)
                .showLoading(false)
                .build()
                .post(new ApiCallback<ResultData<NullBean>>() {
                    @Override
                    public void onSuccess(ResultData<NullBean> date, String errorMsg, int seqId) {

                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    /**
     * Keys match those written by createIntent; missing string extras come back null, and missing
     * numbers and flags fall back to 0 and false.
     */
    private void readIntentExtras() {
        streamId = getIntent().getStringExtra("STREAM_ID");
        anchorId = getIntent().getIntExtra("ANCHOR_ID", 0);
        cover = getIntent().getStringExtra("COVER");
        videoType = getIntent().getIntExtra("VIDEO_TYPE", 0);
        isInteract = getIntent().getBooleanExtra("is_interact", false);
        isUgc = getIntent().getBooleanExtra("IS_UGC", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared exit path for the back button and the back key. With isUgc set, isInteract chooses
     * imv_ugc_end_return or mv_ugc_end_return; without isUgc the event is mv_shoot_end_return
     * whatever isInteract is.
     */
    private void returnToUserCenter() {
        if (isUgc) {
            if (isInteract) {
                Analytics.logEvent("imv_ugc_end_return");
            } else {
                Analytics.logEvent("mv_ugc_end_return");
            }
        } else {
            Analytics.logEvent("mv_shoot_end_return");
        }

        // Posts event codes 46 then 119, each with an empty payload, to EventBus subscribers
        // before leaving.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(46, ""));

        EventBus.getDefault().post(new EventCodes.EventMessage<>(119, ""));

        // Opens the user centre for the logged-in user's uid, then reports RESULT_OK to a caller
        // that started this screen for a result, and finishes.
        getContext().startActivity(UserCenterActivity.createIntent(getContext(), LoginManager.getCurrentUser().getUid(), 0));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 初始化按钮
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.over_back);
        // Only videoType 1 overrides the label; any other value keeps the text from the layout.
        if (videoType == 1) {
            backButton.setText("返回互动小视频");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToUserCenter();
            }
        });

        // 分享
        weiboButton = findViewById(R.id.btn_weibo);
        wechatButton = findViewById(R.id.btn_wechat);
        momentsButton = findViewById(R.id.btn_moments);
        qqButton = findViewById(R.id.btn_qq);
        qqZoneButton = findViewById(R.id.btn_qqzone);

        // All five share buttons go to this activity's onClick, which tells them apart by view
        // identity.
        weiboButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
    }

    /**
     * Packs the arguments under the extra keys this activity reads back; type is stored as
     * VIDEO_TYPE.
     */
    public static Intent createIntent(Context context, String streamId, String topicId, int anchorId, String cover, int type, boolean isInteract, boolean isUgc) {
        Intent intent = new Intent(context, ShortVideoEndActivity.class);
        intent.putExtra("is_interact", isInteract);
        intent.putExtra("VIDEO_TYPE", type);
        intent.putExtra("COVER", cover);
        intent.putExtra("STREAM_ID", streamId);
        intent.putExtra("ANCHOR_ID", anchorId);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("IS_UGC", isUgc);
        return intent;
    }


    @Override
    public void onClick(View v) {
        // platform is the share SDK's name for the target, and platfrom is the numeric code sent
        // to the server. For example, the WeChat button yields Wechat.NAME and 2, running from
        // Weibo at 1 up to QQ zone at 5.
        String platform = null;
        int platfrom = 1;
        if (v == weiboButton) {
            platform = SinaWeibo.NAME;
            platfrom = 1;
        } else if (v == wechatButton) {
            platform = Wechat.NAME;
            platfrom = 2;
        } else if (v == momentsButton) {
            platform = WechatMoments.NAME;
            platfrom = 3;
        } else if (v == qqButton) {
            platform = QQ.NAME;
            platfrom = 4;
        } else if (v == qqZoneButton) {
            platform = QZone.NAME;
            platfrom = 5;
        } else {
            // Any other view is refused with a toast and no request is sent.
            ToastUtils.show(getString(R.string.share_type_error));
            return;
        }

        shareTo(platform, platfrom);
    }

    /**
     * Does nothing, not even a toast, when streamId is null or empty. Interactive videos fetch
     * share content from a separate URL. The request carries type 1, the stream as short_video_id,
     * the platform code and the anchor id.
     */
    private void shareTo(final String platform, final int platfrom) {
        if (!TextUtils.isEmpty(streamId)) {
            String url = ApiUrls.SHORT_VIDEO_SHARE_INFO;
            if (isInteract) {
                url = ApiUrls.SHORT_VIDEO_INTERACT_SHARE_INFO;
            }
            new RequestBuilder.Builder()
                    .url(url)
                    .param("type", 1)
                    .param("short_video_id", streamId)
                    .param("platfrom", platfrom)
                    .param("anchor_id", anchorId)
                    .build()
                    .get(new ApiCallback<ResultData<ShareInfoBean>>() {

                        @Override
                        public void onSuccess(ResultData<ShareInfoBean> data, String errorMsg, int seqId) {
                            // Only code 0 counts as success; any other code shows the server's
                            // message and neither shares nor reports.
                            if (data.getCode() == 0) {
                                ShareInfoBean info = data.getData();
                                // Title, text, image and link come from the server; the local
                                // platform name, the stream id and the anchor id as uid fill the
                                // rest.
                                ShareUtils.share(new ShareDataBean.Builder()
                                        .setPlatform(platform)
                                        .setTittle(info.getTitle())
                                        .setText(info.getContent())
                                        .setImageUrl(info.getImg())
                                        .setUrl(info.getUrl())
                                        .setItem_id(streamId)
                                        .setType("29s_shoot_share")
                                        .setShare(false)
                                        .setItem_uid(String.valueOf(anchorId))
                                        .build());
                                // Same event choice as in returnToUserCenter: UGC splits by
                                // isInteract, while non-UGC logs mv_play_share whatever isInteract
                                // is.
                                if (isUgc) {
                                    if (isInteract) {
                                        Analytics.logEvent("imv_ugc_share");
                                    } else {
                                        Analytics.logEvent("mv_ugc_share");
                                    }
                                } else {
                                    Analytics.logEvent("mv_play_share");
                                }
                                // Reported right after ShareUtils.share is called; nothing here
                                // checks whether the share itself went through.
                                reportShare();
                            } else {
                                ToastUtils.show(data.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // A failed request shows a generic share-content error.
                            ToastUtils.showError(getString(R.string.get_share_content_error));
                        }
                    });
        }
    }

    /**
     * Posts short_video_id and anchor_id. A non-zero code shows the server's message, and a failed
     * request reuses the share-content error text.
     */
    private void reportShare() {
        new RequestBuilder.Builder()
                .url(ApiUrls.SHORT_VIDEO_SHARE_REPORT)
                .param("short_video_id", streamId)
                .param("anchor_id", anchorId)
                .build()
                .post(new ApiCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> data, String errorMsg, int seqId) {
                        if (data.getCode() != 0) {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtils.showError(getString(R.string.get_share_content_error));
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        // Back is consumed so it runs the same exit as the return button instead of the default
        // finish; other keys go to the superclass.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            returnToUserCenter();
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;

    }
}
