/*
 * Full-screen, dialog-style mall with three swipeable tab pages, whose titles and fragment classes
 * are kept in parallel arrays, a MagicIndicator tab strip bound to the pager, and a close button.
 * start chooses either a shared-element transition or a spring animation and records the choice in
 * the static ActivityTransitionState.needTransition. close reads that flag to decide whether to
 * play the spring exit animation. The "from_click" extra selects the tab shown first.
 */
package com.soltarix.mktv.home2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseAnimationActivity;
import com.soltarix.mktv.common.transition.ActivityTransition;
import com.soltarix.mktv.common.transition.ActivityTransitionState;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.home2.fragment.CoinExchangeFragment;
import com.soltarix.mktv.home2.fragment.GiftBagFragment;
import com.soltarix.mktv.home2.fragment.MallFragment;
import com.soltarix.mktv.util.DensityUtils;
import com.soltarix.mktv.view.ViewPagerParent;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class MallDialogActivity extends BaseAnimationActivity implements View.OnClickListener {

	/**
	 * Titles and fragment classes are paired by index: the indicator counts titles and the pager
	 * counts fragments, so both arrays must stay the same length.
	 */
	private static final String[] TAB_TITLES = new String[] { "购买钻石", "兑换金币", "兑换礼包" };
	private static final Class<?>[] TAB_FRAGMENTS = new Class<?>[] { MallFragment.class, CoinExchangeFragment.class, GiftBagFragment.class };
	private MagicIndicator indicator;
	private ViewPagerParent viewPager;

	private List<String> tabTitleList = Arrays.asList(TAB_TITLES);

	/**
	 * fromClick is a zero-based tab index. A null shareElement gives a plain start with the spring
	 * enter animation.
	 */
	public static void start(Activity activity, View shareElement, int fromClick) {
		Intent intent = new Intent(activity, MallDialogActivity.class);
		intent.putExtra("from_click", fromClick);
		if (shareElement != null) {
			// Static shared state; close reads it later to pick its exit animation.
			ActivityTransitionState.needTransition = true;
			ActivityTransition.start(activity, intent, shareElement);
		} else {
			ActivityTransitionState.needTransition = false;
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor and setNavigationBarColor need API 21, hence the checks. The flags lay
		// content out under the status and navigation bars and hide the navigation bar in sticky
		// immersive mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(Color.TRANSPARENT);

		setContentView(R.layout.dialog_mall);
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPagerParent) ViewUtils.findView(this, R.id.view_pager);
		initIndicator();
		FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(this) {
			@Override
			public Class<?>[] getPageClasses() {
				return TAB_FRAGMENTS;
			}
		};
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setPagingEnabled(true);
		viewPager.setEnableIntercept(true);
		// A limit of length - 1, here 2, keeps all three pages alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(TAB_FRAGMENTS.length - 1);
		// Binding needs the navigator that initIndicator has already set up, which is why
		// initIndicator runs first.
		ViewPagerHelper.bind(indicator, viewPager);
		// Defaults to 1, so without the extra the second tab opens.
		int fromClick = getIntent().getIntExtra("from_click", 1);
		selectTab(fromClick);

		ImageView ivClose = (ImageView) ViewUtils.findView(this, R.id.view_close);
		ivClose.setImageDrawable(DrawableUtils.createPressableDrawable(getContext(), R.drawable.task_close_btn));
		ivClose.setOnClickListener(this);
	}

	private void initIndicator() {
		indicator = (MagicIndicator) ViewUtils.findView(this, R.id.view_indicator);
		indicator.setBackgroundResource(R.drawable.round_indicator_bg);
		indicator.setPadding(DensityUtils.dpToPx(2), 0, DensityUtils.dpToPx(2), 0);

		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Adjust mode spreads the titles evenly across the strip's width.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return tabTitleList == null ? 0 : tabTitleList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setText(tabTitleList.get(index));
				clipPagerTitleView.setTextColor(Color.parseColor("#999999"));
				clipPagerTitleView.setClipColor(Color.WHITE);
				// Padding is in raw pixels, not dp.
				clipPagerTitleView.setPadding(30, 0, 30, 0);
				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});
				badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
				return badgePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// This local hides the activity's indicator field inside this method.
				LinePagerIndicator indicator = new LinePagerIndicator(context);

				float mYOffset = UIUtil.dip2px(context, 2d);
				indicator.setLineHeight(DensityUtils.dpToPx(30));
				indicator.setRoundRadius(DensityUtils.dpToPx(50));
				indicator.setYOffset(mYOffset);
				indicator.setColors(Color.parseColor("#FFB200"));
				return indicator;
			}
		});
		indicator.setNavigator(commonNavigator);
	}

	@Override
	public void onBackPressed() {
		// The superclass handles back first; close then clears the dim flag and, when no
		// shared-element transition was used, applies the spring exit animation.
		super.onBackPressed();
		close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_close:
			close();
			break;
		}
	}

	public void close() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Both branches finish; only the non-transition path overrides the exit animation.
		if (ActivityTransitionState.needTransition) {
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
		}
	}

	public void selectTab(int position) {
		// Before initViewPager has run, viewPager is null and the call does nothing.
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}
}
