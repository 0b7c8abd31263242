/*
 * Loads one page of backpack tickets from the ticket-list endpoint and reports the outcome to the
 * presenter. request converts a page number into a skip offset using limit. For example, page 2
 * with the default limit 5 sends skip=10 and limit=5. A non-empty list goes to onTicketsLoaded. An
 * empty list goes to onLoadMoreFailed. A null response, a nonzero code, a null list or a transport
 * failure all go to onRequestFailed.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.mvp.BaseModel;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;

import java.util.List;

public class BaseUserModel<T extends IBaseBackpackPresenter> extends BaseModel<T> implements IBaseUserModel {
    /**
     * Page size, which is also the multiplier for skip. Changing it between pages moves the
     * offsets: page 1 skips 5 rows at limit 5 but 10 rows at limit 10.
     */
    int limit = 5;
    public BaseUserModel(T presenter) {
        super(presenter);
    }

    @Override
    public void request(int status, int page) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.backpackTicketList)
                .addParam("status", status)
                .addParam("skip", String.valueOf(page*limit))
                .addParam("limit", String.valueOf(limit))
                .build().getWithQuery(new JsonCallback<ResultData<ListData<Ticket>>>() {
            @Override
            public void onSuccess(ResultData<ListData<Ticket>> response, String tag, int id) {
                List<Ticket> tickets = null;
                // The list is assigned inside the condition, so it is read only after the response
                // is non-null and its code is 0.
                if (response != null && response.getCode() == 0 &&
                        (tickets = response.getData().getList()) != null) {
                    //加载出来的数据为空时调用，消息为无加载更多
                    if (tickets.size() == 0) {
                        mPresenter.onLoadMoreFailed();
                    } else {
                        mPresenter.onTicketsLoaded(tickets);
                    }
                } else {
                    mPresenter.onRequestFailed();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mPresenter.onRequestFailed();
            }
        });
    }

    @Override
    public void setLimit(int limit) {
        // Affects only requests made after this call. A request already sent keeps the offset it
        // was built with.
        this.limit = limit;
    }
}
