/*
 * Shows PC entries grouped under header labels, each row with a checkbox, and tracks which entries
 * are checked. The label list gives the group order, and each label is used as a key into the map
 * of entries. Tapping a row flips its checkbox, copies that state into the entry's isChecked flag,
 * and adds the entry to map_checked by businessId or removes it. checkAll sets every entry at
 * once. After either change, changeCheckAllText receives whether anything is checked and whether
 * everything is. getCheckedCustomer hands out the same map.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.pad.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ImportCustomerListForPcExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Maps each header label to the entries shown under it; every label in lables must be a key
	 * here, or the lookups by label return null.
	 */
	private Map<String , List<MstbPc>> customerList = null;
	private List<String> lables;
	/**
	 * Picks the group header background: ORDINARY_CATE gives item_bg, and any other value,
	 * DEF_CATE included, gives bg3.
	 */
	private int cate;//分类标识
	public static final int DEF_CATE = 0;
	public static final int ORDINARY_CATE = 1;
	private View clickView;
	/** 客户总数               */
	private int count;
	/**
	 * Checked entries keyed by businessId, so two entries with the same businessId take up one
	 * slot and the map can hold fewer items than there are checked rows.
	 */
	private Map<String , MstbPc> map_checked = new HashMap<String , MstbPc>();

	public ImportCustomerListForPcExpandableAdapter(Context context, Map<String , List<MstbPc>> customerList,
			List<String> lables, int cate) {
		this.context = context;
		this.customerList = customerList;
		this.cate = cate;
		this.lables = lables;
	}
	
	/**
	 * 列表总数
	 */
	 private int getCount() {
		// Recounts on every call by summing the list sizes, so groups of 3 and 4 entries give 7
		// whatever was added since construction.
		int count = 0;
		Iterator<Entry<String, List<MstbPc>>> iterator = customerList.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String, List<MstbPc>> next = iterator.next();
			count += next.getValue().size();
		}
		return count;
	}
	
	/**
	* 组数
	*/
	@Override
	public int getGroupCount() {
		return customerList.size();
	}
	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Turns the group position into a label and then into that label's list, so the position
		// must be valid for lables.
		return customerList.get(lables.get(groupPosition)).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return lables.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return customerList.get(getGroup(groupPosition).toString()).get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups (the first child of every
		// group has id 0).
		return groupPosition;
	}
	
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * 生成组名
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        // A new header view is inflated on every call and convertView is ignored; the layout's
        // root is cast to TextView, so label_layout must be a single TextView.
        View view = View.inflate(context, R.layout.label_layout , null);
        TextView tv = (TextView)view;
		tv.setText(getGroup(groupPosition).toString().equals("#")? "#" : getGroup(groupPosition).toString());
		tv.setTextSize(context.getResources().getDimension(R.dimen.customer_list_text_size_0));
		view = tv;
		if(cate == ORDINARY_CATE){
			view.setBackgroundResource(R.drawable.item_bg);
		}else {
			view.setBackgroundResource(R.drawable.bg3);
		}
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// The holder stored in the tag lets a recycled row skip the findViewById lookups.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.crm_fragment_import_customer_pc_list_item, null);
			holder = new ViewHolder();
			holder.ll_customer_panel = (LinearLayout) convertView.findViewById(R.id.ll_customer_panel);
			holder.ck_customer = (CheckBox) convertView.findViewById(R.id.ck_customer);
			holder.tv_ada = (TextView) convertView.findViewById(R.id.tv_ada);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time_out = (TextView) convertView.findViewById(R.id.tv_time_out);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The checkbox is set from the entry's own isChecked, so a recycled row shows this entry's
		// state and not the one it last displayed.
		final MstbPc customer = (MstbPc) getChild(groupPosition, childPosition);
		holder.ck_customer.setChecked(customer.isChecked);
		holder.tv_ada.setText(customer.ada);
		holder.tv_name.setText(customer.name);
		// 到期日期
		holder.tv_time_out.setText(customer.getExpiryDte2yyyy_MM_dd());
		
		// The anonymous listener needs a final reference; a new listener is set on every bind, so
		// it always acts on the entry currently shown.
		final ViewHolder holder2 = holder;
		holder.ll_customer_panel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox is flipped first and its new state is then copied into the model
				// and the checked map, keeping the three in step.
				holder2.ck_customer.setChecked(!holder2.ck_customer.isChecked());
				customer.isChecked = holder2.ck_customer.isChecked();
				if(holder2.ck_customer.isChecked()){
					map_checked.put(customer.businessId, customer);
				}else {
					map_checked.remove(customer.businessId);
				}
				// With no entries at all this is false. Otherwise it is true only when every entry
				// is checked, e.g. a total of 7 with 7 in map_checked.
				boolean checked_all = getCount() == 0 ? false : getCount() == map_checked.size() ;
				//改变全选文字
				changeCheckAllText(map_checked.size() > 0 , checked_all);
			}
		});
		// Only the last row of each group hides its divider; INVISIBLE keeps the divider's space,
		// so all rows stay the same height.
		if(childPosition == getChildrenCount(groupPosition) - 1){
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout ll_customer_panel;
		CheckBox ck_customer;
		TextView tv_ada;
		TextView tv_name;
		TextView tv_time_out;
		View line;
	}
	
	/**
	 * Updates the model and the checked map but does not call notifyDataSetChanged, so rows
	 * already on screen show the new state only after the list is redrawn.
	 */
	public void checkAll(boolean checked){
		//修改原始数据
		Set<Entry<String, List<MstbPc>>> entrySet = customerList.entrySet();
		Iterator<Entry<String, List<MstbPc>>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry<String, List<MstbPc>> next = iterator.next();
			List<MstbPc> value = next.getValue();
			for(MstbPc customer : value){
				customer.isChecked = checked;
			}
		}
		// Clearing first means unchecking leaves the map empty, and checking rebuilds it from the
		// current data with no leftover keys.
		map_checked.clear();
		if(checked){
			Set<Entry<String, List<MstbPc>>> entrySet2 = customerList.entrySet();
			Iterator<Entry<String, List<MstbPc>>> iterator2 = entrySet2.iterator();
			while(iterator2.hasNext()){
				Entry<String, List<MstbPc>> next = iterator2.next();
				for(MstbPc customer : next.getValue()) {
					map_checked.put(customer.businessId, customer);
				}
			}
		}
		//改变全选文字
		boolean checked_all = map_checked.size() == getCount() && map_checked.size() > 0 ;
		changeCheckAllText(map_checked.size() > 0 , checked_all);
	}
	
	/**
	 * Empty here; it is called after every change with whether any entry and whether all entries
	 * are checked, so a subclass can override it to update a select-all control.
	 */
	public void changeCheckAllText(boolean hasChecked, boolean checked_all){
		
	}
	
	/**
	 * Returns the adapter's own map, so callers see later taps and any change they make to it also
	 * changes the adapter's state.
	 */
	public Map<String, MstbPc> getCheckedCustomer(){
		return map_checked;
	}
}
