/*
 * Adds exchange-code fetching for used tickets to the paged ticket loading it inherits.
 * requestExtendCode sends a ticket id to the exchange function and reports either the code or an
 * error message to the UsedView.
 */
package com.soltarix.mktv.backpack.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.http.ApiCallback;
import com.soltarix.mktv.api.http.ApiRequest;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.backpack.presenter.contract.UsedView;
import com.soltarix.mktv.backpack.model.bean.ExchangeCode;
import com.soltarix.mktv.backpack.model.inter.IUsedModel;

public class UsedModelImpl extends BaseUserModel<UsedView> implements IUsedModel {
    public UsedModelImpl(UsedView presenter) {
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
                        // Result code 0 means success. For any other code, the server message is
                        // cast to String and passed to the view.
                        if (data.getResult().getCode() == 0) {
                            String code = data.getResult().getData().getCode();
                            // If the code is null or empty, neither callback fires and the view is
                            // left waiting with no answer.
                            if (!TextUtils.isEmpty(code)) {
                                mPresenter.onExchangeCodeLoaded(code);
                            }
                        } else {
                            mPresenter.onExchangeCodeFailed((String) data.getResult().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statuCode, String msg) {
                        // Network or HTTP failures use a fixed message saying the exchange code
                        // could not be fetched, not the msg from the callback.
                        mPresenter.onExchangeCodeFailed("获取兑换码失败");
                    }
                });
    }
}
