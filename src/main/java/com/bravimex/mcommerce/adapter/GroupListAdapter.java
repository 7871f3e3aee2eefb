/*
 * Lists customers from a caller-supplied list of CustomerModelBean, one group_item row each,
 * showing name, number and customer type. Each row's dial icon plays the shared
 * Constants.Anim_Alpha animation and opens DialOrSms with that row's number as the "phone" extra.
 * The list is kept by reference, so changes the caller makes appear after the adapter is
 * refreshed.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.DialOrSms;
import com.bravimex.mcommerce.model.CustomerModelBean;
import com.bravimex.mcommerce.view.GroupViewCache;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private TextView nameTextView;
	private TextView numberTextView;
	private TextView cusTypeTextView;
	private ImageView dialButton;
	
	private LayoutInflater mInflater;
	private GroupViewCache viewCache;
	private List<CustomerModelBean> mCusList = new ArrayList<CustomerModelBean>();
	private Context context;
	/**
	 * One Intent field is reused, so each tap overwrites the previous one.
	 */
	private Intent intent;
	
	public GroupListAdapter(Context context,List<CustomerModelBean> list){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mCusList = list;
	}
	
	@Override
	public int getCount() {
		return mCusList.size();
	}
	
	@Override
	public Object getItem(int postion) {
		// Returns the whole list rather than one row, whatever the position.
		return mCusList;
	}
	
	@Override
	public long getItemId(int postion) {
		return postion;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is given, and keeps the view holder in the tag
		// for reuse.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.group_item, null);
			viewCache = new GroupViewCache(convertView);
			convertView.setTag(viewCache);
		}else{
			viewCache = (GroupViewCache)convertView.getTag();
		}
		nameTextView = viewCache.getNameView();
		nameTextView.setText(mCusList.get(position).getName());
		
		numberTextView = viewCache.getNumberView();
		numberTextView.setText(mCusList.get(position).getNumber());
		
		cusTypeTextView = viewCache.getCusTypeView();
		cusTypeTextView.setText(mCusList.get(position).getCustType());
		
		dialButton = viewCache.getDialView();
		// A new listener is attached on every bind, so a recycled row dials the number for its
		// current position, not the one it first showed.
		dialButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Constants.Anim_Alpha must already be assigned, since it is started as given.
				v.startAnimation(Constants.Anim_Alpha);
				intent = new Intent(context,DialOrSms.class);
				// Reads the number at tap time, so it reflects the list's contents when the user
				// taps, not when the row was bound.
				intent.putExtra("phone", mCusList.get(position).getNumber());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
