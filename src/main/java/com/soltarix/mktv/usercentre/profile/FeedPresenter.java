/*
 * Fetches a page of feed items from the shortVideoMyLikeList endpoint for a given user and passes
 * them to a held FeedListener. The GET request carries the offset and the user id. A code 0 answer
 * hands the list over, while other codes and transport failures go to onFeedsError.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class FeedPresenter extends Holder<FeedCallbacks.FeedListener> {

    public FeedPresenter(FeedCallbacks.FeedListener value) {
        super(value);
    }

    /**
     * The caller supplies the raw offset in skip; no limit is sent, so the page size is whatever
     * the server returns.
     */
    public void loadFeeds(int skip, int uid) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoMyLikeList)
                .addParam("skip", skip)
                .addParam("uid", uid)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<FeedModel>> body, String code, int requestCode) {

                        // A null body produces no callback at all, so the listener hears nothing
                        // in that case.
                        if(value != null && body != null) {
                            if (body.getCode() == 0) {
                                List<FeedModel> feeds = body.getData().getList();
                                value.onFeedsLoaded(feeds);

                            } else {
                                value.onFeedsError(body.getCode(), body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {

                        if(value != null){
                            value.onFeedsError(code, errorMsg);
                        }
                    }
                });
    }

}
