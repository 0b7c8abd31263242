/*
 * Fetches one drama's details by id with a GET and passes them to the callback given at
 * construction. Only a code-0 answer with data reaches onDetailLoaded; everything else shows a
 * toast.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.view.custom.ToastUtils;

/**
 * Loads the drama that the recording screen films, by its id. A failure only shows its message.
 */
public class DramaVideoPresenter {
    /**
     * Never cleared, so an answer arriving after the screen closes still reaches it.
     */
    private final DramaRecordContract.DramaRecordCallback callback;

    public DramaVideoPresenter(DramaRecordContract.DramaRecordCallback callback) {
        this.callback = callback;
    }

    public void loadDrama(String dramaId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.shortVideoDramaDetail)
                .addParam("drama_id", dramaId).build()
                .getWithQuery(new JsonCallback<ResultData<DramaDetailBean>>() {
                    @Override
                    public void onSuccess(ResultData<DramaDetailBean> result, String raw, int code) {
                        // A code-0 answer with no data falls to the toast branch and shows the
                        // server's message.
                        if (result != null && result.getCode() == 0 && result.getData() != null) {
                            callback.onDetailLoaded(result.getData());
                        } else {
                            // With no parsed result, the raw body is shown.
                            ToastUtils.showMessage(result == null ? raw : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage(msg);
                    }
                });
    }
}
