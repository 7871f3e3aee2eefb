/*
 * Lists customers grouped under header labels, with two row modes switched by setEdit. In browse
 * mode a row shows an avatar and a count badge; tapping it highlights the row through the
 * isSelected flag and passes it to showDetail. In edit mode a checkbox replaces the avatar. Its
 * state is kept per group and child position in currentSelectedMap, and the chosen customers are
 * collected in selectCache by businessId. selectAll, initCheckStatus and addDeleteCustomerList
 * keep total, selectCache and isSelectAll consistent and report every change through
 * OnEditListener.onSelect. When a search value is set, the matching part of each name is shown in
 * blue.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer_list;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomerExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Map<String , List<MstbCrmCustomerInfoDto>> customerList = null;
	private List<String> lables;
	/**
	 * ORDINARY_CATE gives headers the item_bg background; any other value gives bg3.
	 */
	private int cate;//分类标识
	public static final int DEF_CATE = 0;
	public static final int ORDINARY_CATE = 1;
	/**
	 * Number of rows counted by the last initCheckStatus; the selection size is compared with it
	 * to decide whether everything is selected.
	 */
	private int total;//列表总数
	/**
	 * Size of selectCache after the last single-row change outside select-all mode.
	 */
	private int currentSelect;//当前选中的数目
	private OnEditListener editListener;
	private boolean isEdit = false;
	private boolean isEditable = false;
	/**
	 * Group position to (child position to checked). initCheckStatus builds it, and edit-mode rows
	 * read it with unboxing, so it must hold every shown group and child before rows are drawn in
	 * edit mode.
	 */
	public Map<Integer, Map<Integer, Boolean>> currentSelectedMap = new HashMap<Integer, Map<Integer,Boolean>>();
	private boolean isSelectAll = false;
	/**
	 * Customers chosen in edit mode, keyed by businessId; getDeleteCustomers copies its values
	 * into a list.
	 */
	private Map<String, MstbCrmCustomerInfoDto> selectCache = new HashMap<String, MstbCrmCustomerInfoDto>();
	private boolean isReflesh = false;
	/**
	 * When not empty, drives the name highlight and the search tracking event sent on a row click.
	 */
	private String searchVaule;
	
	public void setSearchVaule(String searchVaule) {
		this.searchVaule = searchVaule;
	}

	public CustomerExpandableAdapter(Context context, Map<String , List<MstbCrmCustomerInfoDto>> customerList,
	             List<String> lables, int cate, OnEditListener editListener) {
		this.context = context;
		this.customerList = customerList;
		this.cate = cate;
		this.lables = lables;
		this.editListener = editListener;
	}

	@Override
	public int getGroupCount() {
		return customerList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// A fresh header is inflated each time and convertView is ignored; the layout root must be
		// a TextView.
		View view = View.inflate(context, R.layout.label_layout, null);
		TextView tv = (TextView) view;
		tv.setText(getGroup(groupPosition).toString().equals("#") ? "#" : getGroup(groupPosition).toString());
		view = tv;
		if (cate == ORDINARY_CATE) {
			view.setBackgroundResource(R.drawable.item_bg);
		} else {
			view.setBackgroundResource(R.drawable.bg3);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.detail_list_item, null);

			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_count0);
			holder.selectedCb = (CheckBox) convertView.findViewById(R.id.crm_pad_cb_customer_selected);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MstbCrmCustomerInfoDto customerInfoDto = (MstbCrmCustomerInfoDto) getChild(groupPosition, childPosition);
		// In edit mode the checkbox replaces the avatar and the count, and its state comes from
		// currentSelectedMap instead of the model object.
		if (isEdit) {
			holder.iv_user_icon.setVisibility(View.GONE);
			holder.selectedCb.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.GONE);
			Map<Integer, Boolean> selectedProcess = currentSelectedMap.get(groupPosition);
			boolean isSelected = selectedProcess.get(childPosition);
			holder.selectedCb.setChecked(isSelected);
		} else {
			holder.selectedCb.setVisibility(View.GONE);
			holder.iv_user_icon.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.VISIBLE);
		}

		// The URL stays empty when the customer has no pic, and the code then falls back to a
		// drawable chosen by sex: 1 for man, 2 for woman, and 0 or any other value for gray.
		String url = "";
		if (null != customerInfoDto.pic){
			url = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerInfoDto.pic);
		}
		int sex = MstbCrmCustomerFieldBusiness.getSex(context, customerInfoDto.getBusinessId());
        if(TextUtils.isEmpty(url)){
        	int res = R.drawable.s_gray;
        	if(sex == 0){
        		res = R.drawable.s_gray;
        	}else if (sex == 1){
        		res = R.drawable.s_man;
        	}else if (sex == 2){
        		res = R.drawable.s_woman;
        	}
        	holder.iv_user_icon.setImageResource(res);
        }else {
        	// The last argument is true unless the URL starts with "file:".
        	ImageDisplayUtils.displayUserIcon(holder.iv_user_icon, url, sex, !url.startsWith("file:"));
        }
		holder.name.setText(customerInfoDto.getName());
		
		
		// Colours the first match only: for a name "Anna Lee" and search "Lee", indexOf is 5 and
		// the span covers 5 to 8. With no match, the plain name set above stays.
		if(!TextUtils.isEmpty(searchVaule)){
			//搜索结果高亮显示
			SpannableStringBuilder style= new SpannableStringBuilder(customerInfoDto.getName()); 
			ForegroundColorSpan foregroundcolorSpan = 
		                new ForegroundColorSpan(Color.BLUE);//颜色 
			int indexOf = customerInfoDto.getName().indexOf(searchVaule);
			if(indexOf > -1){
				style.setSpan(foregroundcolorSpan, indexOf, 
		                    indexOf + searchVaule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //Spannable.SPAN_EXCLUSIVE_EXCLUSIVE用于表示spantext在text中的范围 
				holder.name.setText(style);
			}
		}
		
		// Null or zero hides the badge, and values above 99 are capped, so 150 shows "99+" while
		// 42 shows "42". This runs after the edit-mode branch, so a nonzero count makes the badge
		// visible again even in edit mode.
		if (null == customerInfoDto.count0 || customerInfoDto.count0 == 0) {
			holder.num.setVisibility(View.GONE);
		} else {
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(customerInfoDto.count0 > 99 ? "99+" : customerInfoDto.count0 + "");
		}
		
		// The last row of a group drops its divider entirely (GONE), so it takes no space.
		if(childPosition == getChildrenCount(groupPosition) - 1){
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		// isSelected is set only through changeBg and marks the row last opened in browse mode.
		if(customerInfoDto.isSelected){
			 convertView.setBackgroundColor(Color.parseColor("#dce1e7"));
		}else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// A new listener holding this bind's positions and checkbox replaces any earlier one on
		// the recycled view.
		ClickListener listener = new ClickListener(groupPosition, childPosition, holder.selectedCb);
		convertView.setOnClickListener(listener);
		return convertView;
	}
	
	static class ViewHolder {
		CheckBox selectedCb;
		TextView name;
		TextView num;
		ImageView iv_user_icon;
		View line;
	}
	
	/**
	 * Clears isSelected on every customer and then sets it on one, so at most one row is
	 * highlighted; passing null clears all highlights. The redraw at the end applies the new
	 * backgrounds.
	 */
	public void changeBg(MstbCrmCustomerInfoDto info){
		Set<String> keySet = customerList.keySet();
		for(String tag : keySet){
			List<MstbCrmCustomerInfoDto> list = customerList.get(tag);
			for(int i=0;i<list.size();i++){
				list.get(i).isSelected = false;
			}
		}
		if(info!=null){
			info.isSelected = true;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Callbacks to the host: selection changes with the all-selected flag and count, entering edit
	 * mode, leaving it, and opening a customer's details.
	 */
	public interface OnEditListener {
		void onSelect(boolean isAllSelect, int selectCount);
		void onEdit();
		void onCancelEdite();
		void showDetail(View v, MstbCrmCustomerInfoDto info);
	}

	/**
	 * Toggles select-all. initCache first empties the selection, then either marks every row and
	 * fills selectCache or unmarks every row. For example, with 5 customers the first call reports
	 * (true, 5) and the next reports (false, 0).
	 */
	public void selectAll() {
		initCache();
		if (!isSelectAll) {
			isSelectAll = true;
			initCheckStatus(true);
			addAllToDelete();
		} else {
			isSelectAll = false;
			isReflesh = false;
			initCheckStatus(false);
		}
		notifyDataSetChanged();
		editListener.onSelect(isSelectAll, selectCache.size());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Walks the groups in label order and adds every customer by businessId, so duplicates by
	 * businessId count once.
	 */
	private void addAllToDelete() {
		for (int i = 0; i < lables.size(); i++) {
			String tag = lables.get(i);
			List<MstbCrmCustomerInfoDto> list = customerList.get(tag);

			for (MstbCrmCustomerInfoDto info : list) {
				selectCache.put(info.getBusinessId(), info);
			}
		}
	}
	
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	public boolean getEdit(){
		return isEdit;
	}
	
	// 设置当前是否可编辑
	public void setEditable(boolean editable) {
		this.isEditable = editable;
	}

	/**
	 * Builds a new list from selectCache on each call; the order follows HashMap iteration and is
	 * unspecified.
	 */
	public List<MstbCrmCustomerInfoDto> getDeleteCustomers() {
		List<MstbCrmCustomerInfoDto> list = new ArrayList<MstbCrmCustomerInfoDto>();
		Set<String> keySet = selectCache.keySet();
		for (String key : keySet) {
			list.add(selectCache.get(key));
		}
		
		return list;
	}

	/**
	 * Resets the counters, the selection and the per-row checked map but leaves isSelectAll alone;
	 * callers set that flag themselves.
	 */
	public void initCache() {
		total = 0;
		currentSelect = 0;
		selectCache.clear();
		isReflesh = false;
		currentSelectedMap.clear();
	}

	class ClickListener implements OnClickListener {

		private int postion;
		private int groupPostion;
		private CheckBox c = null;
		public ClickListener(int groupPostion, int postion, CheckBox c) {
			this.postion = postion;
			this.groupPostion = groupPostion;
			this.c = c;
		}

		/**
		 * In edit mode the click flips the checkbox and records the change. Otherwise it
		 * highlights this customer, opens its details, and with a search active sends a tracking
		 * event with the total row count.
		 */
		public void onClick(View v) {
			if (isEdit) {
				c.setChecked(!c.isChecked());
				addDeleteCustomerList(groupPostion, postion, c.isChecked());
			} else {
				MstbCrmCustomerInfoDto customer = (MstbCrmCustomerInfoDto) getChild(groupPostion, postion);
				changeBg(customer);
				if (editListener != null) {
					editListener.showDetail(v, customer);
					// Cleared only when a listener exists, so after opening a detail
					// enterDeleteStatus does nothing until setEditable(true) is called again.
					isEditable = false;
				}
				if(!TextUtils.isEmpty(searchVaule)){
					ZGCRMTrack.searchEvent("点击搜索结果", searchVaule, getCount(), "顾客", searchVaule);
				}
			}
		}
		/**
		 * Totals the rows over all groups each time; this is the result count sent with the search
		 * event.
		 */
		private int getCount() {
			int count = 0;
			Iterator<String> iterator = customerList.keySet().iterator();
			while(iterator.hasNext()){
				String next = iterator.next();
				count += customerList.get(next).size();
			}
			return count;
		}
	}

	/**
	 * In select-all mode only an uncheck is handled: it ends select-all, drops that customer, and
	 * reports. Otherwise the customer is added or removed and isSelectAll is recomputed. For
	 * example, with total 5 the fourth check reports (false, 4) and the fifth reports (true, 5).
	 */
	private void addDeleteCustomerList(int groupPostion, int childPosition, boolean isSelect) {
		MstbCrmCustomerInfoDto info = (MstbCrmCustomerInfoDto) getChild(groupPostion, childPosition);
		if (isSelectAll) {
			if (!isSelect) {
				isSelectAll = false;
				selectCache.remove(info.getBusinessId());
				updateStatus(groupPostion, childPosition, isSelect);
				editListener.onSelect(isSelectAll, selectCache.size());
			}
		} else {
			if (isSelect) {
				// The containsKey guards leave the cache unchanged when a row repeats its state.
				if (!selectCache.containsKey(info.getBusinessId())) {
					selectCache.put(info.getBusinessId(), info);
				}
			} else {
				if (selectCache.containsKey(info.getBusinessId())) {
					selectCache.remove(info.getBusinessId());
				}
			}
			currentSelect = selectCache.size();
			Log.i("select cache size =", "  " + selectCache.size());
			if (currentSelect == total) {
				isSelectAll = true;
			} else {
				isSelectAll = false;
			}
			updateStatus(groupPostion, childPosition, isSelect);
			Log.i("current select status", "group=" + groupPostion + ",child=" + childPosition + "  " + String.valueOf(isSelect));
			editListener.onSelect(isSelectAll, currentSelect);
		}
	}

	/**
	 * Expects initCheckStatus to have built the map for this group; it stores the new checked
	 * state by child position.
	 */
	private void updateStatus(int group, int position, boolean isSelect) {
		Map<Integer, Boolean> map = currentSelectedMap.get(group);
		map.put(position, isSelect);
	}

	public void setSwichCategory() {
		isSelectAll = false;
	}

	public void canelCheckAll() {
		isSelectAll = false;
	}

	/**
	 * Does nothing unless setEditable(true) was called. It resets the selection and all checkboxes
	 * to unchecked and tells the listener that editing started with 0 selected; it does not change
	 * isEdit itself.
	 */
	public void enterDeleteStatus() {
		if (isEditable) {
			initCache();
			initCheckStatus(false);
			if (editListener != null) {
				editListener.onEdit();
				editListener.onSelect(false, 0);
			}
		}
	}

	/**
	 * Rebuilds currentSelectedMap keyed by label index with every row set to isSelect, and
	 * recounts total. For example, groups of 2 and 3 customers give keys 0 and 1 and a total of 5.
	 */
	public void initCheckStatus(boolean isSelect) {
		total = 0;
		currentSelectedMap.clear();
		for (int i = 0; i < lables.size(); i++) {
			String tag = lables.get(i);
			List<MstbCrmCustomerInfoDto> list = customerList.get(tag);
			Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			for (int j = 0; j < list.size(); j++) {
				map.put(j, isSelect);
				total++;
			}
			currentSelectedMap.put(i, map);
		}
	}
	
}
