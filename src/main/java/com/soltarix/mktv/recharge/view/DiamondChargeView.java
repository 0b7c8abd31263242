/*
 * Diamond purchase page of the charge dialog. On creation it wires the product grid and asks
 * ChargePresenter for the commodity setup. The results arrive first as onGivenConfig, which lays
 * out the gift icons and tips for the current orientation, and then as onProducts, which fills the
 * grid and shows the tip for the preselected product. Picking a product refreshes the tip, the
 * pay-way row opens a popup that sets payWay, and the charge button pays for the selected product
 * through OrderManager. A successful payment marks the session as recharged, refreshes the
 * balance, reloads the config so the gift layout is worked out again, and posts EventBus events.
 */
package com.soltarix.mktv.recharge.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.HighlightHtml;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ChargeRewardDialog;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.pay.OrderManager;
import com.soltarix.mktv.pay.PayOrder;
import com.soltarix.mktv.pay.PaymentManager;
import com.soltarix.mktv.recharge.PayWaySelectPopup;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.adapter.ChargeProductAdapter;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiamondChargeView extends LinearLayout implements View.OnClickListener, ChargeContract.ChargeCallback {

	private int diamondCount = 0;
	/**
	 * Holds the last pay way chosen in PayWaySelectPopup; it is passed back to the popup and to
	 * OrderManager.pay.
	 */
	private String payWay = "";

	private TextView diamondNumsView;
	private TextView chargeButton;
	private TextView payWayText;
	private ImageView payWayArrow;
	private RecyclerView listView;
	private TextView tipsView;
	private TextView tipsLandView;
	private ImageView chargeIcon;
	private ImageView chargeIconUp;
	private LinearLayout payWayLayout;

	private List<ChargeProduct> products;
	private ChargeProductAdapter productAdapter;
	private RecyclerViewBuilder gridHelper;
	private ChargePresenter presenter;

	public DiamondChargeView(Context context) {
		super(context);
		initViews();
	}

	public DiamondChargeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DiamondChargeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.charge_diamond_view, this);
		diamondNumsView = ViewUtils.findView(this, R.id.diamond_nums);
		chargeButton = ViewUtils.findView(this, R.id.btn_charge_diamond);
		listView = ViewUtils.findView(this, R.id.listview);
		payWayLayout = ViewUtils.findView(this, R.id.charge_way);
		payWayArrow = ViewUtils.findView(this, R.id.pay_way_arrow);
		payWayText = ViewUtils.findView(this, R.id.pay_way_text);
		tipsView = ViewUtils.findView(this, R.id.charge_tips);
		tipsLandView = ViewUtils.findView(this, R.id.charge_tips_land);
		chargeIcon = ViewUtils.findView(this, R.id.icon_charge);
		chargeIconUp = ViewUtils.findView(this, R.id.icon_charge_up);

		payWayLayout.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		chargeIcon.setOnClickListener(this);
		chargeIconUp.setOnClickListener(this);
		initAdapter();
		presenter = new ChargePresenter(this);
		// Only the gift config and products are requested here. The balance text is filled by
		// observeBalance, which this class calls only after a successful payment.
		presenter.loadGivenConfig();
	}

	private void initAdapter() {
		// The item layout follows the orientation at the time the adapter is built.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			productAdapter = new ChargeProductAdapter(products, R.layout.usercentre_buydiamond_item_dialog);
		} else {
			productAdapter = new ChargeProductAdapter(products, R.layout.usercentre_buydiamond_item_dialog_land);
		}
		// The grid is built and attached to listView, with three columns, only once.
		if (gridHelper == null) {
			gridHelper = new RecyclerViewBuilder.Builder()
					.setLayoutType(RecyclerViewBuilder.LayoutType.Grid)
					.setSpanCount(3)
					.build()
					.setRecyclerView(listView)
					.setAdapter(productAdapter);
		}
		productAdapter.setListener(new ChargeProductAdapter.ChargeProductClickListener() {
			@Override
			public void onClick(ChargeProduct product) {
				// The config is the copy that ChargePresenter stored before calling onProducts;
				// without it, or without a logged-in user, the tip stays as it was.
				ProductModel.GivenConfigBean config = ProductConfigStore.loadProductConfig();
				MKUser user = LoginManager.getUser();
				if (null == config || null == user) {
					return;
				}
				// The first-recharge text wins while the config offers a first gift and the user
				// has never recharged. Otherwise the common text shows if a common gift is on, and
				// with neither the tip is left unchanged.
				if (config.getFirstGiven() == 1 && user.getRecharged() == 0) {
					tipsView.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
					tipsLandView.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
				} else if (config.getCommonGiven() == 1) {
					tipsView.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
					tipsLandView.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon_charge:
			case R.id.icon_charge_up:
				ChargeRewardDialog rewardDialog = new ChargeRewardDialog(this.getContext());
				rewardDialog.show();
				break;
			case R.id.charge_way: {
				// The popup gets the current pay way; the arrow icon is swapped while the popup
				// shows and restored in onDismiss.
				final PayWaySelectPopup popup = new PayWaySelectPopup(this.getContext(), payWay);
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						payWayArrow.setImageResource(R.drawable.icon_pay_way_more);
					}
				});
				popup.setListener(new PayWaySelectPopup.PayWayListener() {
					@Override
					public void onPayWaySelected(String way) {
						payWay = way;
						if ("alipay".equals(payWay)) {
							payWayText.setText("");
						} else if ("wechat".equals(payWay)) {
							payWayText.setText("");
						}
					}
				});
				popup.showAsDropDown(payWayLayout);
				payWayArrow.setImageResource(R.drawable.icon_pay_way_more_2);
				break;
			}
			case R.id.btn_charge_diamond: {
				// The charge starts only when ZodiacUtils.isRapidClick() returns false.
				if (!ZodiacUtils.isRapidClick()) {
					this.charge();
				}
				break;
			}
		}
	}

	@Override
	public void onProducts(List<ChargeProduct> products) {
		if (this.productAdapter != null) {
			this.productAdapter.setData(products);
			// Applies the same tip rules as the product click listener to whatever the adapter
			// selects after setData; with no selection, the tips stay untouched.
			ChargeProduct product = productAdapter.getSelectedProduct();
			if (product != null) {
				ProductModel.GivenConfigBean config = ProductConfigStore.loadProductConfig();
				MKUser user = LoginManager.getUser();
				if (null == config || null == user) {
					return;
				}
				if (config.getFirstGiven() == 1 && user.getRecharged() == 0) {
					tipsView.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
					tipsLandView.setText(HighlightHtml.fromHighlightMarkup(product.getFirstGivenText()));
				} else if (config.getCommonGiven() == 1) {
					tipsView.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
					tipsLandView.setText(HighlightHtml.fromHighlightMarkup(product.getCommonGivenText()));
				}
			}
		}
	}

	@Override
	public void onGivenConfig(ProductModel.GivenConfigBean config) {
		if (config != null) {
			MKUser user = LoginManager.getUser();
			// Portrait shows tipsView and chargeIconUp, and landscape shows tipsLandView and
			// chargeIcon; both branches override the VISIBLE set just above.
			if (config.getFirstGiven() == 1 && user != null && user.getRecharged() == 0) {
				chargeIcon.setVisibility(View.VISIBLE);
				if (getContext().getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
					tipsView.setVisibility(View.VISIBLE);
					chargeIcon.setVisibility(View.GONE);
					chargeIconUp.setVisibility(View.VISIBLE);

					tipsLandView.setVisibility(View.GONE);
				} else {
					tipsView.setVisibility(View.GONE);
					tipsLandView.setVisibility(View.VISIBLE);
					chargeIcon.setVisibility(View.VISIBLE);
					chargeIconUp.setVisibility(View.GONE);
				}
				// With either gift offered the list gets no top margin; with none it gets 5dp.
				setListMargin(true);
				chargeIcon.setImageResource(R.drawable.charge_first_gift);
				chargeIconUp.setImageResource(R.drawable.charge_first_gift);
			} else if (config.getCommonGiven() == 1) {
				chargeIcon.setVisibility(View.VISIBLE);
				if (getContext().getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT){
					tipsView.setVisibility(View.VISIBLE);
					tipsLandView.setVisibility(View.GONE);
					chargeIcon.setVisibility(View.GONE);
					chargeIconUp.setVisibility(View.VISIBLE);
				} else {
					tipsView.setVisibility(View.GONE);
					tipsLandView.setVisibility(View.VISIBLE);
					chargeIcon.setVisibility(View.VISIBLE);
					chargeIconUp.setVisibility(View.GONE);
				}
				setListMargin(true);
				chargeIcon.setImageResource(R.drawable.charge_gift);
				chargeIconUp.setImageResource(R.drawable.charge_gift);
			} else {
				setListMargin(false);
				tipsView.setVisibility(View.GONE);
				tipsLandView.setVisibility(View.GONE);
				chargeIcon.setVisibility(View.GONE);
				chargeIconUp.setVisibility(View.GONE);
			}
		}
	}

	public void setListMargin(boolean noMargin){
		// The cast resolves to LinearLayout.LayoutParams, so listView's parent must be a
		// LinearLayout or this throws ClassCastException.
		LayoutParams layoutParams = (LayoutParams)listView.getLayoutParams();
		if(noMargin){
			layoutParams.topMargin = 0;
		}else{
			layoutParams.topMargin = AppUtils.dpToPx(5.0F);
		}
		listView.setLayoutParams(layoutParams);
	}

	@Override
	public void onError(String message) {

	}

	public void observeBalance() {
		AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					// Events 12 and 27 are posted only after a successful account refresh.
					refreshBalance();
					postRefreshEvents();
				}
			}
		});
	}

	public void refreshBalance() {
		if (diamondNumsView != null) {
			String num = NumberFormatUtil.formatTrimmedCount(AccountHelper.getItem1());
			diamondNumsView.setText(num);
		}
	}

	@Override
	public void onHelmets(List<UserHelmet> helmets) {

	}

	private void charge() {
		final ChargeProduct product = this.productAdapter.getSelectedProduct();
		if (product != null) {
			// Nothing is charged without a selected product; diamondCount keeps the diamond amount
			// of the product being paid for.
			diamondCount = product.getItems().getDiamond();
			this.pay(product);
		}
	}

	private void pay(final ChargeProduct product) {
		if (product == null) return;
		OrderManager.pay(product, payWay, new PaymentManager.PayCallback() {
			@Override
			public void onStarted(PayOrder order) {

			}

			@Override
			public void onSuccess(PayOrder order) {
				// The session is marked as recharged before onPaySuccess reloads the config;
				// onGivenConfig and the tip rules take the first-recharge branch only while
				// getRecharged() is 0.
				LoginManager.setRecharged( 1);
				onPaySuccess();
				EventBus.getDefault().post(new IndexedValues.IndexedValue<>(50, ""));
				// Reports the order number, pay way, price parsed as a Float, diamond amount and
				// product name to ChargeTracker.
				com.analytics.charge.ChargeTracker.onCharge(order.outTradeNo, payWay, "", Float.valueOf(product.getPrice()), product.getItems().getDiamond(), product.getCommodityName(), 1, -1);
			}

			@Override
			public void onFailed(PayOrder order, String error) {
				// A failure shows its error text as a toast; start and cancel do nothing here.
				ToastUtils.showMessage(error);
			}

			@Override
			public void onCancel(PayOrder order) {

			}
		});
	}

	private void onPaySuccess() {
		// The balance refresh also posts the refresh events. Reloading the config repeats
		// onGivenConfig and onProducts, so the icons, tips and grid reflect the new recharge
		// state.
		this.observeBalance();
		this.presenter.loadGivenConfig();
	}

	private void postRefreshEvents() {
		EventBus.getDefault().post(new IndexedValues.IndexedValue<>(12, ""));
		EventBus.getDefault().post(new IndexedValues.IndexedValue<>(27, ""));
	}

	public void reloadPresenter() {
		if (this.presenter != null) {
			// Delegates to the presenter's inherited clear(); nothing else is reset.
			this.presenter.clear();
		}
	}
}
