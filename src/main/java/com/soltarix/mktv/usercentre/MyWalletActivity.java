/*
 * Builds a wallet screen with two pages, diamonds and points, in a ViewPager, a tab strip bound to
 * that pager and a pull-to-refresh layout around both. The intent extras pick the starting page
 * and whether the points page shows its join option. A pull is allowed only when the visible
 * page's scrolling view is at its top, and it starts that page's own loading. The refresh stays
 * open until the public finishRefresh is called, which nothing in this class does. The back key
 * finishes with RESULT_OK, and the event bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.adapter.UserCenterPagerAdapter;
import com.soltarix.mktv.usercentre.integral.CoinFragment;
import com.soltarix.mktv.usercentre.integral.DiamondFragment;
import com.soltarix.mktv.util.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseCompatActivity {
	
	/**
	 * Holds the activity itself, so anonymous listeners can use it where this refers to the
	 * listener.
	 */
	private Context walletContext;

	/**
	 * Both fragments are created in setupViewPager, and the pull handler and the page listener
	 * read them, so they stay null until then.
	 */
	public DiamondFragment diamondFragment;

	public CoinFragment scoreFragment;

	private ViewPager viewPager;

	private MagicIndicator magicIndicator;

	private CommonNavigatorAdapter navigatorAdapter;

	/**
	 * Order must match the fragment order in setupViewPager: index 0 is diamonds, index 1 is
	 * points; the navigator takes its tab count from this length.
	 */
	private String[] tabTitles = {"钻石", "大圣积分"};

	private UserCenterPagerAdapter pagerAdapter;

	private PtrClassicFrameLayout refreshLayout;

	/**
	 * Starting page taken from the "pageIndex" extra; getInt returns 0 when the key is absent.
	 */
	private int pageIndex = 0;
	
	/**
	 * Passed to the points fragment so it knows whether to show its join option.
	 */
	private boolean containGuess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		walletContext = this;

		pageIndex = getIntent().getExtras().getInt("pageIndex");
		containGuess = getIntent().getExtras().getBoolean("containGuess", false);

		// The layout must be set before initViews, because every setup step finds its views by id.
		setContentView(R.layout.mywallet_activity);

		initViews();

		registerBus();
	}
	
	/**
	 * Sets up the top bar with a title and an action that opens the bill record screen.
	 */
	private void initTopBar() {

		TopBarView topBar = this.getTopBar();
		topBar.setMode(3);
		topBar.setTitle("我的钱包");
		topBar.hideDivider();

		topBar.setActionTitle("账单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(BillRecordActivity.createIntent(walletContext));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here and returns true, so the base class never also handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitWithResult();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The result is set before finish so that a caller that started this screen for a result
	 * receives RESULT_OK. The parent's name is logged only when the activity is embedded in a
	 * parent.
	 */
	private void exitWithResult() {
		if(this.getParent() != null){
			LogUtils.logInfo("aaaaaa", "parent: " + this.getParent().getLocalClassName());
		}
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * setupViewPager must run before setupIndicator, because the indicator binds to viewPager and
	 * reads its current item.
	 */
	private void initViews() {
		initTopBar();

		setupViewPager();

		setupIndicator();

		setupRefresh();
	}

	private void setupRefresh() {
		refreshLayout = findViewById(R.id.ptr_layout);
		refreshLayout.setPtrHandler(ptrHandler);

		TVRefreshHeader header = new TVRefreshHeader(walletContext);
		RelativeLayout rl = header.findViewById(R.id.header_rl_layout);
		rl.setBackgroundColor(getResources().getColor(R.color.G4));
		refreshLayout.setHeaderView(header);
		// Registering the header as a UI handler lets it receive pull and refresh state changes as
		// well as being shown.
		refreshLayout.addPtrUIHandler(header);
	}

	/**
	 * Created during field initialisation, before onCreate; it reads viewPager and the fragments
	 * only when a pull happens, after setup.
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			boolean canRefresh = false;

			// Each page checks its own scrolling view: the diamond page its root view, the points
			// page its RecyclerView, so a pull starts only when that view cannot scroll further
			// up.
			switch(viewPager.getCurrentItem()) {
			case 0: // 钻石
				canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, diamondFragment.getRootView(), header);
				break;
			case 1: // 大圣积分
				canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, scoreFragment.getRecyclerView(), header);
				break;
			default:
				canRefresh = true;
			}

			return canRefresh;
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			loadCurrentPage();
		}
	};

	public void finishRefresh() {
		refreshLayout.refreshComplete();
	}

	/**
	 * Out-of-range indexes are ignored; with two pages, index 2 or -1 leaves the page unchanged.
	 */
	public void setCurrentPage(int index) {
		if (index >= 0 && index < viewPager.getAdapter().getCount()) {
			viewPager.setCurrentItem(index);
		}
	}

	private void setupViewPager() {
		viewPager = findViewById(R.id.view_pager);

		ArrayList<BaseFragment> fragmentList = new ArrayList<>();
		diamondFragment = new DiamondFragment();
		scoreFragment = new CoinFragment();
		// Set before the fragment is handed to the adapter.
		scoreFragment.setShowJoinNow(containGuess);
		fragmentList.add(diamondFragment);
		fragmentList.add(scoreFragment);
		pagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// The listener is added before this call.
		viewPager.setCurrentItem(pageIndex);
		// A limit of 2 is at least page count minus one, so both fragments stay alive while
		// switching.
		viewPager.setOffscreenPageLimit(2);
	}

	/**
	 * Refreshes the balance shown on the page that just became selected.
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				diamondFragment.refreshBalanceText();
			} else if (1 == position) {
				scoreFragment.refreshCoinBalance();
			}
		}


		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private void setupIndicator() {
		magicIndicator = ViewUtils.findView(MyWalletActivity.this, R.id.mywallet_indicator);
		magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
		CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setScrollPivotX(0.65f);
		// Adjust mode spreads the tabs evenly across the strip's width.
		commonNavigator.setAdjustMode(true);

		navigatorAdapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitles == null ? 0 : tabTitles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
				simplePagerTitleView.setText(tabTitles[index]);
				simplePagerTitleView.setTextSize(15);
				simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
				simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the pager is changed here; the ViewPagerHelper binding moves the
						// tab highlight afterwards.
						viewPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				// The underline is 2 dp high and 16 dp wide, with 1 dp rounded corners.
				indicator.setLineHeight(UIUtil.dip2px(context, 2));
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setRoundRadius(UIUtil.dip2px(context, 1));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(context.getResources().getColor(R.color.Y1));
				return indicator;
			}
		};

		commonNavigator.setAdapter(navigatorAdapter);

		magicIndicator.setNavigator(commonNavigator);
		// The binding forwards only later page events to the indicator.
		ViewPagerHelper.bind(magicIndicator, viewPager);
		// Highlights the tab for the page chosen from pageIndex, which was set before the binding
		// existed.
		magicIndicator.onPageSelected(viewPager.getCurrentItem());
	}

	@Subscribe
	public void onEventMainThread(IndexedValues.IndexedValue<Object> event) {
		if (12 == event.getIndex()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBus in onCreate.
		unregisterBus();
	}

	/**
	 * Starts loading only for the visible page; any other index does nothing.
	 */
	private void loadCurrentPage() {
		switch (viewPager.getCurrentItem()) {
		case 0:
			diamondFragment.startLoading();
			break;
		case 1:
			scoreFragment.startLoading();
			break;
		default:
			break;
		}
	}
}
