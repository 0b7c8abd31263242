/*
 * Presenter that fetches charge data for the recharge views and hands the results to the callback
 * reached through the inherited value field. loadGivenConfig requests the commodity setup, stores
 * its gift config, reports the config and then the products, and prefetches the gift images.
 * loadHelmets requests the coin-exchange list and sets each entry's level from its position.
 * Non-zero result codes and request failures are reported through onError.
 */
package com.soltarix.mktv.recharge.mvp;

import android.net.Uri;
import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

public class ChargePresenter extends Holder<ChargeContract.ChargeCallback> {

	public ChargePresenter(ChargeContract.ChargeCallback callback) {
		super(callback);
	}

	public void loadGivenConfig() {
		new ApiClient.RequestBuilder()
				.setUrl(ApiUrls.initCommodity)
				.build()
				.getWithQuery(new JsonCallback<ResultData<ProductModel>>() {
					@Override
					public void onSuccess(ResultData<ProductModel> response, String msg, int errorCode) {
						if (response.getCode() == 0) {
							if (value != null) {
								// The config is stored before the callbacks run because
								// DiamondChargeView.onProducts reads it back from
								// ProductConfigStore to choose the tip text.
								ProductConfigStore.saveProductConfig(response.getData().getGivenConfig());
								value.onGivenConfig(response.getData().getGivenConfig());
								value.onProducts(response.getData().getList());

								// This runs after the callbacks, so image caching does not hold
								// them back.
								prefetchBanners(response.getData().getGivenConfig());
							}
						} else {
							if (value != null) {
								value.onError(response.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						if (value != null) {
							value.onError(msg);
						}
					}
				});
	}

	// Warms the disk cache with the gift banner and window images off the main thread
	private void prefetchBanners(final ProductModel.GivenConfigBean givenConfig) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				prefetchImage(givenConfig.getCommonGivenBanner());
				prefetchImage(givenConfig.getFirstGivenBanner());
				prefetchImage(givenConfig.getCommonGivenWindow());
				prefetchImage(givenConfig.getFirstGivenWindow());
			}
		}).start();
	}

	private void prefetchImage(String imgUri) {
		// Null or empty URIs are skipped. isInDiskCacheSync blocks on disk, which is why this runs
		// on the thread that prefetchBanners starts.
		if (!TextUtils.isEmpty(imgUri)) {
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			boolean inCache = imagePipeline.isInDiskCacheSync(Uri.parse(imgUri));
			if (!inCache) {
				imagePipeline.prefetchToDiskCache(ImageRequest.fromUri(imgUri), null);
			}
		}
	}

	public void loadHelmets() {
		new ApiClient.RequestBuilder()
				.setUrl(ApiUrls.initCoinExchange)
				.build()
				.getWithQuery(new JsonCallback<ResultData<ListData<UserHelmet>>>() {
					@Override
					public void onSuccess(ResultData<ListData<UserHelmet>> response, String msg, int errorCode) {
						if (response.getCode() == 0) {
							if (value != null) {
								List<UserHelmet> helmets = response.getData().getList();
								for (int i = 0; i < helmets.size(); i++) {
									// The level is the list index. For example, four helmets get
									// levels 0, 1, 2 and 3, and ExchangeItemAdapter maps only the
									// first three to icons.
									helmets.get(i).setLevel(i);
								}
								value.onHelmets(helmets);
							}
						} else {
							value.onError(response.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						if (value != null) {
							value.onError(msg);
						}
					}
				});
	}
}
