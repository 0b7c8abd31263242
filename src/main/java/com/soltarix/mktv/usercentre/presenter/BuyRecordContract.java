package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;
import com.soltarix.mktv.usercentre.model.IncomeRecord;

import java.util.ArrayList;

/**
 * Paged records: 0 charge, 1 exchange, 2 income. A failed page is shown as an empty page.
 */
public class BuyRecordContract {

    public interface IView {
        void showChargeRecords(ArrayList<ChargeRecord> records);

        void showExchangeRecords(ArrayList<ExchangeRecord> records);

        void showIncomeRecords(ArrayList<IncomeRecord> records);
    }
}
