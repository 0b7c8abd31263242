/*
 * A horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager clears the
 * strip, installs an internal page listener on the pager and builds one tab per adapter page, from
 * the custom layout given to setTabViewIds or from a default bold TextView. Pager scroll and
 * selection events move the strip's indicator, scroll this view toward the current tab and resize
 * tab titles, then pass on to the listener given to setOnPageChangeListener. Tab clicks go the
 * other way and set the pager's current item. setTabViewIds and setDistributeEvenly are read only
 * while tabs are built, so they must come before setViewPager.
 */
package com.soltarix.mktv.amend.home.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Colorizer for the tab strip. Set with {@link #setCustomTabColorizer(SlidingTabLayout.TabColorizer)}.
	 */
	public static interface TabColorizer {

		/**
		 * Returns the indicator colour for the tab at the given position; an instance reaches the
		 * strip through setCustomTabColorizer.
		 */
		public int getIndicatorColor(int position);

	}

	/**
	 * Content descriptions keyed by tab position; a position with no entry leaves that tab's
	 * description as inflated.
	 */
	private SparseArray<String> tabContentDescriptions = new SparseArray<String>();

	private int titleOffset;
	/**
	 * Zero means no custom tab layout, so populateTabStrip falls back to createDefaultTabView.
	 */
	private int tabViewLayoutId;
	private int tabTitleId;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	private final SlidingTabStrip tabStrip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the HorizontalScrollBar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 32dp in pixels, e.g. 64 px at density 2.0; scrollToTab subtracts it so the current tab
		// is not pressed against the left edge.
		titleOffset = (int) (32 * getResources().getDisplayMetrics().density);

		// The strip matches this view's width, and with fill-viewport on it is at least as wide as
		// the visible area, which lets evenly distributed tabs share that width.
		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Whether the tabs should share the width of the strip evenly.
	 */
	private boolean distributeEvenly;

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setSelectedIndicatorColors(boolean fitText, int... colors) {
		tabStrip.setSelectedIndicatorColors(fitText, colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setTabViewIds(int layoutId, int titleId) {
		tabViewLayoutId = layoutId;
		tabTitleId = titleId;
	}

	/**
	 * Old tabs are removed first, so calling this again rebuilds rather than duplicates them.
	 * ViewPager keeps one listener set this way, so outside code should listen through
	 * setOnPageChangeListener here instead of on the pager.
	 */
	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new InternalPageListener());
			populateTabStrip();
		}
	}

	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);
		textView.setAllCaps(true);

		// 16dp of padding on every side, e.g. 48 px at density 3.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	/**
	 * Builds one tab per adapter page, in page order, so a child's index in the strip equals its
	 * page index, which the listeners below rely on.
	 */
	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			if (tabViewLayoutId != 0) {
				// If there is a custom tab view layout id set, try and inflate it
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				tabTitleView = tabView.findViewById(tabTitleId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			// A custom layout without a tabTitleId child can still work when its root is itself a
			// TextView.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			// Zero width with weight 1 makes every tab take an equal share of the strip. The cast
			// relies on the tab carrying LinearLayout.LayoutParams, as the default view does.
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			// A title view is required here: a custom layout must have a tabTitleId child or a
			// TextView root.
			tabTitleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			String desc = tabContentDescriptions.get(i, null);
			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			tabStrip.addView(tabView);
			// The tab of the pager's current page starts selected with 16sp text, the same size
			// onPageSelected gives a selected tab.
			if (i == viewPager.getCurrentItem()) {
				tabView.setSelected(true);
				TextView textView = tabView.findViewById(tabTitleId);
				textView.setTextSize(16);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Scrolls so the tab sits at its left edge plus positionOffset, minus titleOffset except for
	 * the first tab at rest. Example: tab left 300, offset 0, titleOffset 64 gives scrollX 236.
	 * Indexes outside the strip are ignored.
	 */
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the
				// offset
				targetScrollX -= titleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last state from onPageScrollStateChanged; onPageSelected reads it to tell a drag or
		 * settle from a jump.
		 */
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			tabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// Part of the current tab's width already scrolled past, e.g. offset 0.5 on a 200 px
			// tab gives 100 px, so the strip follows the drag smoothly.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// When idle, no onPageScrolled calls will move the indicator, so it is placed and
			// scrolled directly; during a drag or settle onPageScrolled does this.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Marks only the selected tab and sets its title to 16sp, and every other tab to 14sp.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(position == i);
				if (tabStrip.getChildAt(i).isSelected()) {
					TextView textView = (TextView) tabStrip.getChildAt(i).findViewById(tabTitleId);
					textView.setTextSize(16);
				} else {
					TextView textView = (TextView) tabStrip.getChildAt(i).findViewById(tabTitleId);
					textView.setTextSize(14);
				}
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the clicked tab by identity; its index is the page to show. A view not in the
			// strip does nothing.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

}
