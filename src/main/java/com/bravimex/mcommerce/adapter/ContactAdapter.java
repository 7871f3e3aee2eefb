/*
 * Feeds a list view from a map of contacts whose keys are the row position followed by "C". The
 * checked state of each row comes from a caller-supplied list of booleans indexed by position.
 * Checkbox changes are not stored here; they are passed to the hosting context, which must be a
 * ContactsListItem. getCount uses the map size, so the keys must run without gaps from "0C" to
 * "(n-1)C" for every row to resolve.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.model.SyncCustomer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter{
	
	/**
	 * Public view fields are overwritten on every getView call, so they only point at the most
	 * recently bound row.
	 */
	public TextView name;
	public TextView number;
	public CheckBox mCheckBox;
	private Context mCon;
	private LayoutInflater mInflater;
	private ViewCache viewCache;
	//标记是否有被选中的,默认false
	private List<Boolean> isCheckedList; 
	private Map<String,SyncCustomer> mContactMap = new HashMap<String,SyncCustomer>();

	public ContactAdapter(Context context,List<Boolean> isCheckedList){
		mCon = context;
		mInflater = LayoutInflater.from(context);
		this.isCheckedList = isCheckedList;
	}

	// 接受联系人列表
	public void setListData(Map<String,SyncCustomer> contactMap) {
		mContactMap = contactMap;
	}
	 
	@Override
	public int getCount() {
		return mContactMap.size();
	}

	@Override
	public Object getItem(int position) {
		// 联系人以"位置+C"为键存放
		return mContactMap.get(position+"C");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflates a row only when no recycled view is offered, and keeps its view holder in the
		// tag so recycled rows skip the lookups.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listview, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
			
		}else{
			viewCache = (ViewCache)convertView.getTag();
		}
		name = viewCache.getNameView();
		name.setText(mContactMap.get(position+"C").getmName());
		number = viewCache.getNumberView();
		number.setText(mContactMap.get(position+"C").getmPhone());
		mCheckBox = viewCache.getCheckBoxView();
		// The listener is replaced before setChecked restores the saved state. So when a recycled
		// row's box changes state, initCheckedContacts runs for the new position; when the state
		// is already the same, no callback fires.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//显示或取消勾选框提示
				((ContactsListItem)mCon).initCheckedContacts(isChecked,position);
			}
		});
		//重复利用convertView即setTag后需要从isCheckedList中更新checkBox
		mCheckBox.setChecked(isCheckedList.get(position));
		return convertView;
	}
	
}
