/*
 * Loads one page of backpack tickets of a given type from a cloud function and reports the result
 * to the held view. request turns the page number into an offset, sends the call, and maps the
 * answer to exactly one callback: onTicketsLoaded for a non-empty list, onEmpty for an empty one,
 * and onLoadFailed when the result or list is missing or the call fails. setLimit changes the page
 * size for later requests. Subclasses fix the view type and add their own calls.
 */
package com.soltarix.mktv.backpack.model;

import com.soltarix.mktv.api.http.ApiCallback;
import com.soltarix.mktv.api.http.ApiRequest;
import com.soltarix.mktv.backpack.presenter.contract.UserListView;
import com.soltarix.mktv.backpack.model.bean.Result;
import com.soltarix.mktv.backpack.model.bean.Ticket;
import com.soltarix.mktv.backpack.model.bean.TicketResult;
import com.soltarix.mktv.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.common.base.BasePresenter;

import java.util.List;

public class BaseUserModel<T extends UserListView> extends BasePresenter<T> implements IBaseUserModel {
    /**
     * Page size, 5 by default. Pages are zero-based: skip is limit times page, so page 0 skips 0
     * and page 2 skips 10. Changing the limit between pages shifts every later offset.
     */
    int limit = 5;

    public BaseUserModel(T presenter) {
        super(presenter);
    }

    @Override
    public void request(String type, int page) {
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder();
        requestBuilder.url("https://api.leancloud.cn/1.1/functions/v2_m_backpack_tickets")
                .param("type", type)
                .param("skip", String.valueOf(limit * page))
                .param("limit", String.valueOf(limit))
                .build().execute(new ApiCallback<Result<TicketResult>>() {
            @Override
            public void onSuccess(Result<TicketResult> data, String msg, int statuCode) {
                TicketResult time = data.getResult();
                if (time != null) {
                    List<Ticket> list = time.getDatas();
                    // An empty list and a missing list are handled differently: an empty list
                    // means there are no tickets (onEmpty), while a null list counts as a failed
                    // load.
                    if (list != null){
                        if(list.size()==0){
                            ((UserListView) mPresenter).onEmpty();
                        } else {
                            ((UserListView) mPresenter).onTicketsLoaded(list);
                        }
                    }else {
                        ((UserListView) mPresenter).onLoadFailed();
                    }
                } else {
                    ((UserListView) mPresenter).onLoadFailed();
                }
            }
            @Override
            public void onFailure(int statuCode, String msg) {
                ((UserListView) mPresenter).onLoadFailed();
            }
        });
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
