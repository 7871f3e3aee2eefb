/*
 * Pages through a fixed list of ready-made views, adding each view to the ViewPager when its page
 * is created and removing it when the page is destroyed.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer_list;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CustomerViewPagerAdapter extends PagerAdapter {

	List<View> viewLists;

	public CustomerViewPagerAdapter(List<View> viewLists) {
		this.viewLists = viewLists;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(viewLists.get(position), 0);

		return viewLists.get(position);
	}

}
