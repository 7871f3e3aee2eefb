/*
 * Supplies one TextView per tab label, painting the selected one white on blue and the others dark
 * grey on light grey. The first tab starts selected because the field defaults to 0.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 客户资料页顶部的分类标签，选中的标签高亮显示。
 */
public class TabAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mTabs;

	private int mSelectedTab;

	public TabAdapter(Context context, List<String> tabs) {
		mContext = context;
		mTabs = tabs;
	}

	public void setSelectedTab(int tab) {
		// The list redraws only when the index actually changes.
		if (tab != mSelectedTab) {
			mSelectedTab = tab;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Object getItem(int position) {
		return mTabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled TextViews are reused, so every property is set again each time to clear what
		// the previous tab left.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		text.setText(mTabs.get(position));
		text.setGravity(Gravity.CENTER);
		text.setPadding(20, 10, 20, 10);
		boolean selected = position == mSelectedTab;
		text.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		text.setBackgroundColor(selected ? Color.rgb(21, 101, 192) : Color.rgb(224, 224, 224));
		return text;
	}
}
