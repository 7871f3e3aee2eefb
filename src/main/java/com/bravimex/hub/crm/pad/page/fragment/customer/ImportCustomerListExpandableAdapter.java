/*
 * Backs an expandable list of contacts grouped by index label and tracks which ones are ticked for
 * import. Group i is the label at lables[i], and its children are customerList's list for that
 * label, so the caller must keep the two consistent. Contacts marked isCustomerPhone are greyed
 * and cannot be ticked. The rest toggle through row clicks or checkAll, both of which keep each
 * bean's isChecked and map_checked in step. After each change the adapter calls
 * changeCheckAllText, an empty hook that a subclass overrides to react to the selection state.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.pad.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportCustomerListExpandableAdapter extends BaseExpandableListAdapter {
    private Context context; 
    private List<String> lables;
    private Map<String, List<ContactNamePhoneBean>> customerList = null;
    
    /**
     * Checked contacts keyed by id. getCheckedCustomer hands out this same map, and beans sharing
     * an id occupy one entry.
     */
    private Map<Integer, ContactNamePhoneBean> map_checked = new HashMap<Integer, ContactNamePhoneBean>();

    /**
     * cate chooses the group header background: ORDINARY_CATE uses item_bg, any other value uses
     * bg3.
     */
    public static final int DEF_CATE = 0;
    public static final int ORDINARY_CATE = 1;
    private int cate;
    private int count;
    private View clickView;

    /**初始化写入ExpandableListView中的数据**/
    public ImportCustomerListExpandableAdapter(Context context, Map<String, List<ContactNamePhoneBean>> customerList,
            List<String> lables, int cate) {
        super();
        this.context = context;
        this.customerList = customerList;
        this.cate = cate;
        this.lables = lables;
    }
    
    /**
     * Number of selectable contacts. Example: groups of 3 and 2 contacts, one of them already a
     * customer, give 5 - 1 = 4.
     */
    public int getCount() {
        int size = 0, checkedCnt = 0;
        for (Map.Entry<String, List<ContactNamePhoneBean>> entry : customerList.entrySet()) {
            List<ContactNamePhoneBean> list = entry.getValue();
            size += list.size();
            for (ContactNamePhoneBean bean : list) {
                if (bean.isCustomerPhone) {
                    checkedCnt++;
                }
            }
        }
        return size - checkedCnt;
    }

    /**获取组数**/
    public int getGroupCount() {
        return customerList.size();
    }

    /**获取子节点数量**/
    public int getChildrenCount(int groupPosition) {
        // Looks the list up by label, so a label with no list in customerList throws
        // NullPointerException.
        return customerList.get(lables.get(groupPosition)).size();
    }

    /**获取当前组**/
    public Object getGroup(int groupPosition) {
        // 获取列表值
        return lables.get(groupPosition);
    }

    /**根据父子节点获取子节点的值**/
    public Object getChild(int groupPosition, int childPosition) {
        return customerList.get(getGroup(groupPosition).toString()).get(childPosition);
    }

    /**获取组的id**/
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    /**获取子节点的id**/
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**获取组节点的视图**/
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 布局填充器
        View view = View.inflate(context, R.layout.label_layout, null);
        // A fresh header view is inflated on every call, ignoring convertView, and this cast
        // requires the layout's root to be a TextView.
        TextView textView = (TextView) view;
        // 获取组标签
        String str = getGroup(groupPosition).toString();
        textView.setText(str.equals("#") ? "#" : getGroup(groupPosition).toString());
        // 设置字体大小
        textView.setTextSize(context.getResources().getDimension(R.dimen.customer_list_text_size_0));
        
        // 判断是否为默认客户 
        if (cate == ORDINARY_CATE) {
            textView.setBackgroundResource(R.drawable.item_bg);
        } else {
            textView.setBackgroundResource(R.drawable.bg3);
        }
        
        return view;
    }

    /**获取子节点的视图**/
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	ViewHolder h;
        // Recycled rows reuse their ViewHolder from the tag. Each branch below therefore resets
        // the listener, colours and checkbox enabled state it depends on.
        if (convertView == null) {
            // 布局填充器
            convertView = View.inflate(context, R.layout.crm_fragment_import_customer_list_item, null);
            h = new ViewHolder();
            h.ll_customer_panel = (LinearLayout) convertView.findViewById(R.id.ll_customer_panel);
            h.ck_customer = (CheckBox) convertView.findViewById(R.id.ck_customer);
            h.name = (TextView) convertView.findViewById(R.id.tv_detail);
            h.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            h.line = convertView.findViewById(R.id.line);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
		
        /**为子节点view添加值**/
        final ContactNamePhoneBean customer = (ContactNamePhoneBean)getChild(groupPosition, childPosition);
    	h.name.setText(customer.displayName);
    	h.tv_phone.setText(customer.number);
    	
    	// Existing customers get grey text, no click listener and a disabled checkbox.
    	if (customer.isCustomerPhone) {
    		/**已成为客户数据显示**/
    		h.name.setTextColor(context.getResources().getColor(R.color.l_gray));
    		h.tv_phone.setTextColor(context.getResources().getColor(R.color.l_gray));
    		h.ll_customer_panel.setOnClickListener(null);
    		h.ck_customer.setEnabled(false);
    	} else {
    		final ViewHolder holder = h;
    		h.ll_customer_panel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row panel, not the checkbox itself, toggles selection, and the new state
					// is copied to the bean and to map_checked.
					holder.ck_customer.setChecked(!holder.ck_customer.isChecked());
					customer.isChecked = holder.ck_customer.isChecked();
					
					if (holder.ck_customer.isChecked()) {
						map_checked.put(customer.id, customer);
					} else {
						map_checked.remove(customer.id);
					}
					
					// Full selection needs at least one selectable contact with every one of them
					// in map_checked. Example: getCount 4 with 4 checked gives true; 3 checked, or
					// getCount 0, gives false.
					boolean isAllSelect = (getCount() == 0 || getCount() != map_checked.size()) ? false : true;
					changeCheckAllText(map_checked.size() > 0, isAllSelect);
				}
			});
    		h.name.setTextColor(context.getResources().getColor(R.color.black));
    		h.tv_phone.setTextColor(context.getResources().getColor(R.color.black));
    		h.ck_customer.setEnabled(true);
    		h.ck_customer.setChecked(customer.isChecked);
    	}
    	
		
		// The divider under the last child of each group is hidden.
		if(childPosition == getChildrenCount(groupPosition) - 1) {
			h.line.setVisibility(View.INVISIBLE);
		} else {
			h.line.setVisibility(View.VISIBLE);
		}
        return convertView;
    }

    /**
     * Restores the previously highlighted view to transparent, then highlights v and reapplies its
     * current height as list layout params. A null v only clears the old highlight.
     */
    public void changeBg(View v) {
        if (clickView != null) {
            clickView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (v != null) {
            clickView = v;
            int height = v.getHeight();
            v.setBackgroundColor(Color.parseColor("#dce1e7"));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            v.setLayoutParams(params);
        }
    }

    /** 子节点是否可选 **/
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 
     * @Title: checkAll
     * @Description: 是否全选 true：全选，false：全不选 
     * @param bChecked
     * @return: void
     */
    public void checkAll(boolean bChecked) {
        // The first pass sets isChecked on every selectable bean and leaves existing customers
        // untouched.
        Iterator<Map.Entry<String, List<ContactNamePhoneBean>>> iter = customerList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<ContactNamePhoneBean>> entry = iter.next();
            List<ContactNamePhoneBean> customerList = entry.getValue();
            for (ContactNamePhoneBean item : customerList) {
                if (!item.isCustomerPhone) {
                    item.isChecked = bChecked;
                }
            }
        }
        
        // map_checked is rebuilt from scratch: empty for false, and every selectable bean by id
        // for true.
        map_checked.clear();
        if (bChecked) {
        	iter = customerList.entrySet().iterator();
        	 while (iter.hasNext()) {
                 Map.Entry<String, List<ContactNamePhoneBean>> entry = iter.next();
                 List<ContactNamePhoneBean> customerList = entry.getValue();
                 for (ContactNamePhoneBean item : customerList) {
                     if (!item.isCustomerPhone) {
                    	 map_checked.put(item.id, item);
                     }
                 }
             }
        }
       
        // The hook receives whether anything is checked and whether the selection is complete and
        // non-empty.
        boolean isAllSelect = (map_checked.size() == getCount() && map_checked.size() > 0) ? true : false;
        changeCheckAllText(map_checked.size() > 0, isAllSelect);
    }

    /**
     * 
     * @Title: getCheckedCustomer
     * @Description: 得到选中的客户
     * @return
     * @return: Map<Integer, ContactNamePhoneBean>
     */
    public Map<Integer, ContactNamePhoneBean> getCheckedCustomer() {
    	// Returns the live map rather than a copy, so later clicks change what the caller holds.
    	return map_checked;
    }
    
    /**
	 * 
	 * @Title: changeCheckAllText
	 * @Description: 改变全选文本 
	 * @param isShow 是否有选中项 
	 * @param ischecked 是否已全选 
	 * @return: void
	 */
    public void changeCheckAllText(boolean isShow, boolean ischecked) {}
    
    /**
     * Caches a child row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        TextView tv_phone;
        CheckBox ck_customer;
        LinearLayout ll_customer_panel;
        View line;
    }
}
