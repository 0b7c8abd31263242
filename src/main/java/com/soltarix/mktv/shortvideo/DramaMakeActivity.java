/*
 * Runs the screen where the user records one video for each option of a drama script, then uploads
 * the videos and publishes them. The script detail comes from the intent, either as a serialized
 * bean or fetched by id through the presenter. onDetailLoaded then builds a two-column grid
 * adapter whose list of options is the shared state that every other method reads and mutates.
 * EventBus messages report recordings, upload progress, completion, cancellation and failure, and
 * each one updates the matching list item and the saved draft. Publishing is a chain: onClick
 * starts the first unsent upload, each completion calls retryUpload for the next, and once none is
 * pending a GIF cover is built from the first option, uploaded, and onGifCoverReady calls
 * publishDrama, whose result arrives in onRecordFinished. Any failure posts publishErrorRunnable
 * with a 3 second delay, which restores the button and the option statuses.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.decoration.SpaceItemDecoration;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.adapter.DramaVideoAdapter;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.bean.DramaVideoRecordBean;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.soltarix.mktv.shortvideo.presenter.DramaPresenter;
import com.soltarix.mktv.shortvideo.videoupload.UploadTask;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.GifEncoder;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.VideoFrameExtractor;
import com.soltarix.mktv.view.DownloadProgressButton;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DramaMakeActivity extends BaseCompatActivity implements View.OnClickListener, DramaContract.PublishListener, DramaContract.PublishCallback, DramaPresenter.UploadCallback {
    private String tag = this.getClass().getSimpleName();
    private TopBarView topBar = null;
    private ProgressBar progressBar = null;
    private RecyclerView recycleView;
    private DramaPresenter<BaseView> uploadPresenter = null;
    /**
     * When non-null, every drama id lookup in this class reads it from here; otherwise the id
     * comes from dramaDetail.
     */
    private DramaItemBean dramaItem = null;
    /**
     * Created lazily by the first recording message (code 116); addRecordToLocal then adds or
     * replaces recorded options in its local list.
     */
    private DramaVideoRecordBean videoRecord = null;
    private DramaDetailBean dramaDetail = null;
    /**
     * Filled by onTokenReceived and passed to every uploadVideo call; it stays null until a token
     * arrives.
     */
    private String uploadSession = null;
    private DramaVideoAdapter adapter;
    /**
     * True only between onResume and onPause; onRecordFinished navigates at once only while this
     * holds, otherwise onResume does it later.
     */
    private boolean resumed = false;
    /**
     * Set by onRecordFinished; a non-empty value makes onResume open the end screen instead of
     * showing this one.
     */
    private String resultShortVideoId;

    /**
     * Recomputed on each publish click as the number of options whose status is 3, the status
     * updateOptionStatus gives a finished upload.
     */
    private int recordedCount=0;
    private DownloadProgressButton publishButton;

    /**
     * Values for the fromWhich extra: record and edit make exit ask for confirmation, record also
     * resets running statuses on resume and save, and user centre stops the code 139 message on
     * exit.
     */
    public static int FROM_RECORD = 1;
    public static int FROM_PUBLISH = 2;
    public static int FROM_EDIT = 3;
    public static int FROM_USER_CENTRE = 4;
    /**
     * Read with Bundle.getInt, so a missing extra gives 0, which matches none of the constants
     * above.
     */
    int fromWhich;

    /**
     * Posted with a 3 second delay after any upload or publish failure, and removed in onDestroy.
     * It re-enables the button, turns statuses 1 and 2 into 4 so the next publish picks those
     * options up again, and leaves record mode.
     */
    private Runnable publishErrorRunnable=new Runnable() {
        @Override
        public void run() {
            Log.e(tag,"publishErrorRunnable");
            showToast("网络异常，请检查网络后重新发布");
            publishButton.setCurrentText("发布视频");
            publishButton.setEnabled(true);
            resetRecordingStatus();
            adapter.setRecordMode(false);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Packs both beans plus the two ints. On load a non-null dramaItemBean wins: the detail is
     * fetched by its id and the serialized detail is ignored.
     */
    public static Intent createIntent(Context context, DramaItemBean dramaItemBean, DramaDetailBean dramaDetailBean, int fromWhere, int fromWhich) {
        Intent intent = new Intent(context, DramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dramaItemBean", dramaItemBean);
        bundle.putSerializable("dramaDetailItemBean", dramaDetailBean);
        bundle.putInt("dramaStatus", fromWhere);
        bundle.putInt("fromWhich",fromWhich);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Passes no item bean, so the given detail is shown directly; a null detail only shows a toast
     * and leaves the spinner running.
     */
    public static void start(Context context,  DramaDetailBean dramaDetailBean, int fromWhere,int fromWhich) {
        Intent intent = new Intent(context, DramaMakeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dramaDetailItemBean", dramaDetailBean);
        bundle.putInt("dramaStatus", fromWhere);
        bundle.putInt("fromWhich",fromWhich);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Stays -1 until onRecordFinished; a code of 0 sends the user to the user centre instead of
     * the end screen.
     */
    int resultCode=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_make);
        initAll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(adapter!=null){
            if(adapter.isRecordMode()||fromWhich==FROM_RECORD){
                resetRecordingStatus();
            }
        }
        if(dramaDetail!=null){
            saveDraft();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        App.removiewHandler(publishErrorRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A recording result that arrived while paused is handled here. A non-empty id goes to
        // the end screen, and code 0 without an id goes to the user centre. Either way the
        // activity finishes and returns here, leaving the draft that onRecordFinished cleared.
        if (resultShortVideoId != null && !resultShortVideoId.isEmpty()) {
            startActivity(ShortVideoEndActivity.createIntent(this, resultShortVideoId, dramaItem == null ? dramaDetail.getDramaID() : dramaItem.getDramaID(), LoginManager.getInstance().getUid(), adapter.getData().get(0).getCover(), 1, true, false));
            finish();
            return;
        } else if(resultCode==0){
            finishWithResult();
            return;
        }
        //check invalid recording option
        if(adapter!=null){
            if(fromWhich==FROM_RECORD){
                resetRecordingStatus();
            }
            saveDraft();
            // A running publish keeps the button disabled that onClick disabled.
            if(!publishing){
                updatePublishEnabled();
            }
            if(publishing){
                // The float cast avoids integer division. With 2 of 4 options published this gives
                // 0.5, shown as 50; with 4 of 4 it is 100, capped at 99, so the bar never reads
                // complete before the publish result.
                final float percent=(float)(dramaDetail.getPublishVideoCount())/dramaDetail.getOption().size();
                Log.e(tag,"onResume percent "+percent*100);
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        publishButton.setProgress(percent*100>=100?99:percent*100);
                        publishButton.setProgressText("发布中 ",percent*100>=100?99:percent*100);
                    }
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * The order matters: setupLoading uses views found by initViews, and loadFromIntent may call
     * onDetailLoaded at once, which needs the RecyclerView and the button.
     */
    private void initAll() {
        initViews();
        setupLoading();
        registerBus();
        loadFromIntent();
    }

    /**
     * Does the same work as loadFromIntent on the intent passed in, replacing the presenter, the
     * item and fromWhich.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            uploadPresenter = new DramaPresenter<>(this);
            dramaItem = (DramaItemBean) bundle.getSerializable("dramaItemBean");
            fromWhich = bundle.getInt("fromWhich");
            if (dramaItem != null) {
                uploadPresenter.loadDramaDetail(this, dramaItem.getDramaID());
            } else {
                DramaDetailBean dramaDetail = (DramaDetailBean) bundle.getSerializable("dramaDetailItemBean");
                if(dramaDetail!=null) {
                    onDetailLoaded(dramaDetail,false);
                }else{
                    ToastUtils.show("所有视频已发布");
                }
            }
        }
    }

    /**
     * Either asks the presenter to fetch the detail, which later arrives in onDetailLoaded, or
     * calls onDetailLoaded directly with the serialized bean.
     */
    private void loadFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uploadPresenter = new DramaPresenter<>(this);
            dramaItem = (DramaItemBean) bundle.getSerializable("dramaItemBean");
            fromWhich = bundle.getInt("fromWhich");
            if (dramaItem != null) {
                uploadPresenter.loadDramaDetail(this, dramaItem.getDramaID());
            } else {
                DramaDetailBean dramaDetail = (DramaDetailBean) bundle.getSerializable("dramaDetailItemBean");
                if(dramaDetail!=null) {
                    onDetailLoaded(dramaDetail,false);
                }else{
                    ToastUtils.show("所有视频已发布");
                }
            }
        }
    }

    /**
     * Change animations are turned off so the many notifyItemChanged calls made for upload
     * progress redraw in place. The button starts disabled, with a maximum of 100 to match the
     * percent*100 values used elsewhere.
     */
    private void initViews() {
        recycleView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        recycleView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recycleView.addItemDecoration(new SpaceItemDecoration(this, 32));
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        publishButton= (DownloadProgressButton) findViewById(R.id.btn_publish_video);
        publishButton.setState(0);
        publishButton.setCurrentText("发布视频");
        publishButton.setShowBorder(false);
        publishButton.setEnabled(false);
        publishButton.setMaxProgress(100);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The spinner shows and the publish button stays hidden until onDetailLoaded swaps them.
     */
    private void setupLoading() {
        setupTopBar();
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        showProgress();
        publishButton.setVisibility(View.GONE);

    }

    private void setupTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("开始录制");
        topBar.setLeftButtonIcon(R.drawable.common_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    /**
     * With nothing recorded, or when the source is neither edit nor record, the screen closes
     * without asking.
     */
    private void confirmExit(){
        //该页退出时，需要判断是否有部分视频已经录制
        if(hasAnyRecord()&&(fromWhich==FROM_EDIT||fromWhich==FROM_RECORD)){
            final ConfirmDialog dialog=new ConfirmDialog(this);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int index) {
                    // Index 1 is the confirm choice. It deletes local video and cover files and
                    // cancels their uploads, then clears the saved draft before finishing.
                    if(1==index){
                        Analytics.onEvent("mv_shoot_exit_recording");
                        dialog.dismiss();
                        deleteLocalFiles();
                        dramaDetail.clearSaveDramaVideoInfo();
                        finish();
                        if(fromWhich!=FROM_USER_CENTRE) {
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(139, ""));
                        }
                    }else if(0==index){
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(-1,"","确定放弃本次录制的视频吗?","取消","确定");
        }else{
            if(fromWhich!=FROM_USER_CENTRE) {
                EventBus.getDefault().post(new EventCodes.EventMessage<>(139, ""));
            }
            finish();
        }
    }

    /**
     * Called only from onDetailLoaded, so clicks reach onClick only after an adapter exists.
     */
    private void bindPublishButton(){
        publishButton.setOnClickListener(this);

    }

    @Override
    public void onShotsReady(List<DramaShotModel> shots) {
    }

    /**
     * Set true by a publish click. While true, the upload-complete message refreshes the progress,
     * retryUpload may publish, and onResume leaves the button disabled.
     */
    boolean publishing=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_publish_video:
                Analytics.onEvent("imv_shoot_upload");
                if(adapter==null){
                    ToastUtils.showError("数据为空，无法发布");
                }else{
                    if(!AppUtils.isNetworkAvailable()){
                        ToastUtils.showError("网络不可用");
                        break;
                    }
                    recordedCount=0;
                    for(DramaOption option:adapter.getData()){
                        if(!option.isHasRecord()){
                            ToastUtils.show("请先完成所有选项视频录制");
                            return;
                        }
                        if(3==option.getRecordStatus()){
                            recordedCount++;
                        }else if(4==option.getRecordStatus()){
                            option.setRecordStatus(1);
                        }
                    }
                    publishing=true;
                    adapter.setRecordMode(true);
                    adapter.notifyDataSetChanged();
                    final float percent=(float)(dramaDetail.getPublishVideoCount())/dramaDetail.getOption().size();
                    Log.e(tag,"percent "+percent*100);
                    publishButton.setProgress(percent*100>=100?99:percent*100);
                    publishButton.setProgressText("发布中 ",percent*100>=100?99:percent*100);
                    publishButton.setEnabled(false);
                    publishButton.setState(1);
                    if(findUnsentOption()!=null){
                        uploadOption(findUnsentOption());
                        break;
                    }else if(findPendingUpload()==null){
                        // The first option supplies the cover. Its GIF is encoded at half the
                        // option's size, for example 720 by 1280 becomes 360 by 640.
                        DramaOption option=adapter.getData().get(0);
                        if(option.getGifCover()==null){
                            Log.e(tag,"正在生成动态封面！！！");
                            List<Bitmap> frames=extractFrames(option.getLocalVideoUrl());
                            String saved=saveGifCover(frames, Integer.valueOf(option.getWidth())/2, Integer.valueOf(option.getHeight())/2);
                            uploadPresenter.uploadGifCover(this,new File(saved),null);
                        }else if(!adapter.getData().get(0).getGifCover().startsWith("http")) {
                            uploadPresenter.uploadGifCover(this,new File(adapter.getData().get(0).getGifCover()),null);
                        }else {
                            uploadPresenter.publishDrama(this, dramaItem == null ? dramaDetail.getDramaID() : dramaItem.getDramaID(), "1",
                                    adapter.getData().get(0).getCover(), adapter.getData().get(0).getGifCover(),adapter.getData(),this);
                        }
                    }
                    Analytics.onEvent("imv_shoot_publish");
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(final EventCodes.EventMessage<Object> msg) {
        // Code 116 delivers a newly recorded option: it replaces the list item, saves the draft,
        // records it locally and rechecks whether publishing is allowed.
        if (116 == msg.getCode()) {
            if(videoRecord==null){
                videoRecord=new DramaVideoRecordBean();
                videoRecord.setDramaID(dramaItem==null?dramaDetail.getDramaID():dramaItem.getDramaID());
                videoRecord.setVideoType("1");
                videoRecord.setLocalVideo(new ArrayList<DramaOption>());
            }
            DramaOption recordedOption= (DramaOption) msg.getData();

            int i=adapter.getData().indexOf(recordedOption);
            adapter.getData().set(i,recordedOption);
            adapter.notifyItemChanged(i);
            saveDraft();

            addRecordToLocal(recordedOption);
            updatePublishEnabled();
        }else if(117==msg.getCode()){
            String toast=msg.getData().toString();
        }else if(124==msg.getCode()){
            DramaOption option= (DramaOption) msg.getData();
            updateOptionStatus(option,2);
            adapter.notifyItemChanged(adapter.getData().indexOf(option));
        }else if(125==msg.getCode()){
            DramaOption option= (DramaOption) msg.getData();
            updateOptionStatus(option,3);
            if(publishing){
                final float percent=(float)(dramaDetail.getPublishVideoCount())/dramaDetail.getOption().size();
                publishButton.setState(1);
                publishButton.setProgress(percent*100>=100?99:percent*100);
                publishButton.setProgressText("发布中 ",percent*100>=100?99:percent*100);
            }
            adapter.notifyItemChanged(adapter.getData().indexOf(option));
            retryUpload(option.getChoiceId(),option);
        }else if(120==msg.getCode()){
            DramaOption option= (DramaOption) msg.getData();
            UploadVideoIntentService.cancelUpload(this,option.getChoiceId());
            int i=adapter.getData().indexOf(option);
            adapter.getData().set(i,option);
            adapter.notifyItemChanged(i);
            saveDraft();
            updatePublishEnabled();
        }else if(126==msg.getCode()){
            DramaOption option= (DramaOption) msg.getData();
            updateOptionStatus(option,4);
        }
    }

    /**
     * Copies fields from the message's option onto the instance held in the adapter list, so the
     * adapter sees the change whether or not the message carries that same object. Status 3 also
     * takes the remote video URL and cover; statuses other than 2, 3 and 4 change nothing.
     */
    public void updateOptionStatus(DramaOption option,int status){
        int i=adapter.getData().indexOf(option);
        DramaOption newOption=adapter.getData().get(i);
        switch (status){
            case 2:
                newOption.setUploadProgress(option.getUploadProgress());
                newOption.setRecordStatus(2);
                break;
            case 3:
                newOption.setRecordStatus(3);
                newOption.setHasRecord(true);
                newOption.setUploaded(true);
                newOption.setVideoURL(option.getVideoURL());
                newOption.setCover(option.getCover());
                break;
            case 4:
                newOption.setRecordStatus(4);
                newOption.setUploaded(false);
                break;
        }
    }

    /**
     * Does nothing before the first recording message creates videoRecord.
     */
    private void addRecordToLocal(DramaOption recordedOption){
        if(videoRecord!=null){
            List<DramaOption> localOptions=videoRecord.getLocalVideo();
            int index=localOptions.indexOf(recordedOption);
            if(-1==index){
                localOptions.add(recordedOption);
            }else{
                localOptions.set(index,recordedOption);
            }

        }
    }

    /**
     * 检查所有短视频是否录制完成
     */
    private boolean updatePublishEnabled(){
        boolean completed=true;
        for(DramaOption option:adapter.getData()){
            if(!option.isHasRecord()){
                completed=false;
                break;
            }
        }
        publishButton.setEnabled(completed);
        if(completed){
            Log.e(tag,"checkPublishEnable true");;
            publishButton.setBackgroundResource(R.color.drama_publish_progress);;

        }else{
            Log.e(tag,"checkPublishEnable false");
            publishButton.setBackgroundResource(R.color.C5);

        }
        return completed;
    }

    /**
     * Returns false before the adapter exists, so an exit during loading never asks for
     * confirmation.
     */
    private boolean hasAnyRecord(){
        if(adapter!=null){
            for(DramaOption dramaOption:adapter.getData()){
                if(dramaOption.isHasRecord()){
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * Continues the upload chain. While any option still lacks an uploaded video, the next unsent
     * one is started. Once none is pending and a publish is running, the cover is uploaded, and
     * onGifCoverReady then publishes; a cover already uploaded is published with at once.
     */
    public void retryUpload(String option,DramaOption dramaOption) {
        // If uploads are pending but none is unsent, every remaining one is already running, so
        // this waits for their completion.
        if(findPendingUpload()!=null) {
            if(findUnsentOption()!=null) {
                uploadOption(findUnsentOption());
            }
        }else {
            DramaOption cover = adapter.getData().get(0);
            if(publishing) {
                if (cover.getGifCover() == null) {
                    List<Bitmap> frames = extractFrames(cover.getLocalVideoUrl());
                    String saved = saveGifCover(frames, Integer.valueOf(cover.getWidth()) / 2, Integer.valueOf(cover.getHeight()) / 2);
                    uploadPresenter.uploadGifCover(this, new File(saved), null);
                } else if (!cover.getGifCover().startsWith("http")) {
                    uploadPresenter.uploadGifCover(this, new File(adapter.getData().get(0).getGifCover()), null);
                } else {
                    uploadPresenter.publishDrama(this, dramaItem == null ? dramaDetail.getDramaID() : dramaItem.getDramaID(), "1",
                            cover.getCover(), cover.getGifCover(), adapter.getData(), this);
                }
            }
        }
    }

    /**
     * Marks the option as uploading (status 2) before the request starts, so findUnsentOption
     * skips it on later calls.
     */
    private void uploadOption(final DramaOption option){
        option.setRecordStatus(2);
        adapter.notifyItemChanged(adapter.getData().indexOf(option));
        DramaPresenter.UploadRequest uploadRequest=uploadPresenter.new UploadRequest(option.getVideoURL(), new DramaPresenter.UploadListener() {
            @Override
            public void onProgress(String choiceId, long uploadedBytes, long totalBytes) {
                // The double division keeps the fraction: 512 of 2048 bytes gives 25.
                option.setUploadProgress((int)(100*((double)uploadedBytes/totalBytes)));
                int i=adapter.getData().indexOf(option);
                adapter.notifyItemChanged(i);
            }

            @Override
            public void onComplete(String choiceId, UploadTask.UploadError error) {
                // 1003 and 1001 mean the upload could not be done; anything else counts as uploaded
                if(1003==error.code||1001==error.code) {
                    // The failure path is delayed by 3 seconds; the option keeps status 2 until
                    // the runnable resets it to 4.
                    App.postDelay(publishErrorRunnable,3000);
                }else{
                    option.setRecordStatus(3);
                    adapter.notifyItemChanged(adapter.getData().indexOf(option));
                    retryUpload(choiceId,option);
                }
            }

            @Override
            public void onFailure() {
                App.postDelay(publishErrorRunnable,3000);
            }

        });
        // Passes uploadSession as it stands, which is null if no token has arrived yet.
        uploadPresenter.uploadVideo(this,this,uploadRequest,option.getChoiceId(),option.getVideoURL(),option.getCover(),uploadSession);
    }

    /**
     * Returns the first option whose video is neither marked uploaded nor a remote http URL,
     * meaning a local file still has to go up; null means every upload is done.
     */
    private DramaOption findPendingUpload(){
        DramaOption pending=null;
        for(DramaOption option:adapter.getData()){
            if(!option.isUploaded()&&!option.getVideoURL().startsWith("http")){
                pending=option;
                break;
            }
        }
        if(pending==null){
            Log.e(tag,"已完成所有上传");
        }
        return pending;
    }

    /**
     * Only statuses 1 and 4 with a local URL qualify, so uploads already running (2) or done (3)
     * are never started twice.
     */
    private DramaOption findUnsentOption(){
        DramaOption unsent=null;
        for( DramaOption option:adapter.getData()){
            if((option.getRecordStatus()==4||option.getRecordStatus()==1)&&!option.getVideoURL().startsWith("http")){
                unsent=option;
                break;
            }
        }
        if(unsent==null){
            Log.e(tag,"所有视频都在上传");
        }
        return unsent;
    }

    @Override
    public void onRecordFinished(String shortVideoId,int code) {
        dramaDetail.clearSaveDramaVideoInfo();
        // The id and code are kept so that onResume can do the same navigation later when this
        // arrives while the activity is not in front; here it only navigates and finishes if
        // resumed.
        resultShortVideoId = shortVideoId;
        resultCode=code;
        Analytics.onEvent("imv_shoot_end_return");
        if (resumed) {
            if(code==0){
                finishWithResult();
            }else {
                startActivity(ShortVideoEndActivity.createIntent(this, shortVideoId, dramaItem == null ? dramaDetail.getDramaID() : dramaItem.getDramaID(), LoginManager.getInstance().getUid(), adapter.getData().get(0).getCover(), 1, true, false));
            }
            // Code 119 is posted on both resumed branches, just before the activity finishes.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(119, ""));
            finish();
        }
    }

    @Override
    public void onTokenReceived(String token) {
        uploadSession = token;
    }

    @Override
    public void onDetailLoaded(DramaDetailBean dramaDetail,boolean fromDraft) {
        if (dramaDetail != null) {
            if(dramaDetail.getOption() == null || dramaDetail.getOption().size() <= 0){
                ToastUtils.show("剧本有误");
                DramaMakeActivity.this.finish();
                return;
            }
            dramaDetail.getOption().get(0).setInitVideo(true);
            adapter = new DramaVideoAdapter(dramaDetail.getOption(), getContext(), dramaDetail);
            adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    int i = 1;
                    switch (position) {
                        case 0:
                            i = 2;
                            break;
                    }
                    return i;
                }
            });
            recycleView.setAdapter(adapter);
            // The field is assigned only after the adapter is built; until then methods that read
            // dramaDetail would see the previous value.
            this.dramaDetail = dramaDetail;
            publishButton.setVisibility(View.VISIBLE);
            publishButton.setEnabled(updatePublishEnabled());
            hideProgress();
            bindPublishButton();
        }else {
            ToastUtils.show("剧本有误");
            DramaMakeActivity.this.finish();
        }
    }

    @Override
    public void onErrorCode(int errorCode, String msg) {
        if (errorCode == 30405) {
            mContext.startActivity(new Intent(mContext,SelectDramaActivity.class));
            finish();
        }
    }

    @Override
    public void onGifCoverReady(String url) {
        adapter.getData().get(0).setGifCover(url);
        uploadPresenter.publishDrama(this, dramaItem == null ? dramaDetail.getDramaID() : dramaItem.getDramaID(), "1",
                adapter.getData().get(0).getCover(), adapter.getData().get(0).getGifCover(),adapter.getData(),this);
    }

    @Override
    public void onPublishFailed() {
        App.postDelay(publishErrorRunnable,3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           confirmExit();
           return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For each option, deletes the local video and cover when their paths are non-empty, and
     * cancels any background upload for that choice.
     */
    private void deleteLocalFiles() {
        if (this.dramaDetail != null) {
            for (DramaOption dramaOption : dramaDetail.getOption()) {
                String localUrl = dramaOption.getLocalVideoUrl();
                String localCover= dramaOption.getLocalCover();
                if (!TextUtils.isEmpty(localUrl)) {
                    deleteLocalFile(localUrl);
                }
                if (!TextUtils.isEmpty(localCover)) {
                    deleteLocalFile(localCover);
                }
                UploadVideoIntentService.cancelUpload(this,dramaOption.getChoiceId());
            }
        }
    }

    /**
     * A failed delete is only logged; nothing is retried or reported to the user.
     */
    private void deleteLocalFile(String localPath){
        File file=new File(localPath);
        boolean result=file.delete();
        Logger.debug(tag,"delete "+localPath+result);
    }

    /**
     * Any non-empty video URL counts, local path or remote one, so one recorded option is enough
     * to keep a draft.
     */
    private boolean hasVideoUrl() {
        boolean hasVideo = false;
        if(dramaDetail!=null) {
            for (DramaOption dramaOption : dramaDetail.getOption()) {
                if (!TextUtils.isEmpty(dramaOption.getVideoURL())) {
                    hasVideo = true;
                    break;
                }
            }
        }
        return hasVideo;
    }

    /**
     * Turns queued (1) and uploading (2) options into 4, the status findUnsentOption treats as
     * needing a new upload.
     */
    private void resetRecordingStatus(){
        if(dramaDetail!=null){
            for(DramaOption dramaOption:dramaDetail.getOption()){
                if (2 == dramaOption.getRecordStatus()||1 == dramaOption.getRecordStatus()) {
                    dramaOption.setRecordStatus(4);
                }
            }
        }
    }

    /**
     * Needs dramaDetail to be non-null. It clears the draft when no option has a video and saves
     * it otherwise.
     */
    private void saveDraft(){
        if(!hasVideoUrl()){
            dramaDetail.clearSaveDramaVideoInfo();
        }else{
            dramaDetail.doSaveDramaVideoInfo();
        }
    }

    /**
     * Posts codes 46 and 119, opens the current user's centre, and sets RESULT_OK before
     * finishing.
     */
    private void finishWithResult(){
        Analytics.onEvent("mv_shoot_end_return");
        EventBus.getDefault().post(new EventCodes.EventMessage<>(46, ""));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(119, ""));
        getContext().startActivity(UserCenterActivity.createIntent(getContext(), LoginManager.getInstance().getUid(), 0));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Always writes to the same file under external storage, overwriting the last cover. The path
     * is returned even when encoding or writing threw, since the exception is only printed.
     */
    private String saveGifCover(List<Bitmap> frames,int desWidth,int desHeight) {
        FileOutputStream outSteam = null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "test.gif");
        try {
            outSteam = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "test.gif");
            byte[] data= GifEncoder.encode(frames, desWidth,desHeight);
            outSteam.write(data);
            outSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Takes 4 frames at 0, 2, 4 and 6 seconds; the time is in microseconds, so step i is 2,000,000
     * times i. Frames that come back null are skipped, so a short video can yield fewer than 4.
     * Each frame is halved, so 720 by 1280 becomes 360 by 640.
     */
    private List<Bitmap> extractFrames(String videoFile){
        List<Bitmap> frames=new ArrayList<>();
        int cells=4;
        for (int i=0;i<cells;i++) {
            Bitmap bitmap = VideoFrameExtractor.getFrameAtTime(this,2*1000000L*i, videoFile);
            if(bitmap!=null) {
                frames.add(Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2,false));
                Log.e(tag,"generateThumnails "+bitmap.getConfig().name());
            }
        }
        return frames;
    }
    }
