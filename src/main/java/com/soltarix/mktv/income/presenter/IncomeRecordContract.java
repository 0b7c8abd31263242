/*
 * Contract for the paged income and withdrawal history lists. Each data-source request takes a
 * page number and returns one page, which the view gets through its matching show method; failures
 * go to showError.
 */
package com.soltarix.mktv.income.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.income.model.CashRecord;
import com.soltarix.mktv.income.model.IncomeRecord;

/**
 * 提现列表 -- 契约接口
 */

public interface IncomeRecordContract {


    interface IncomeRecordView {

        void showIncomeRecords(IncomeRecord incomeRecord);

        void showCashRecords(CashRecord cashRecord);


        void showError(int code, String message);
    }

    interface IncomeRecordDataSource {

        void httpGetIncomeRecords(int page, DataCallback<IncomeRecord> dataCallback);

        void httpGetCashRecords(int page, DataCallback<CashRecord> dataCallback);

    }

}
