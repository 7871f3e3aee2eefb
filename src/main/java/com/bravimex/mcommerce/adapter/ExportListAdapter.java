/*
 * Shows exported customer rows from a list of CustomerBean set through setCusList, with a checkbox
 * per row. The checked state lives in a list of booleans, and the selected rows' ExportItemValues
 * live in a map keyed by position; both are supplied by the caller and changed in place. On
 * checking a row, the adapter asks the QueryExportActivity to build that row's values with initMap
 * and stores them; on unchecking, it removes them.
 */
package com.bravimex.mcommerce.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.model.CustomerBean;
import com.bravimex.mcommerce.model.ExportItemValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExportListAdapter extends BaseAdapter {

	private TextView nameTextView;
	private TextView numberTextView;
	private TextView cusTypeTextView;
	private CheckBox mCheckBox;
	
	private QueryExportActivity mQEA;
	private LayoutInflater mInflater;
	private ExportItemCache viewCache;
	/**
	 * Starts empty, so getCount is 0 until setCusList supplies rows; the caller must refresh the
	 * view after setting a list.
	 */
	private List<CustomerBean> mModelList = new ArrayList<CustomerBean>();
	private List<Boolean> isCheckedList;
	/**
	 * Public and shared with the activity, so both sides read and change the same selection map.
	 */
	public Map<Integer,ExportItemValues> mContactMap;
	
	public ExportListAdapter(QueryExportActivity qeact,List<Boolean> isCheckedList,Map<Integer,ExportItemValues> map){
		this.mQEA = qeact;
		mInflater = LayoutInflater.from(mQEA);
		this.isCheckedList = isCheckedList;
		this.mContactMap = map;
	}
	
	public void setCusList(List<CustomerBean> list){
		mModelList = list;
	}
	
	@Override
	public int getCount() {
			
		return mModelList.size();
	}
	
	@Override
	public Object getItem(int postion) {
		// Returns the whole list rather than a single row, whatever the position.
		return mModelList;
	}
	
	@Override
	public long getItemId(int postion) {
		return postion;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listview, null);
			viewCache = new ExportItemCache(convertView);
			convertView.setTag(viewCache);
		}else{
			viewCache = (ExportItemCache)convertView.getTag();
		}
		nameTextView = viewCache.getNameView();
		// Appending "" turns the value into text, so a null name shows as "null".
		nameTextView.setText(mModelList.get(position).getName()+"");
		numberTextView = viewCache.getNumberView();
		numberTextView.setText(mModelList.get(position).getNumber()+"");
		cusTypeTextView = viewCache.getCusTypeView();
		cusTypeTextView.setText(mModelList.get(position).getCustType()+"");
		mCheckBox = viewCache.getCheckBoxView();
		// The customer id must parse as an int, for example "42" gives the checkbox id 42; a
		// non-numeric id throws NumberFormatException during binding.
		mCheckBox.setId(Integer.parseInt(mModelList.get(position).getId()));
		// Set before setChecked, so restoring a recycled row's state can itself fire this listener
		// and add or remove that position's entry in the map.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked row rebuilds its values each time. For example, checking row 5 stores
				// initMap(5) under key 5 and sets index 5 of the list to true.
				if(buttonView.isChecked()){
					ExportItemValues eitem = mQEA.initMap(position);
					isCheckedList.set(position, true);
					mContactMap.put(position, eitem);
				}else {
					isCheckedList.set(position, false);
					mContactMap.remove(position);
				}
			}
		});
		mCheckBox.setChecked(isCheckedList.get(position));
		
		return convertView;
	}

}
