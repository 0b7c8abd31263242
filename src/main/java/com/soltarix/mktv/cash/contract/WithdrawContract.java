/*
 * Declares the callback interfaces that the cash screens implement so their presenters can push
 * results back to them. These cover history pages, the account, progress and the withdrawal
 * result.
 */
package com.soltarix.mktv.cash.contract;

import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawAccount;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.cash.model.WithdrawResult;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;

import java.util.List;

public interface WithdrawContract {

    interface CashMainView extends ActionMarker {
        /**
         * more tells the view whether further history pages exist.
         */
        void onHistoryLoaded(List<WithdrawHistory.WithdrawBean> data, boolean more);

        void onAccountLoaded(CashAccountDetail account);

        void onLoadError(int resultCode, String errMsg);
    }

    interface CashBaseView extends DataMarker {
        void showLoading();

        /**
         * Reports whether the load succeeded, along with a total and a count.
         */
        void updateState(boolean success, int total, int count);
    }

    /**
     * WithdrawDialog implements this. onAccountSaved and onAccountUpdated let it chain into the
     * withdraw call, and the other two methods end a submission.
     */
    interface WithdrawView extends ActionMarker {
        void onAccountSaved(WithdrawAccount account);

        void onAccountUpdated(WithdrawAccount account);

        void onWithdrawResult(WithdrawResult result);

        void onWithdrawError(int resultCode, String errMsg);
    }
}
