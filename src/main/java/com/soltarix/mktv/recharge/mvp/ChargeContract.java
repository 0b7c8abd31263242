/*
 * Callback contract through which ChargePresenter delivers the gift config, the charge product
 * list, the exchangeable helmets or an error message to a view.
 */
package com.soltarix.mktv.recharge.mvp;

import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;

import java.util.List;

public class ChargeContract {

	public interface ChargeCallback {
		void onGivenConfig(ProductModel.GivenConfigBean config);
		void onProducts(List<ChargeProduct> products);
		void onHelmets(List<UserHelmet> helmets);
		void onError(String message);
	}
}
