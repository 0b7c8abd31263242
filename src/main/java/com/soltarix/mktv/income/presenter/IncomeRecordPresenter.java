/*
 * Loads pages of income and withdrawal history from an IncRecordModel and passes each page object
 * to the view unchanged. The two loaders are independent and share only the model and the held
 * view. Each one skips the view when value is null.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.income.model.CashRecord;
import com.soltarix.mktv.income.model.IncRecordModel;
import com.soltarix.mktv.income.model.IncomeRecord;

/**
 * 提现列表 -- 控制器
 */

public class IncomeRecordPresenter extends Holder<IncomeRecordContract.IncomeRecordView> {

    private IncomeRecordContract.IncomeRecordDataSource model;

    public IncomeRecordPresenter(IncomeRecordContract.IncomeRecordView view) {
        super(view);
        this.model = new IncRecordModel();
    }

    /**
     * page is forwarded as it is, and the presenter stores no current page, so the caller must
     * track which page to ask for next.
     */
    public void loadIncomeRecords(int page) {

        model.httpGetIncomeRecords(page, new DataCallback<IncomeRecord>() {
            @Override
            public void onSuccess(IncomeRecord incomeRecord) {

                if (value != null) {
                    value.showIncomeRecords(incomeRecord);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }

    /**
     * Same flow as loadIncomeRecords, but the CashRecord page goes to showCashRecords; a failure
     * in either loader reaches the same showError.
     */
    public void loadCashRecords(int page) {

        model.httpGetCashRecords(page, new DataCallback<CashRecord>() {
            @Override
            public void onSuccess(CashRecord cashRecord) {

                if (value != null) {
                    value.showCashRecords(cashRecord);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (value != null) {
                    value.showError(errorCode,errorMsg);
                }
            }
        });
    }
}
