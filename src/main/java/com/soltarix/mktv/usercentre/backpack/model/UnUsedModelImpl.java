/*
 * Extends BaseUserModel's paged ticket list with one more call: it POSTs a ticketId to the
 * exchange-ticket endpoint and passes the resulting code or an error text to the IUnusedPresenter.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.usercentre.backpack.model.bean.ExchangeCode;
import com.soltarix.mktv.usercentre.backpack.model.inter.IUnUsedModel;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IUnusedPresenter;

public class UnUsedModelImpl extends BaseUserModel<IUnusedPresenter> implements IUnUsedModel {

    public UnUsedModelImpl(IUnusedPresenter presenter) {
        super(presenter);
    }
    @Override
    public void requestExtendCode(int ticketId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.backpackExchangeTicket)
                .addParam("ticketId", ticketId)
                .build().post(new JsonCallback<ResultData<ExchangeCode>>() {
            @Override
            public void onSuccess(ResultData<ExchangeCode> response, String tag, int id) {
                // A code of 0 means success. Any other code passes the server's own message to
                // showExchangeError.
                if (response.getCode() == 0) {
                    String code = response.getData().getCode();
                    // A null or empty code on a successful response ends here without firing
                    // either presenter callback, so the view receives no answer at all.
                    if (!TextUtils.isEmpty(code)) {
                        mPresenter.showExchangeCode(code);
                    }
                } else {
                    mPresenter.showExchangeError(response.getMessage());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // On a transport failure the error code and text are discarded, and a fixed
                // message is sent in their place.
                mPresenter.showExchangeError("获取兑换码失败");
            }
        });
    }
}
