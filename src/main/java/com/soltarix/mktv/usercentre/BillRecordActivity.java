/*
 * Shows the bill screen as two swipeable pages, charge records and consumption bills, under a tab
 * strip. initViewPager sets up the pager and its fragment list first; initIndicator then builds
 * the tab titles from tabTitles and binds the indicator to that pager, so both stay in step
 * whether the user swipes or taps a title.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.adapter.WalletPagerAdapter;
import com.soltarix.mktv.usercentre.integral.bill.ChargeRecordFragment;
import com.soltarix.mktv.usercentre.integral.bill.ConsumeBillFragment;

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

public class BillRecordActivity extends BaseCompatActivity {
	/**
	 * Titles are matched to pages by index, so this order must follow the fragment list in
	 * initViewPager: 0 charge, 1 consumption.
	 */
	private String[] tabTitles = { "充值", "消费" };


	private ViewPager viewPager;
	private MagicIndicator magicIndicator;
	private CommonNavigatorAdapter navigatorAdapter;
	private WalletPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_record_activity);

		initViews();
	}

	private void initViews() {
		initTopBar();
		// The pager must exist before initIndicator, which binds to it and whose title clicks
		// switch its page.
		initViewPager();
		initIndicator();
	}

	private void initTopBar() {
		TopBarView topBarView = getTopBar();
		topBarView.setMode(3);
		topBarView.setTitle("账单");
		topBarView.hideDivider();
	}

	private void initViewPager() {
		viewPager = findViewById(R.id.view_pager);
		ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
		list.add(new ChargeRecordFragment());
		list.add(new ConsumeBillFragment());
		pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
		// recreate either.
		viewPager.setOffscreenPageLimit(2);
	}

	private void initIndicator() {
		magicIndicator = ViewUtils.findView(this, R.id.mywallet_indicator);
		magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
		CommonNavigator commonNavigator = new CommonNavigator(getContext());

		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdjustMode(true);

		navigatorAdapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitles == null ? 0 : tabTitles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
				commonPagerTitleView.setText(tabTitles[index]);
				commonPagerTitleView.setTextSize(15);
				commonPagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
				commonPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
				commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// index is both the tab position and the pager page, which holds because
						// titles and fragments share the same order.
						viewPager.setCurrentItem(index);
					}
				});

				return commonPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
				// The underline is 2dp tall and 16dp wide with 1dp rounded ends, coloured Y1 like
				// the selected title; the two interpolators shape how its start and end move
				// between tabs.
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
		// Binding forwards the pager's scroll and page selection events to the indicator.
		ViewPagerHelper.bind(magicIndicator, viewPager);
	}

	/**
	 * A plain explicit intent with no extras; the screen reads no arguments.
	 */
	public static Intent createIntent(final Context context) {
		return new Intent(context, BillRecordActivity.class);
	}

}
