/*
 * Supplies the side index column for the customer list, one centred blue TextView per index entry.
 * Entries found in the Latin alphabet string are shown as they are, and anything else is shown as
 * "#".
 */
package com.bravimex.hub.crm.pad.page.fragment.customer_list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.pad.R;

import java.util.List;

public class CustomerIndexAdapter extends BaseAdapter {

	/**
	 * contains is a substring test, so "A" or "q" pass and so does a run like "AB", while a digit
	 * or a non-Latin character fails.
	 */
	private static final String ZM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	private Context mContext;
	private List<String> mIndex;
	
	public CustomerIndexAdapter(Context context, List<String> index) {
		mContext = context;
		mIndex = index;
	}

	@Override
	public int getCount() {
		return mIndex.size();
	}

	@Override
	public Object getItem(int position) {
		return mIndex.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is not reused.
		TextView text = new TextView(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setTextColor(mContext.getResources().getColor(R.color.blue));
		String index = mIndex.get(position);
		if (ZM.contains(index)) {
			text.setText(index);
		} else {
			text.setText("#");
		}
		return text;
	}

}
