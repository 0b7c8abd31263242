/*
 * Exchange page of the charge dialog: it shows a grid of exchangeable helmets, the coin balance
 * and the cost of the selected item. Construction inflates the layout, builds the adapter, asks
 * ChargePresenter for helmets and refreshes the account. onHelmets feeds the list to the adapter,
 * and the adapter's auto-selection updates the cost text. Tapping the charge button compares the
 * balance with the selected cost. It then opens either a shortage prompt that can switch the host
 * pager to page 0, or a confirmation that runs HelmetExchanger and refreshes the balance on
 * success.
 */
package com.soltarix.mktv.recharge.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.recharge.exchange.ExchangeItemAdapter;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.adapter.UserHelmetAdapter;
import com.soltarix.mktv.usercentre.integral.HelmetExchanger;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.List;

public class CoinChargeView extends LinearLayout implements View.OnClickListener, ChargeContract.ChargeCallback {

	private ChargeDialog host;
	private TextView coinNumsView;
	private TextView exchangeValueView;
	private RelativeLayout chargeButton;
	private RecyclerView listView;

	/**
	 * This field is never assigned, so the adapter is created with null data and fills only when
	 * onHelmets arrives.
	 */
	private List<UserHelmet> helmets;
	private ExchangeItemAdapter exchangeAdapter;
	private RecyclerViewBuilder gridHelper;
	private ChargePresenter presenter;

	public CoinChargeView(Context context, ChargeDialog host) {
		super(context);
		this.host = host;
		initViews();
	}

	public CoinChargeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CoinChargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		this.setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.charge_coin_view, this);
		coinNumsView = ViewUtils.findView(this, R.id.coin_nums);
		exchangeValueView = ViewUtils.findView(this, R.id.charge_exchange_value);
		chargeButton = ViewUtils.findView(this, R.id.btn_charge_coin);
		listView = ViewUtils.findView(this, R.id.listview);

		chargeButton.setOnClickListener(this);
		initRecycler();
		// The adapter exists before the request starts, so onHelmets has a target when the result
		// comes back.
		presenter = new ChargePresenter(this);
		presenter.loadHelmets();
		observeBalance();
	}

	private void initRecycler() {
		// Orientation is read once here, and the item layout picked for it stays until the view is
		// rebuilt.
		boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (portrait) {
			exchangeAdapter = new ExchangeItemAdapter(helmets, R.layout.usercenter_exchange_item_dialog);
		} else {
			exchangeAdapter = new ExchangeItemAdapter(helmets, R.layout.usercenter_exchange_item_dialog_land);
		}
		exchangeAdapter.setOnSelectListener(new UserHelmetAdapter.HelmetClickListener() {
			@Override
			public void onClick(View view, final UserHelmet helmet) {
				// Runs on each auto-selection from setData and on each tap, which keeps the cost
				// text in step with getSelected().
				exchangeValueView.setText(String.valueOf(helmet.getFromItemCount()));
			}
		});
		// The grid is wired to the RecyclerView, with three columns, only on the first call.
		if (gridHelper == null) {
			gridHelper = new RecyclerViewBuilder.Builder()
					.setLayoutType(RecyclerViewBuilder.LayoutType.Grid)
					.setSpanCount(3)
					.build()
					.setRecyclerView(listView)
					.setAdapter(exchangeAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_charge_coin: {
				this.onChargeClicked();
				break;
			}
		}
	}

	private void onChargeClicked() {
		// 当前余额
		long balance = (long) AccountHelper.getItem1();
		UserHelmet helmet = this.exchangeAdapter.getSelected();
		if (helmet != null) {
			// An equal balance passes: a balance of 80 against a cost of 80 opens the exchange
			// prompt, while 79 shows the shortage prompt. With no selection, nothing happens.
			if (balance < helmet.getFromItemCount()) {
				this.showInsufficientDialog();
			} else {
				this.showExchangeDialog(helmet);
			}
		}
	}

	@Override
	public void onGivenConfig(ProductModel.GivenConfigBean config) {

	}

	@Override
	public void onProducts(List<ChargeProduct> products) {

	}

	@Override
	public void onHelmets(List<UserHelmet> helmets) {
		if (this.exchangeAdapter != null) {
			this.exchangeAdapter.setData(helmets);
		}
	}

	@Override
	public void onError(String message) {

	}

	public void observeBalance() {
		// The balance text updates only when the account refresh reports success.
		AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					refreshBalance();
				}
			}
		});
	}

	public void refreshBalance() {
		if (this.coinNumsView != null) {
			// Shows AccountHelper.getItem2(), truncated to long before formatting.
			this.coinNumsView.setText(NumberFormatUtil.formatTrimmedCount((long) AccountHelper.getItem2()));
		}
	}

	public void showInsufficientDialog() {
		final InfoTipsDialog dialog = new InfoTipsDialog(this.getContext());
		dialog.showTips(0, null, "钻石余额不足", "", "");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setIntListener(new BaseDialog.OnIntResultListener() {
			@Override
			public void onResult(int value) {
				// Result 0 only closes the prompt; result 1 also switches the host pager to its
				// first page.
				if (value == 0) {
					dialog.dismiss();
				} else if (1 == value) {
					dialog.dismiss();

					if (host.getPager() != null) {
						host.getPager().setCurrentItem(0);
					}
				}
			}
		});
	}

	public void showExchangeDialog(final UserHelmet helmet) {
		final InfoTipsDialog dialog = new InfoTipsDialog(this.getContext());
		dialog.showTips(0, "", String.format("", helmet.getFromItemCount()), "", "");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setIntListener(new BaseDialog.OnIntResultListener() {
			@Override
			public void onResult(int value) {
				if (value == 0) {
					dialog.dismiss();
				} else if (1 == value) {
					dialog.dismiss();
					// A new HelmetExchanger is made for each confirmation, and only a successful
					// exchange updates this view, through refreshBalance.
					new HelmetExchanger(getContext()).exchange(helmet, new HelmetExchanger.ExchangeCallback() {
						@Override
						public void onExchangeStart() {

						}

						@Override
						public void onExchangeSuccess() {
							// 刷新余额
							refreshBalance();
						}

						@Override
						public void onExchangeFailed() {

						}
					});
				}
			}
		});
	}

	public void release() {

	}
}
