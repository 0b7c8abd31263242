/*
 * Adds exchange-code fetching for unused tickets to the paged ticket loading it inherits.
 * requestExtendCode sends a ticket id to the exchange function and reports either the code or an
 * error message to the UnUsedView.
 */
package com.soltarix.mktv.backpack.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.http.ApiCallback;
import com.soltarix.mktv.api.http.ApiRequest;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.backpack.presenter.contract.UnUsedView;
import com.soltarix.mktv.backpack.model.bean.ExchangeCode;
import com.soltarix.mktv.backpack.model.inter.IUnUsedModel;

public class UnUsedModelImpl extends BaseUserModel<UnUsedView> implements IUnUsedModel {
    public UnUsedModelImpl(UnUsedView presenter) {
        super(presenter);
    }

    @Override
    public void requestExtendCode(String ticketId) {
        new ApiRequest.RequestBuilder()
                .url("https://api.leancloud.cn/1.1/functions/v2_m_backpack_exchangeTicket")
                .param("ticketId", ticketId)
                .build()
                .execute(new ApiCallback<ResultData<ExchangeCode>>() {
                    @Override
                    public void onSuccess(ResultData<ExchangeCode> data, String msg, int statuCode) {
                        // A result code of 0 means success. Any other code passes the server's own
                        // message to the view.
                        if (data.getResult().getCode() == 0) {
                            String code = data.getResult().getData().getCode();
                            // If the code is null or empty, neither callback fires, so the view
                            // gets no answer for that request.
                            if (!TextUtils.isEmpty(code)) {
                                mPresenter.onExchangeCodeLoaded(code);
                            }
                        } else {
                            mPresenter.onExchangeCodeFailed(data.getResult().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statuCode, String msg) {
                        // Transport failures report a fixed message saying the exchange code could
                        // not be fetched, not the msg from the callback.
                        mPresenter.onExchangeCodeFailed("获取兑换码失败");
                    }
                });
    }
}
