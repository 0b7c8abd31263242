package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ExchangeItem;

import java.util.ArrayList;

/**
 * 充值钻石 (operation type 0) and 兑换大圣币 (operation type 1).
 */
public class BuyDiamondContract {

    public interface IView {
        /**
         * resId 0 or less and null texts keep what is shown.
         */
        void showTopInfo(int resId, String money, String title, String tips);

        void showChargeProducts(ArrayList<ChargeProduct> products);

        void showExchangeItems(ArrayList<ExchangeItem> items);
    }
}
