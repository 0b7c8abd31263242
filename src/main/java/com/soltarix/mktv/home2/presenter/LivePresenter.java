/*
 * Presenter for the live tab. It loads banners, the categorised live list and single video status
 * through the model in liveModel, and shows them on a LiveContract.LiveView. When the banner
 * request fails, it starts the live-list load itself. On banner success the list is not loaded
 * here, so the caller starts loadLiveList. Video-status checks show a LoadingDialog that both
 * callbacks dismiss.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.home2.contract.LiveContract;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.home2.model.LiveModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class LivePresenter extends Holder<LiveContract.LiveView> implements LiveContract.LiveListener {


    /**
     * Typed as LiveContract.LivePresenter but created as a LiveModel. This object performs the
     * requests.
     */
    private LiveContract.LivePresenter liveModel;

    public LivePresenter(LiveContract.LiveView value) {
        super(value);
        liveModel = new LiveModel();
    }

    /**
     * 获取直播轮播
     */
    @Override
    public void loadBanners() {
        liveModel.httpLiveBannerInfo(new ListCallback<Carousel>() {
            @Override
            public void onSuccess(List<Carousel> result) {
                if (value != null) {
                    value.showBanners(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.showStatusMessage(null, code, msg);
                    // The live list does not wait on the banners: it is loaded without them.
                    loadLiveList();
                }
            }
        });
    }

    /**
     * 获取直播列表信息
     *
     */
    @Override
    public void loadLiveList() {
        liveModel.httpLiveListInfo(new ListCallback<LiveCategoryMultiEntry>() {
            @Override
            public void onSuccess(List<LiveCategoryMultiEntry> result) {
                if (value != null) {
                    value.showLiveList(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    // The "getLiveListInfo" tag lets the view recognise a list failure, unlike the
                    // untagged banner and status failures.
                    value.showStatusMessage("getLiveListInfo", code, msg);
                }
            }
        });
    }

    /**
     * 查询视频状态
     * @param feedModel
     */
    @Override
    public void loadVideoStatus(final FeedModel feedModel) {
        // value is used before any null check, so a view must be attached when this is called. The
        // dialog is dismissed on both success and failure.
        LoadingDialog.showDialog(value.getContext());
        liveModel.httpGetVideoStatus(feedModel, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                LoadingDialog.dismissDialog();
                if (value != null) {
                    // Unboxes the status and passes it with the queried FeedModel, so the view can
                    // act on that specific item.
                    value.showVideoStatus(result.intValue(), feedModel);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismissDialog();
                if (value != null) {
                    value.showStatusMessage(null,code, msg);
                }
            }
        });
    }

}
