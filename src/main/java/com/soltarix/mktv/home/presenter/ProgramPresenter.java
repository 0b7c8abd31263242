/*
 * Loads one page of program previews with a GET that carries limit and skip as query parameters,
 * and hands the list to the callback held in value. Paging is offset-based: with limit 20 and skip
 * 40 the request asks for items 41 to 60. A reply with code 0 delivers the list, and any other
 * reply or a transport failure reports onError. A missing callback or a null reply ends quietly.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home.model.ProgramBean;

import java.util.List;

public class ProgramPresenter extends Holder<ProgramContract.ProgramCallback> {

    public ProgramPresenter(ProgramContract.ProgramCallback value) {
        super(value);
    }


    /**
     * 分页查询预告列表
     */
    public void loadPrograms(int limit, int skip) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.trailer)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ResultListData<ProgramBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<ProgramBean>> rst, String msg, int code) {
                        // With no callback or a null reply nothing is reported, not even onError.
                        if (value == null || rst == null) {
                            return;
                        }
                        if (rst.getCode() == 0) {
                            // The list is passed on as returned, so an empty page reaches onLoaded
                            // as well.
                            List<ProgramBean> list = rst.getData().getList();
                            ProgramPresenter.this.value.onLoaded(list);

                        } else {
                            // Passes the transport code and message given to onSuccess, not the
                            // code from the reply body, unlike FollowPresenter.
                            ProgramPresenter.this.value.onError(code, msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (ProgramPresenter.this.value != null) {
                            // Transport failures are forwarded unchanged whenever a callback is
                            // held.
                            ProgramPresenter.this.value.onError(code, msg);
                        }
                    }
                });
    }


}
