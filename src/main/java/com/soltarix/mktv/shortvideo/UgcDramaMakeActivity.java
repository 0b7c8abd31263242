/*
 * Runs the editor for a branching interactive video script: one root intro option, two
 * second-level options, and up to two optional pairs of third-level options, each backed by a
 * DramaOption in the shared dramaDetail list. That list comes from the intent, from
 * createDefaultOptions, or is filled in by onOptionsLoaded after the presenter loads an existing
 * video. refreshLayers then binds each option to its layer view. Layer add/delete listeners,
 * EventBus messages and presenter callbacks change the list, and several of these paths end in
 * saveDraft, which writes the list as JSON through DraftManager or clears the draft. Leaving goes
 * through confirmExit, which can delete local recordings and the draft.
 */
package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.TouchManager;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.DraftManager;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.presenter.DramaPresenter;
import com.soltarix.mktv.shortvideo.publish.MultiDramaPreviewAndPublishActivity;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.view.UgcRecordSecordLayerView;
import com.soltarix.mktv.view.UgcRecordThirdLayerView;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click handler, as the TouchManager toggle listener that shows or hides the
 * preview button, and as the presenter's callback for loaded options, the example URL and errors.
 */
public class UgcDramaMakeActivity extends BaseCompatActivity implements View.OnClickListener,
        TouchManager.BooleanListener, DramaContract.DramaCallback {

    /**
     * These are public and not final. Of them, only FROM_TYPE_4 is checked in this class, in
     * confirmExit.
     */
    public static int FROM_TYPE_1 = 1;
    public static int FROM_TYPE_2 = 2;
    public static int FROM_TYPE_3 = 3;
    public static int FROM_TYPE_4 = 4;
    public static int FROM_TYPE_5 = 5;
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String tag = getClass().getSimpleName();

    private View rootView;

    private TopBarView topBar;

    /**
     * Read from the intent, where it is 0 if absent. It is passed on to the preview activity and
     * decides in confirmExit whether event 139 is posted.
     */
    int fromWhich;
    private String shortVideoId;
    private int authorId;
    /**
     * Stays 0 unless startWithVideo supplied a topic. refreshLayers copies it and topicTitle into
     * dramaDetail only when it is non-zero.
     */
    private int topicId = 0;
    private String topicTitle;
    /**
     * Only used by createDefaultOptions, to stamp the topic id and title onto a freshly built
     * script.
     */
    private TopicBean topicBean;

    /**
     * The single shared model. Every view binding, validity check and draft save reads or mutates
     * its option list. It is non-null once initViewsAndData has run.
     */
    private DramaDetailBean dramaDetail;
    private LinearLayout initRecordLayout;
    private AsyncImageView initVideoView;
    private ImageView watchVideoIcon;

    private UgcRecordSecordLayerView secondLeftLayer;
    private UgcRecordSecordLayerView secondRightLayer;

    private LinearLayout thirdLeftContainer;
    private UgcRecordThirdLayerView thirdLeftLayer1;
    private UgcRecordThirdLayerView thirdRightLayer1;

    private LinearLayout thirdRightContainer;
    private UgcRecordThirdLayerView thirdLeftLayer2;
    private UgcRecordThirdLayerView thirdRightLayer2;

    private Button previewButton;

    /**
     * Created and attached in initIntentData. It calls back into onOptionsLoaded, onExampleUrl and
     * onLoadError.
     */
    private DramaPresenter <DramaContract.DramaCallback> presenter;

    /**
     * Stays null until the presenter delivers it through onExampleUrl. The top bar's example
     * action checks it for null or empty before playing.
     */
    String exampleVideoUrl;

    /**
     * Launches a blank editor. With no video id, no detail load is made, and with no topic, the
     * default options carry no topic.
     */
    public static void start(Context context, int fromWhich) {
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhich", fromWhich);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes the topic so createDefaultOptions can copy its id and title
     * into the new script.
     */
    public static void startWithTopic(Context context, TopicBean topicBean, int fromWhich) {
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhich", fromWhich);
        bundle.putSerializable("topicBean", topicBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Like startWithTopic, but for a result: requestCode comes back to the calling Activity.
     */
    public static void startForResult(Context context, TopicBean topicBean, int requestCode) {
        // No fromWhich is put in the bundle, so initIntentData reads it as 0. The cast below
        // requires the context to be an Activity, or it throws ClassCastException.
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicBean", topicBean);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * This is the only starter here that supplies shortVideoId and authorId. initIntentData needs
     * both to be non-empty/non-zero before it asks the presenter to load the existing script.
     */
    public static void startWithVideo(Context context, String shortVideoId, int authorId,
            int topicId, String topicTitle, int fromWhich) {
        Intent intent = new Intent(context, UgcDramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhich", fromWhich);
        bundle.putString("shortVideoId", shortVideoId);
        bundle.putInt("authorId", authorId);
        bundle.putInt("topicId", topicId);
        bundle.putString("topicTitle", topicTitle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_ugc_make);
        // The root view is the first child of the content frame, so it can only be fetched after
        // setContentView. It is the view registered with TouchManager and unregistered in
        // onDestroy.
        rootView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.e(tag, "onclick");
            }
        });

        TouchManager.getInstance().register(rootView, this);
        // Intent data must be read before initViewsAndData. createDefaultOptions only runs when no
        // dramaDetail came from the intent, and it reads topicBean from the intent.
        initIntentData();
        initViewsAndData();
    }

    /**
     * On each ACTION_DOWN, hides the soft keyboard if an EditText has focus and the touch lands
     * outside it. The event is then passed to super in every case, so the touched view still
     * receives it.
     */
    @Override @CallSuper public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when the focused view is null or not an EditText, so the keyboard is left
     * alone. Otherwise it compares the event coordinates with the view's window bounds.
     */
    protected boolean isOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            // Example: an EditText at window x 100 with width 200 spans 100 to 300. A touch at x
            // 50 is outside and returns true. Because the checks below use strict comparisons, a
            // touch exactly at x 100 also counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            boolean x = ev.getX() > left && ev.getX() < right;
            boolean y = ev.getY() > top && ev.getY() < bottom;
            return !(x && y);
        }
        return false;
    }

    /**
     * A null token, for instance from a view not attached to a window, is ignored. HIDE_NOT_ALWAYS
     * asks the input method to hide unless it was shown explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Rebinds all layers each time the screen returns, for example after recording. It then
     * enables preview only when every option is recorded and every non-root option is named.
     */
    @Override protected void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
        if (dramaDetail != null) refreshLayers();
        // previewButton is assigned in bindViews during onCreate, which runs before the first
        // onResume.
        previewButton.setEnabled(isAllRecorded() && isAllNamed());
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so fromWhich, authorId and topicId
            // default to 0 when a starter omitted them.
            fromWhich = bundle.getInt("fromWhich");
            shortVideoId = bundle.getString("shortVideoId");
            authorId = bundle.getInt("authorId");
            topicId = bundle.getInt("topicId");
            topicTitle = bundle.getString("topicTitle");
            topicBean = (TopicBean) bundle.getSerializable("topicBean");
            // The script can arrive whole as a serializable extra. When it does, initViewsAndData
            // skips building the default options.
            dramaDetail = (DramaDetailBean) bundle.getSerializable("dramaDetailItemBean");
        }
        presenter = new DramaPresenter<>(this);
        presenter.attachView(this);
        // A detail load needs a non-empty video id and a non-zero author. When it succeeds, the
        // presenter calls onOptionsLoaded, which writes names into the options held by
        // dramaDetail.
        if (shortVideoId != null && !shortVideoId.isEmpty() && authorId != 0)
            presenter.loadDramaDetail(this, shortVideoId, authorId);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // releaseResources comes from the base class. TouchManager registration is undone
        // afterwards with the same rootView that onCreate registered.
        releaseResources();
        TouchManager.getInstance().unregister(rootView);
    }

    private void initViewsAndData() {
        bindViews();
        if (dramaDetail == null) //如果没有传入剧本，就创建默认的选项
            createDefaultOptions();
        // registerBus comes from the base class. It is what lets onEventMainThread receive
        // EventBus messages.
        registerBus();
    }

    /**
     * Binds every layer view to its DramaOption, in order: root, second left (with its optional
     * third pair), then second right (with its optional third pair). Each early return leaves
     * every later view unbound, so a missing second-left option also skips the whole right side.
     */
    private void refreshLayers() {
        if (dramaDetail.getOption() == null) return;
        // Topic data from startWithVideo overrides whatever topic the script carried, on every
        // refresh.
        if (topicId != 0) {
            dramaDetail.setTopicID(String.valueOf(topicId));
            dramaDetail.setTopicTitle(topicTitle);
        }
        DramaOption initVideoOption = findInitVideoOption();
        if (initVideoOption == null) return;

        String localPicUrl = initVideoOption.getLocalCover();
        if (localPicUrl != null && !localPicUrl.isEmpty()) {
            initVideoView.setImageUriStr("file://" + initVideoOption.getLocalCover());
            watchVideoIcon.setVisibility(View.VISIBLE);
        } else {
            //没有录制，显示默认图片
            Uri uri = new Uri.Builder().scheme("res").path(
                    String.valueOf(R.drawable.icon_record_init_video)).build();
            // The res scheme with the drawable id as path makes the image view load the
            // placeholder resource, and the replay icon is hidden because there is nothing to
            // play.
            initVideoView.setImageURI(uri);
            watchVideoIcon.setVisibility(View.GONE);
        }

        DramaOption secondLeftOption = findOption(DramaOption.SECORD_LEFT_ID, DramaOption.SORT_ID_LEFT);
        if (secondLeftOption == null) return;
        secondLeftLayer.bind(dramaDetail, secondLeftOption);
        secondLeftLayer.refreshOption();
        // The listener is replaced on every refresh. Adding appends the third-left-1/right-1
        // options to the list, binds them and saves. Deleting asks for confirmation only if that
        // pair already has a recording or a name.
        secondLeftLayer.setLayerChangeListener(new UgcRecordSecordLayerView.LayerChangeListener() {
            @Override public void onAddLayer() {
                Analytics.onEvent("ugc_script_add");
                secondLeftLayer.setIsAddLayer(true);
                secondLeftLayer.updateAddLayerIcon(false);
                thirdLeftContainer.setVisibility(View.VISIBLE);
                addThirdLayer1Options();
                thirdLeftLayer1.bind(dramaDetail, UgcDramaMakeActivity.this.findOption(DramaOption.THIRD_LEFT1_ID, DramaOption.SORT_ID_LEFT));
                thirdLeftLayer1.refreshOption();
                thirdRightLayer1.bind(dramaDetail, UgcDramaMakeActivity.this.findOption(DramaOption.THIRD_RIGHT1_ID, DramaOption.SORT_ID_RIGHT));
                thirdRightLayer1.refreshOption();
                UgcDramaMakeActivity.this.saveDraft();
            }

            @Override public void onDeleteLayer() {
                Analytics.onEvent("ugc_script_delete");
                if (hasLayerContent(true)) confirmDeleteLayer(true);
                else removeLayer(true);
            }
        });
        // A third-left-1 option that is already in the list, restored from a draft or added by
        // onOptionsLoaded, brings its container back and puts the second-left layer into its
        // expanded state.
        if (findOption(DramaOption.THIRD_LEFT1_ID, DramaOption.SORT_ID_LEFT) != null) {
            thirdLeftContainer.setVisibility(View.VISIBLE);
            secondLeftLayer.updateLayerState(true, false);
            thirdLeftLayer1.bind(dramaDetail, findOption(DramaOption.THIRD_LEFT1_ID, DramaOption.SORT_ID_LEFT));
            thirdLeftLayer1.refreshOption();
            thirdRightLayer1.bind(dramaDetail, findOption(DramaOption.THIRD_RIGHT1_ID, DramaOption.SORT_ID_RIGHT));
            thirdRightLayer1.refreshOption();
        }

        // The right branch mirrors the left one but uses THIRD_LEFT2/THIRD_RIGHT2 and
        // thirdRightContainer.
        DramaOption secondRightOption = findOption(DramaOption.SECORD_RIGHT_ID, DramaOption.SORT_ID_RIGHT);
        if (secondRightOption == null) return;
        secondRightLayer.bind(dramaDetail, secondRightOption);
        secondRightLayer.refreshOption();
        secondRightLayer.setLayerChangeListener(
                new UgcRecordSecordLayerView.LayerChangeListener() {
                    @Override public void onAddLayer() {
                        Analytics.onEvent("ugc_script_add");
                        secondRightLayer.setIsAddLayer(true);
                        secondRightLayer.updateAddLayerIcon(false);
                        thirdRightContainer.setVisibility(View.VISIBLE);
                        addThirdLayer2Options();
                        thirdLeftLayer2.bind(dramaDetail, findOption(DramaOption.THIRD_LEFT2_ID, DramaOption.SORT_ID_LEFT));
                        thirdLeftLayer2.refreshOption();
                        thirdRightLayer2.bind(dramaDetail, findOption(DramaOption.THIRD_RIGHT2_ID, DramaOption.SORT_ID_RIGHT));
                        thirdRightLayer2.refreshOption();
                        UgcDramaMakeActivity.this.saveDraft();
                    }

                    @Override public void onDeleteLayer() {
                        Analytics.onEvent("ugc_script_delete");
                        if (hasLayerContent(false)) confirmDeleteLayer(false);
                        else removeLayer(false);
                    }
                });
        // As on the left, the right third pair is shown only if its left option exists. Its right
        // option is looked up, not checked.
        if (findOption(DramaOption.THIRD_LEFT2_ID, DramaOption.SORT_ID_LEFT) != null) {
            thirdRightContainer.setVisibility(View.VISIBLE);
            secondRightLayer.updateLayerState(true, false);
            thirdLeftLayer2.bind(dramaDetail, findOption(DramaOption.THIRD_LEFT2_ID, DramaOption.SORT_ID_LEFT));
            thirdLeftLayer2.refreshOption();
            thirdRightLayer2.bind(dramaDetail, findOption(DramaOption.THIRD_RIGHT2_ID, DramaOption.SORT_ID_RIGHT));
            thirdRightLayer2.refreshOption();
        }
    }

    /**
     * Reports whether the third-level pair under the given second-level side holds anything worth
     * confirming before deletion. It returns true as soon as either option has a non-empty local
     * video path or its view reports a non-null choice name. For example, an empty left with a
     * named right still returns true.
     */
    private boolean hasLayerContent(boolean left) {
        if (left) {
            DramaOption leftOption = findOption(DramaOption.THIRD_LEFT1_ID, DramaOption.SORT_ID_LEFT);
            if (leftOption.getLocalVideoUrl() != null && !leftOption.getLocalVideoUrl().isEmpty())
                return true;
            else if (thirdLeftLayer1.getChoiceName() != null) return true;
            DramaOption rightOption = findOption(DramaOption.THIRD_RIGHT1_ID, DramaOption.SORT_ID_RIGHT);
            if (rightOption.getLocalVideoUrl() != null && !rightOption.getLocalVideoUrl()
                                                                      .isEmpty())
                return true;
            else if (thirdRightLayer1.getChoiceName() != null) return true;
        }
        else {
            DramaOption leftOption = findOption(DramaOption.THIRD_LEFT2_ID, DramaOption.SORT_ID_LEFT);
            if (leftOption.getLocalVideoUrl() != null && !leftOption.getLocalVideoUrl().isEmpty())
                return true;
            else if (thirdLeftLayer2.getChoiceName() != null) return true;
            DramaOption rightOption = findOption(DramaOption.THIRD_RIGHT2_ID, DramaOption.SORT_ID_RIGHT);
            if (rightOption.getLocalVideoUrl() != null && !rightOption.getLocalVideoUrl()
                                                                      .isEmpty())
                return true;
            else if (thirdRightLayer2.getChoiceName() != null) return true;
        }
        return false;
    }

    /**
     * Returns the first option whose choice id matches case-insensitively and whose sort id is
     * equal. It returns null if there is none, or if the list itself is null.
     */
    private DramaOption findOption(String choiceId, int sortId) {
        List <DramaOption> options = dramaDetail.getOption();
        if (options != null) {
            for (DramaOption option : options) {
                if (option.getChoiceId().equalsIgnoreCase(choiceId)
                        && option.getSortId() == sortId) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Removes options by choice id alone, whatever their sort id. removeLayer calls it once per id
     * of the pair being dropped.
     */
    private void removeOptions(String choiceId) {
        List <DramaOption> options = dramaDetail.getOption();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                DramaOption option = options.get(i);
                if (option.getChoiceId().equalsIgnoreCase(choiceId)) {
                    options.remove(option);
                }
            }
        }
    }

    /**
     * The root video is the option with ROOT_ID that is also flagged as the init video. Both
     * conditions must hold.
     */
    private DramaOption findInitVideoOption() {
        List <DramaOption> options = dramaDetail.getOption();
        if (options != null) {
            for (DramaOption option : options) {
                if (option.getChoiceId().equalsIgnoreCase(DramaOption.ROOT_ID) && option.isInitVideo()) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Looks up every view this class uses. It must run before refreshLayers, onToggle or onResume
     * touch any of these fields.
     */
    private void bindViews() {
        setupTopBar();
        initRecordLayout = (LinearLayout) findView(R.id.ll_init_record);
        initVideoView = (AsyncImageView) findViewById(R.id.iv_init_video);
        initVideoView.setOnClickListener(this);
        watchVideoIcon = (ImageView) findViewById(R.id.iv_watch_video);
        watchVideoIcon.setOnClickListener(this);

        secondLeftLayer = (UgcRecordSecordLayerView) findView(R.id.secordLeftLayer);
        secondRightLayer = (UgcRecordSecordLayerView) findView(R.id.secordRightLayer);

        previewButton = (Button) findView(R.id.btn_preview);
        previewButton.setOnClickListener(this);

        thirdLeftContainer = (LinearLayout) findView(R.id.ll_third_layer_left);
        thirdLeftLayer1 = (UgcRecordThirdLayerView) findView(R.id.third_layer_left1);
        thirdRightLayer1 = (UgcRecordThirdLayerView) findView(R.id.third_layer_right1);

        thirdRightContainer = (LinearLayout) findView(R.id.ll_third_layer_right);
        thirdLeftLayer2 = (UgcRecordThirdLayerView) findView(R.id.third_layer_left2);
        thirdRightLayer2 = (UgcRecordThirdLayerView) findView(R.id.third_layer_right2);
    }

    /**
     * The back icon goes through confirmExit, the same path as the hardware back key in onKeyDown.
     */
    private void setupTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("互动视频录制");
        topBar.setLeftButtonIcon(R.drawable.common_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                confirmExit();
            }
        });
        topBar.setActionTitle("范例", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Example playback needs, in order, a URL from the presenter and an available
                // network. Each failure only shows a toast.
                if (exampleVideoUrl == null || exampleVideoUrl.isEmpty()) {
                    ToastUtils.show("暂无范例");
                } else {
                    if (AppUtils.isNetworkAvailable() == false) {
                        ToastUtils.showWarning("网络不可用");
                    } else {
                        Analytics.onEvent("ugc_script_example");
                        activity.startActivity(
                                DramaVideoPlayBackActivity.newSampleIntent(activity, true,
                                        exampleVideoUrl, 23000L));
                    }
                }
            }
        });
    }

    /**
     * Builds the minimum script: the root option plus the two second-level options, with no third
     * level. Preview therefore needs exactly those three recorded and named.
     */
    private void createDefaultOptions() {
        dramaDetail = new DramaDetailBean();
        if (topicBean != null) {
            dramaDetail.setTopicID(topicBean.getTopic_id());
            dramaDetail.setTopicTitle(topicBean.getTopic_title());
        }
        List <DramaOption> options = new ArrayList<>();
        options.add(DramaOption.newInitOption());
        options.add(DramaOption.newSecondLeftOption());
        options.add(DramaOption.newSecondRightOption());
        dramaDetail.setOption(options);
    }

    /**
     * Appends rather than replaces, so each call adds one more THIRD_LEFT1/THIRD_RIGHT1 pair to
     * the list.
     */
    private void addThirdLayer1Options() {
        List <DramaOption> options = dramaDetail.getOption();
        options.add(DramaOption.newThirdLeft1Option());
        options.add(DramaOption.newThirdRight1Option());
    }

    private void addThirdLayer2Options() {
        List <DramaOption> options = dramaDetail.getOption();
        options.add(DramaOption.newThirdLeft2Option());
        options.add(DramaOption.newThirdRight2Option());
    }

    /**
     * Tapping the intro image records the root. Tapping the watch icon replays it. Preview opens
     * the publish screen only if isAllRecorded and allOptionsNamed both hold, and shows the same
     * toast otherwise.
     */
    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_init_video) {
            // The 0 passed here is forwarded to DramaVideoRecordActivity together with the whole
            // script.
            DramaVideoRecordActivity.startWithDrama(this, 0, dramaDetail);
        } else if (i == R.id.iv_watch_video) {
            Analytics.onEvent("ugc_script_replay");
            activity.startActivity(
                    DramaVideoPlayBackActivity.newIntent(activity, findInitVideoOption(), true,
                            dramaDetail));
        } else if (i == R.id.btn_preview) {
            Analytics.onEvent("ugc_script_preview");
            if (!isAllRecorded()) {
                ToastUtils.show("请输入选项内容并完成视频录制");
            } else if (allOptionsNamed()) {
                MultiDramaPreviewAndPublishActivity.start(this, dramaDetail, fromWhich);
            } else {
                ToastUtils.show("请输入选项内容并完成视频录制");
            }
        }
    }

    //检测选项的名字是否非空
    private boolean allOptionsNamed() {
        // Example: a root option with name "" and isInitVideo true passes. The same option with a
        // null name fails. A second-level option with "" fails.
        List <DramaOption> options = dramaDetail.getOption();
        for (DramaOption option : options) {
            if (option.getChoiceName() == null || (option.getChoiceName().isEmpty()
                    && !option.isInitVideo()))
                return false;
        }
        return true;
    }

    /**
     * Dispatches on numeric event codes. 116 and 120 write the option carried by the event back
     * into the list and save the draft (120 also cancels that choice's upload first). 125 marks it
     * as status 3. 119 closes the screen.
     */
    @Subscribe public void onEventMainThread(EventCodes.EventMessage <Object> event) {
        if (116 == event.getCode()) {
            DramaOption option = (DramaOption) event.getData();
            List <DramaOption> options = dramaDetail.getOption();
            // indexOf relies on DramaOption.equals to find the stored entry, and set then replaces
            // that entry with the event's instance.
            int index = options.indexOf(option);
            options.set(index, option);
            saveDraft();
        } else if (125 == event.getCode()) {
            DramaOption option = (DramaOption) event.getData();
            updateOptionStatus(option, 3);
        } else if (event.getCode() == 119) {
            finish();
        } else if (120 == event.getCode()) {
            DramaOption option = (DramaOption) event.getData();
            UploadVideoIntentService.cancelUpload(UgcDramaMakeActivity.this, option.getChoiceId());
            int index = dramaDetail.getOption().indexOf(option);
            dramaDetail.getOption().set(index, option);
            saveDraft();
        }
    }

    /**
     * Copies selected fields from the given option onto the stored one at the same index. Status 2
     * copies progress, 3 copies URL and cover and marks it recorded and uploaded, 4 marks it not
     * uploaded. Any other status changes nothing.
     */
    public void updateOptionStatus(DramaOption option, int status) {
        int index = dramaDetail.getOption().indexOf(option);
        DramaOption mOption = dramaDetail.getOption().get(index);
        switch (status) {
            case 2:
                mOption.setUploadProgress(option.getUploadProgress());
                mOption.setRecordStatus(2);
                break;
            case 3:
                mOption.setRecordStatus(3);
                mOption.setHasRecord(true);
                mOption.setUploaded(true);
                mOption.setVideoURL(option.getVideoURL());
                mOption.setCover(option.getCover());
                break;
            case 4:
                mOption.setRecordStatus(4);
                mOption.setUploaded(false);
                break;
        }
    }

    /**
     * The draft is kept only while at least one option has a video URL. Otherwise an empty string
     * is saved, which replaces any earlier draft.
     */
    private void saveDraft() {
        if (hasAnyVideo()) {
            // Serializes the whole script, including any local paths and names, as JSON using
            // DramaDetailBean's declared fields.
            saveDraftJson(new Gson().toJson(dramaDetail, DramaDetailBean.class));
        } else {
            saveDraftJson("");
        }
    }

    private void saveDraftJson(String str) {
        DraftManager.getInstance().saveDramaDraft(str);
    }

    /**
     * Checks videoURL, which updateOptionStatus sets under status 3. It does not check the local
     * recording path.
     */
    private boolean hasAnyVideo() {
        for (DramaOption option : dramaDetail.getOption()) {
            if (!TextUtils.isEmpty(option.getVideoURL())) {
                return true;
            }
        }
        return false;
    }

    /**
     * TouchManager reports true to hide the preview button and false to show it again. On showing,
     * the enabled state is recomputed from isAllRecorded and isAllNamed.
     */
    @Override public void onToggle(boolean toggle) {
        if (toggle) {
            previewButton.setVisibility(View.GONE);
        } else {
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setEnabled(isAllRecorded() && isAllNamed());
        }
        if (dramaDetail != null) refreshLayerViews();
    }

    /**
     * Asks each layer view to redraw from its bound option. It does not rebind, so it assumes
     * refreshLayers has already bound all six views.
     */
    public void refreshLayerViews(){
        secondLeftLayer.updateViewState();
        secondRightLayer.updateViewState();
        thirdLeftLayer1.updateViewState();
        thirdRightLayer1.updateViewState();
        thirdLeftLayer2.updateViewState();
        thirdRightLayer2.updateViewState();
    }

    /**
     * Only stores the URL. The top bar action reads it on its next click.
     */
    @Override public void onExampleUrl(String url) {
        exampleVideoUrl = url;
    }

    /**
     * Maps a loaded script onto the local layout by copying names, not videos. Root-level ("0"
     * parent) left and right options name the two second-level options. Children of those two name
     * the third-level pairs, and matching left children add the matching pair first.
     */
    @Override public void onOptionsLoaded(List <DramaOption> options) {
        DramaOption option;
        DramaOption layerOption;
        // firstLayerChoiceId stays null when no root-level left option exists. The
        // third-left-1/right-1 loops below then compare against null.
        String firstLayerChoiceId = null;
        // Set on every step of the next loop, so it ends as the id of the option where that loop
        // stopped: the root-level right option when one is found, otherwise the last option in the
        // list.
        String lastChoiceId = null;
        Iterator itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            // Only the first matching option is used. break stops the loop, so duplicates are
            // ignored.
            if (option.getParentChoiceId().equalsIgnoreCase("0") && option.getSortId() == DramaOption.SORT_ID_LEFT) {
                firstLayerChoiceId = option.getChoiceId();
                layerOption = findOption(DramaOption.SECORD_LEFT_ID, DramaOption.SORT_ID_LEFT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            lastChoiceId = option.getChoiceId();
            if (option.getParentChoiceId().equalsIgnoreCase("0") && option.getSortId() == DramaOption.SORT_ID_RIGHT) {
                layerOption = findOption(DramaOption.SECORD_RIGHT_ID, DramaOption.SORT_ID_RIGHT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            if (option.getParentChoiceId().equalsIgnoreCase(firstLayerChoiceId)
                    && option.getSortId() == DramaOption.SORT_ID_LEFT) {
                // The third pair is appended only when a left child of the first-level left option
                // exists. A right child alone does not create the pair.
                addThirdLayer1Options();
                layerOption = findOption(DramaOption.THIRD_LEFT1_ID, DramaOption.SORT_ID_LEFT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            if (option.getParentChoiceId().equalsIgnoreCase(firstLayerChoiceId)
                    && option.getSortId() == DramaOption.SORT_ID_RIGHT) {
                layerOption = findOption(DramaOption.THIRD_RIGHT1_ID, DramaOption.SORT_ID_RIGHT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        // Children of lastChoiceId fill the second third-level pair, under the second-right layer.
        itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            if (option.getParentChoiceId().equalsIgnoreCase(lastChoiceId)
                    && option.getSortId() == DramaOption.SORT_ID_LEFT) {
                addThirdLayer2Options();
                layerOption = findOption(DramaOption.THIRD_LEFT2_ID, DramaOption.SORT_ID_LEFT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        itr = options.iterator();
        while (itr.hasNext()) {
            option = (DramaOption) itr.next();
            if (option.getParentChoiceId().equalsIgnoreCase(lastChoiceId)
                    && option.getSortId() == DramaOption.SORT_ID_RIGHT) {
                layerOption = findOption(DramaOption.THIRD_RIGHT2_ID, DramaOption.SORT_ID_RIGHT);
                layerOption.setChoiceName(option.getChoiceName());
                layerOption.setLayerName(option.getLayerName());
                break;
            }
        }

        // Rebinds the views so the copied names appear.
        refreshLayers();
    }

    /**
     * Load errors are received but leave the screen unchanged.
     */
    @Override public void onLoadError(int errorCode, String msg) {
    }

    /**
     * Collapses one third-level pair. Its container is hidden, its two choice ids are removed from
     * the list ("100"/"101" on the left, "110"/"111" on the right, the ids getLayerView maps to
     * those views), the views refresh, the draft is saved, and the second-level layer returns to
     * its not-expanded state.
     */
    private void removeLayer(boolean left) {
        if (left) {
            thirdLeftContainer.setVisibility(View.GONE);
            removeOptions("100");
            removeOptions("101");
            thirdLeftLayer1.refreshOption();
            thirdRightLayer1.refreshOption();
            saveDraft();
            secondLeftLayer.setIsAddLayer(false);
            secondLeftLayer.updateAddLayerIcon(false);
        } else {
            thirdRightContainer.setVisibility(View.GONE);
            removeOptions("110");
            removeOptions("111");
            thirdLeftLayer2.refreshOption();
            thirdRightLayer2.refreshOption();
            saveDraft();
            secondRightLayer.setIsAddLayer(false);
            secondRightLayer.updateAddLayerIcon(false);
        }
    }

    /**
     * Only reached when hasLayerContent is true. Button index 1 removes the layer and closes the
     * dialog, index 0 just closes it, and other values do nothing.
     */
    private void confirmDeleteLayer(boolean left) {
        final ConfirmDialog dialog = new ConfirmDialog(UgcDramaMakeActivity.this);
        dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
            @Override public void onClick(int which) {
                if (which == 1) {
                    removeLayer(left);
                    dialog.dismiss();
                } else if (which == 0) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(-1, "", "当前已录制视频，是否确认删除?", "取消", "确定");
    }

    /**
     * Exits at once when nothing is recorded or named. Otherwise a confirmed exit deletes local
     * files, cancels uploads, clears the draft and finishes.
     */
    private void confirmExit() {
        if (hasAnyRecord() || hasAnyChoiceName()) {
            final ConfirmDialog dialog = new ConfirmDialog(UgcDramaMakeActivity.this);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override public void onClick(int which) {
                    if (which == 1) {
                        Analytics.onEvent("mv_shoot_exit_recording");
                        dialog.dismiss();
                        deleteLocalFiles();
                        saveDraftJson("");
                        finish();
                        // Event 139 is posted after finish for every fromWhich except FROM_TYPE_4,
                        // including 0 from startForResult.
                        if (fromWhich != FROM_TYPE_4) {
                            EventBus.getDefault()
                                    .post(new EventCodes.EventMessage <>(139,
                                            ""));
                        }
                    } else if (which == 0) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(-1, "", "确认放弃本次创作吗?", "取消", "确定");
        } else {
            finish();
        }
    }

    /**
     * For every option, deletes its local video and cover files when the paths are non-empty, and
     * cancels any upload for its choice id, even for options that never started one.
     */
    private void deleteLocalFiles() {
        if (dramaDetail == null) return;
        for (DramaOption option : dramaDetail.getOption()) {
            String localVideoUrl = option.getLocalVideoUrl();
            String localPicUrl = option.getLocalCover();
            if (!TextUtils.isEmpty(localVideoUrl)) deleteLocalFile(localVideoUrl);
            if (!TextUtils.isEmpty(localPicUrl)) deleteLocalFile(localPicUrl);
            UploadVideoIntentService.cancelUpload(UgcDramaMakeActivity.this, option.getChoiceId());
        }
    }

    private void deleteLocalFile(String path) {
        File file = new File(path);
        boolean result = file.delete();
        // The boolean result is appended directly after the path, so a failed delete shows as the
        // path followed by false.
        Logger.debug(tag, "delete " + path + result);
    }

    /**
     * True as soon as any option, the root included, is flagged as recorded.
     */
    private boolean hasAnyRecord() {
        for (DramaOption option : dramaDetail.getOption()) {
            if (option.isHasRecord()) return true;
        }
        return false;
    }

    /**
     * Counts only non-null, non-empty names. An empty string is treated as unnamed.
     */
    private boolean hasAnyChoiceName() {
        for (DramaOption option : dramaDetail.getOption()) {
            if (option.getChoiceName() != null && !option.getChoiceName().isEmpty()) return true;
        }
        return false;
    }

    //除入口选项外所有选项是否都命名
    private boolean isAllNamed() {
        // A null or empty name is tolerated only on the ROOT_ID option, compared
        // case-insensitively. Any other unnamed option makes this return false.
        for (DramaOption option : dramaDetail.getOption()) {
            if (option.getChoiceName() == null || option.getChoiceName().isEmpty()) {
                if (!option.getChoiceId().equalsIgnoreCase(DramaOption.ROOT_ID))
                    return false;
            }
        }
        return true;
    }

    //所有选项是否都完成录制
    private boolean isAllRecorded() {
        // Checks every option in the list, including third-level pairs added and still unrecorded,
        // so adding a layer disables preview until both new options are recorded.
        for (DramaOption option : dramaDetail.getOption()) {
            if (!option.isHasRecord()) return false;
        }
        return true;
    }

    /**
     * Back is always consumed here and routed through confirmExit. Other keys fall through to the
     * default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a choice id to the view that displays it. Unknown ids yield null, which fadeView
     * ignores.
     */
    private View getLayerView(DramaOption option) {
        switch (option.getChoiceId()) {
            case "1":
                return initRecordLayout;
            case "10":
                return secondLeftLayer;
            case "11":
                return secondRightLayer;
            case "100":
                return thirdLeftLayer1;
            case "101":
                return thirdRightLayer1;
            case "110":
                return thirdLeftLayer2;
            case "111":
                return thirdRightLayer2;
            default:
                return null;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. The returned option is used just to
        // pick which layer view to flash.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            DramaOption option = (DramaOption) data.getSerializableExtra("dramaOption");
            if (option != null) {
                fadeView(getLayerView(option));
            }
        }
    }

    /**
     * Flashes a view: it fades to 0.1 alpha over 500 ms with an accelerate-decelerate curve, then
     * the end listener animates it back to full alpha over another 500 ms, about one second in
     * all.
     */
    private void fadeView(View view) {
        if (view != null) {
            ViewCompat.animate(view)
                      .alpha(0.1f)
                      .setDuration(500)
                      .setInterpolator(new AccelerateDecelerateInterpolator())
                      .setListener(new ViewPropertyAnimatorListenerAdapter() {
                          @Override public void onAnimationEnd(View view) {
                              ViewCompat.animate(view)
                                        .alpha(1.0f)
                                        .setDuration(500)
                                        .start();
                          }
                      })
                      .start();
        }
    }
}
