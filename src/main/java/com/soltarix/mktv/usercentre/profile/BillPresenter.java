/*
 * Fetches a user's paged recharge records and their consumption bill from the server, and hands
 * the results to the listener held by the presenter. Each request is built with
 * ApiClient.RequestBuilder and sent with getWithQuery. The JSON callback inspects the result code:
 * code 0 goes to the matching success method, while any other code, or a transport failure, goes
 * to onBillError. Every callback checks the held listener for null before calling it.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;

import java.util.ArrayList;

public class BillPresenter extends Holder<BillCallbacks.BillListener> {

    public BillPresenter(BillCallbacks.BillListener value) {
        super(value);
    }

    // pages start at 1, 20 records per page
    public void loadChargeRecords(int page){
        // The page number becomes an offset: page 1 gives skip 0 and page 3 gives skip 40, each
        // with limit 20, while a page below 1 would give a negative skip.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.billRechargeBill)
                .addParam("skip", (page - 1) * 20)
                .addParam("limit", 20)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<ChargeRecord>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<ChargeRecord>> body, String code, int requestCode) {
                        if(body.getCode() == 0) {
                            if (value != null) {
                                // Copying into a new ArrayList matches the listener's ArrayList
                                // parameter, and the listener gets its own list, separate from the
                                // one in the response.
                                value.onRecordsLoaded(new ArrayList<>(body.getData().getList()));
                            }
                        }else {
                            if (value != null) {
                                // A non-zero code reports the server's message, while a transport
                                // failure below reports the client's error text; both reach the
                                // same onBillError.
                                value.onBillError(body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (value != null) {
                            value.onBillError(errorMsg);
                        }
                    }
                });
    }

    public void loadConsumeBill(){
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.billConsumeBill)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ConsumeBill>>() {
                    @Override
                    public void onSuccess(ResultData<ConsumeBill> body, String code, int requestCode) {

                        if(body.getCode() == 0) {
                            if (value != null) {
                                value.onBillLoaded(body.getData());
                            }
                        }else{
                            if (value != null) {
                                value.onBillError(body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (value != null) {
                            value.onBillError(errorMsg);
                        }
                    }
                });
    }
}
