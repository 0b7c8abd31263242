/*
 * Presenter for one category's feed list. It calls ICategoryModel and forwards results to a
 * FeedContract.FeedView held by the Holder base as value. loadLiveList stamps each returned feed
 * with its category before handing the list to the view. loadVideoStatus shows a blocking
 * LoadingDialog for the whole request and removes it on both outcomes. Every callback checks value
 * for null before touching the view.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.home.model.CategoryModel;
import com.soltarix.mktv.home.model.ICategoryModel;
import com.soltarix.mktv.home2.contract.FeedContract;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * describe：分类下的专区Presenter
 */
public class CategoryFeedPresenter extends Holder<FeedContract.FeedView> {

    /**
     * Created with the presenter and kept for its lifetime. Each call on it is a separate request.
     */
    private ICategoryModel model = new CategoryModel();

    public CategoryFeedPresenter(FeedContract.FeedView value) {
        super(value);
    }


    /**
     * 获取直播列表
     *
     * @param page 当前页码
     */
    public void loadLiveList(final String categoryType, int page, int pageSize) {
        // Writes categoryType into every FeedModel before showFeeds, so each item records which
        // category list it came from. The result list is iterated without a null check.
        model.getLiveList(categoryType, page, pageSize, new ListCallback<FeedModel>() {
            @Override
            public void onSuccess(List<FeedModel> result) {
                if (value != null) {
                    for (FeedModel feedModel : result) {
                        feedModel.setCategoryType(categoryType);
                    }
                    value.showFeeds(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.onFeedError(code, msg);
                }
            }
        });
    }

    /**
     * 查询视频状态
     *
     * @param feedModel
     */
    public void loadVideoStatus(final FeedModel feedModel) {
        // value.getContext() is called before any null check, so the view must be attached when
        // this method starts. The dialog is dismissed in both callbacks, so it never outlives the
        // request.
        LoadingDialog.showDialog(value.getContext());
        model.getVideoStatus(feedModel, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                LoadingDialog.dismissDialog();
                if (value != null) {
                    // Unboxes the status Integer. The view receives it together with the same
                    // FeedModel that was queried, so it can update that item.
                    value.onFeedItemUpdated(result.intValue(), feedModel);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismissDialog();
                if (value != null) {
                    value.onFeedError(code, msg);
                }
            }
        });
    }
}
