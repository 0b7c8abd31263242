/*
 * Turns a record type and a page number into at most one request and, for types 0 to 2, answers
 * the view with one list. Charge records arrive as ChargeRecord directly. Income entries arrive in
 * the income package's own IncomeRecord shape and are converted one by one through toIncomeRecord
 * into this package's IncomeRecord. Type 1 answers at once without a request.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.Time;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;
import com.soltarix.mktv.usercentre.model.IncomeRecord;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;

/**
 * Loads one page (1-based, 20 a page) of the records that BuyRecordActivity lists.
 */
public class BuyRecordPresenter extends Holder<BuyRecordContract.IView> {

    /**
     * Serves both as the limit sent for charges and as the step between skip offsets.
     */
    private static final int PAGE_SIZE = 20;

    public BuyRecordPresenter(BuyRecordContract.IView view) {
        super(view);
    }

    /**
     * Types other than 0, 1 and 2 fall to default and send nothing to the view, so a view waiting
     * for a list gets no answer.
     */
    public void loadRecords(int operationType, int page) {
        switch (operationType) {
            case 0:
                loadChargeRecords(page);
                break;
            case 1:
                // The API names no list of coin exchanges, so there is nothing to page through.
                if (value != null) {
                    value.showExchangeRecords(new ArrayList<ExchangeRecord>());
                }
                break;
            case 2:
                loadIncomeRecords(page);
                break;
            default:
                break;
        }
    }

    private void loadChargeRecords(int page) {
        // skip comes from the 1-based page: page 1 gives skip 0, and page 3 gives (3 - 1) * 20 =
        // 40.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.billRechargeBill)
                .addParam("skip", (page - 1) * PAGE_SIZE)
                .addParam("limit", PAGE_SIZE)
                .build()
                .getWithQuery(new JsonCallback<ResultData<ListData<ChargeRecord>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<ChargeRecord>> body, String rawData, int code) {
                        // A missing view stops the callback before any toast.
                        if (value == null) {
                            return;
                        }
                        ArrayList<ChargeRecord> records = new ArrayList<>();
                        // Code 0 with no data or no list gives an empty page without a toast. Any
                        // other code shows the server message as a toast and also gives an empty
                        // page.
                        if (body.getCode() == 0) {
                            if (body.getData() != null && body.getData().getList() != null) {
                                records.addAll(body.getData().getList());
                            }
                        } else {
                            ToastUtils.showMessage(body.getMessage());
                        }
                        value.showChargeRecords(records);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            ToastUtils.showMessage(msg);
                            value.showChargeRecords(new ArrayList<ChargeRecord>());
                        }
                    }
                });
    }

    /**
     * The profit log gives a title, a time and the peaches earned for each entry; each becomes an
     * IncomeRecord whose video carries that title and time.
     */
    private void loadIncomeRecords(int page) {
        // skip steps by PAGE_SIZE as it does for charges, so page 2 starts at entry 20.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.withdrawProfitLog)
                .addParam("skip", (page - 1) * PAGE_SIZE)
                .build()
                .getWithQuery(new JsonCallback<ResultData<com.soltarix.mktv.income.model.IncomeRecord>>() {
                    @Override
                    public void onSuccess(ResultData<com.soltarix.mktv.income.model.IncomeRecord> body, String rawData, int code) {
                        if (value == null) {
                            return;
                        }
                        ArrayList<IncomeRecord> records = new ArrayList<>();
                        if (body.getCode() == 0) {
                            if (body.getData() != null && body.getData().getList() != null) {
                                // Entries are converted in order, so the page keeps the server's
                                // order.
                                for (com.soltarix.mktv.income.model.IncomeRecord.ListBean bean : body.getData().getList()) {
                                    records.add(toIncomeRecord(bean));
                                }
                            }
                        } else {
                            ToastUtils.showMessage(body.getMessage());
                        }
                        value.showIncomeRecords(records);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (value != null) {
                            ToastUtils.showMessage(msg);
                            value.showIncomeRecords(new ArrayList<IncomeRecord>());
                        }
                    }
                });
    }

    /**
     * Builds the record that the income list shows from one profit-log entry. A new Video takes
     * the entry's title and a Time whose iso text is the entry's create_time as sent. The record
     * then takes the same title again and the peach count as its amount.
     */
    private static IncomeRecord toIncomeRecord(com.soltarix.mktv.income.model.IncomeRecord.ListBean bean) {
        Video video = new Video();
        video.setTitle(bean.getTitle());
        Time time = new Time();
        time.setIso(bean.getCreate_time());
        video.setStartLivingTime(time);
        IncomeRecord record = new IncomeRecord();
        record.setVideo(video);
        record.setVideoTitle(bean.getTitle());
        // If the count has a fraction, the cast drops it, so 12.9 becomes 12.
        record.setAmount((int) bean.getPeach_count());
        return record;
    }

    public void release() {
        clear();
    }
}
