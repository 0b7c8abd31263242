/*
 * Declares the listener through which bill loading reports charge records, a consumption bill, or
 * an error message.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;

import java.util.ArrayList;

public interface BillCallbacks {

    interface BillListener {
        void onRecordsLoaded(ArrayList<ChargeRecord> records);
        void onBillLoaded(ConsumeBill bill);
        void onBillError(String msg);
    }

}
