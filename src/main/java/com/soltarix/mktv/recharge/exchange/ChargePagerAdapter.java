/*
 * Pager adapter that pages through a list of prebuilt views: each page object is the View itself,
 * added to the container when the page is instantiated and removed when it is destroyed.
 */
package com.soltarix.mktv.recharge.exchange;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ChargePagerAdapter extends PagerAdapter {

	private List<View> views;
	private String[] titles = {"", ""};

	public void setViews(List<View> views) {
		this.views = views;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the View instance that instantiateItem returns, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.views.get(position));
		return this.views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}
}
