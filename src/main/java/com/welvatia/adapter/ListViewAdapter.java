/*
 * Supplies a list with a set number of placeholder rows, each a centred TextView showing its
 * position. Both the item and its id are just the position.
 */
package com.welvatia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListViewAdapter extends BaseAdapter {
	private Context mCon;
	private int mCount;
	private int mHeight;

	public int getItemCount() {
		return mCount;
	}

	public void setItemCount(int count) {
		// getCount reads this value, so the list's row count follows it.
		mCount = count;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public ListViewAdapter(Context con, int count) {
		mCount = count;
		mCon = con;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call, and convertView is not reused.
		TextView text = new TextView(mCon);
		text.setText("The item position  " + position);
		text.setTextSize(20);
		// The height is in pixels, and mHeight stays 0 until setHeight is called.
		text.setHeight(mHeight);
		text.setGravity(Gravity.CENTER);
		return text;
	}
}
