/*
 * Shows a customer's purchase orders as expandable groups, with each order's product lines as
 * children, and lets the user pick orders to import. setData must be called first: it stores the
 * records and the orderNum-to-products map, counts records already imported, clears every check
 * and expands only the first group. Tapping a row's select icon updates the per-position
 * checkStatus and selectCaches and reports the count and select-all state to the listener. Tapping
 * details either collapses the group or fetches its lines through PCOrderImortBussiness, stores
 * them in childGroupData and expands it. getSelect returns the checked records.
 */
package com.bravimex.hub.crm.pad.page.fragment.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.NumberDecimalUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.order.PCOrderImortBussiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.pad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmExtandOrderListAdapter extends BaseExpandableListAdapter {

	/**
	 * Expanded flag per group position. initGroupView and OnExtendClickListener unbox it directly,
	 * so every position must have an entry; initExtendStatus fills them in setData.
	 */
	private Map<Integer, Boolean> expandStatus = new HashMap<Integer, Boolean>();
	/**
	 * Maps each checked position to its record; only records that are not isExist are ever added.
	 */
	private Map<Integer, MstbOrderRecord> selectCaches = new HashMap<Integer, MstbOrderRecord>();
	/**
	 * Checked flag per position; selectAll stores false for imported records.
	 */
	private Map<Integer, Boolean> checkStatus = new HashMap<Integer, Boolean>();

	/**
	 * Kept by reference from setData and written to when details are fetched, so the caller's map
	 * receives the new entries too.
	 */
	private Map<String, List<MstbProduct>> childGroupData;
	private List<MstbOrderRecord> recordList;
	private Context context;
	private ExpandableListView listView;
	/**
	 * When true, initGroupView draws every non-imported row as selected without reading
	 * checkStatus.
	 */
	private boolean isSelectAll = false;
	private onSelectChangedListener listener;
	private MstbCrmCustomerInfo crmCustomerInfo;
	/**
	 * Count of records already imported (isExist); set by setData and selectAll and used by the
	 * select-all check.
	 */
	private int selectedSum = 0; // 已经同步过的数据

	/**
	 * No data until setData; until then recordList is null and getGroupCount returns 0.
	 */
	public CrmExtandOrderListAdapter(Context context, ExpandableListView listView, MstbCrmCustomerInfo crmCustomerInfo, onSelectChangedListener listener) {

		this.context = context;
		this.listView = listView;
		this.crmCustomerInfo = crmCustomerInfo;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return recordList == null ? 0 : recordList.size();
	}

	/**
	 * Returns 0 when there are no records, no map, or no lines stored under this group's orderNum,
	 * so an order whose details were never loaded shows no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		if (recordList == null || recordList.size() <= 0) {
			return 0;
		}

		String orderNum = recordList.get(groupPosition).orderNum;

		if (childGroupData == null || childGroupData.size() <= 0) {

			return 0;
		}

		List<MstbProduct> details = childGroupData.get(orderNum);

		if (details == null || details.size() <= 0) {
			return 0;
		}

		return details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return recordList == null || recordList.size() <= 0 ? null : recordList.get(groupPosition);
	}

	/**
	 * Returns the whole product list of the group rather than the element at childPosition;
	 * getChildView reads the map itself.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		if (recordList != null && recordList.size() > 0) {
			String orderNum = recordList.get(groupPosition).orderNum;
			if (childGroupData != null && childGroupData.size() > 0) {
				return childGroupData.get(orderNum);
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are just positions, so they change whenever the list changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupItemHolder holder = null;
		if (convertView == null) {

			holder = new GroupItemHolder();
			convertView = View.inflate(context, R.layout.crm_import_purchase_record_item, null);

			holder.containerLl = (LinearLayout) convertView.findViewById(R.id.crm_import_order_detail_container);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.crm_import_purchase_item_select);
			holder.purchaseDate = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_date);
			holder.purchaseChannel = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_channel);
			holder.purchaseOrderNum = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_num);
			holder.showOrderDetails = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_details);
			holder.purchasePrice = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_price);
			holder.importStatusTv = (TextView) convertView.findViewById(R.id.crm_already_import_tv);
			holder.showExtendStatus = (ImageView) convertView.findViewById(R.id.crm_import_show_extends_status);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}

		// 设置每个单据与上一个单据间的间距
		if (groupPosition != 0) {
			convertView.setPadding(0, 30, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}

		initGroupView(holder, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;

		if (convertView == null) {

			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.crm_import_order_purchase_item, null);

			holder.itemName = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_name);
			holder.itemNum = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_number);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_total_price);
			convertView.setTag(holder);

		} else {

			holder = (ChildViewHolder) convertView.getTag();
		}

		// Relies on getChildrenCount having found a list for this orderNum before any child is
		// requested.
		String groupKey = recordList.get(groupPosition).orderNum;
		MstbProduct detail = childGroupData.get(groupKey).get(childPosition);

		if (detail != null) {

			holder.itemName.setText(detail.itemName);
			holder.itemNum.setText("数量: " + detail.orderQuantity);
			holder.itemPrice.setText("￥: " + NumberDecimalUtil.keepTwoDecimal(Double.valueOf(detail.amount)));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Rebinds all texts, colors, icons and click listeners on every call because holders are
	 * reused across positions; new listeners capture the current position.
	 */
	private void initGroupView(GroupItemHolder holder, int position) {

		if (recordList == null || recordList.size() <= 0) {
			return;
		}

		MstbOrderRecord record = recordList.get(position);
		if (record == null) {
			return;
		}

		holder.purchasePrice.setText(StringUtils.ToDBC("购货金额：￥" + NumberDecimalUtil.keepTwoDecimal(Double.valueOf(record.orderOriginalPrice))));
		holder.purchaseOrderNum.setText(StringUtils.ToDBC("订单编号：" + record.orderNumFull));
		holder.purchaseDate.setText(StringUtils.ToDBC(record.date + ""));
		holder.purchaseChannel.setText(StringUtils.ToDBC("购货渠道：" + record.channel));
		// 控制选中
		holder.selectIcon.setOnClickListener(new OnSelectListener(position, holder.selectIcon));

		boolean isExist = record.isExist;

		holder.showExtendStatus.setOnClickListener(new OnExtendClickListener(position, holder, isExist));
		holder.showOrderDetails.setOnClickListener(new OnExtendClickListener(position, holder, isExist));

		// 己经存在
		if (isExist) {

			holder.purchaseChannel.setTextColor(context.getResources().getColor(R.color.font_grey));
			holder.purchaseOrderNum.setTextColor(context.getResources().getColor(R.color.font_grey));
			holder.purchaseDate.setTextColor(context.getResources().getColor(R.color.font_grey));
			holder.purchasePrice.setTextColor(context.getResources().getColor(R.color.font_grey));
			holder.showOrderDetails.setTextColor(context.getResources().getColor(R.color.font_grey));
			holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_grey));
			holder.importStatusTv.setVisibility(View.VISIBLE);
			holder.selectIcon.setImageResource(R.drawable.crm_import_order_aready);
			holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
		} else {

			holder.purchaseChannel.setTextColor(context.getResources().getColor(R.color.black));
			holder.purchaseOrderNum.setTextColor(context.getResources().getColor(R.color.black));
			holder.purchaseDate.setTextColor(context.getResources().getColor(R.color.black));
			holder.purchasePrice.setTextColor(context.getResources().getColor(R.color.black));
			holder.showOrderDetails.setTextColor(context.getResources().getColor(R.color.l_blue));
			holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));

			// Without select-all, the icon follows checkStatus, which must hold an entry for this
			// position.
			if (isSelectAll) {
				holder.selectIcon.setImageResource(R.drawable.crm_import_order_select);
			} else {
				boolean isSellected = checkStatus.get(position);
				if (isSellected) {
					holder.selectIcon.setImageResource(R.drawable.crm_import_order_select);
				} else {
					holder.selectIcon.setImageResource(R.drawable.crm_import_order_not_select);
				}
			}

			holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
			holder.importStatusTv.setVisibility(View.GONE);
		}

		// Expansion is reapplied from expandStatus on every bind. When expanded, the group is
		// opened only if lines are stored, so a flagged group without lines still shows the up
		// arrow, green background and 关闭详情 but has no children.
		boolean status = expandStatus.get(position);
		List<MstbProduct> details = childGroupData.get(record.orderNum);

		if (status) {

			if (isExist) {
				holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_grey);
			} else {
				holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_blue);
			}

			if (details != null && details.size() > 0) {
				listView.expandGroup(position);
			}
			holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_green));
			holder.showOrderDetails.setText("关闭详情");
			
		} else {

			// Collapsed groups are closed explicitly so a recycled view does not stay expanded.
			listView.collapseGroup(position);
			if (isExist) {
				holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
			} else {
				holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
			}

			holder.showOrderDetails.setText("详情");
			holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
	}

	/**
	 * 设置CRM数据
	 * 
	 * @param data
	 * @param orderLineData
	 */
	public void setData(List<MstbOrderRecord> data, Map<String, List<MstbProduct>> orderLineData) {

		// data must not be null, because the loop below reads its size. Example: five records, two
		// of them isExist, give selectedSum 2, all five checks false and only position 0 expanded.
		this.childGroupData = orderLineData;
		this.recordList = data;
		selectCaches.clear();
		isSelectAll = false;
		selectedSum = 0;
		for (int i = 0; i < recordList.size(); i++) {
			if (recordList.get(i).isExist) {
				selectedSum++;
			}
		}

		initCheckStatus(false);
		initExtendStatus();
		notifyDataSetChanged();
	}

	/**
	 * Example: four records with position 1 imported give checkStatus {0:true, 1:false, 2:true,
	 * 3:true}, three cached records, selectedSum 1 and listener.onSelect(3, true).
	 */
	public void selectAll() {

		selectCaches.clear();
		checkStatus.clear();
		selectedSum = 0;

		for (int i = 0; i < recordList.size(); i++) {
			MstbOrderRecord record = recordList.get(i);
			if (!record.isExist) {
				checkStatus.put(i, true);
				selectCaches.put(i, record);
			} else {
				checkStatus.put(i, false);
				selectedSum++;
			}
		}

		isSelectAll = true;
		listener.onSelect(selectCaches.size(), isSelectAll);
		notifyDataSetChanged();
	}

	/**
	 * selectedSum is left unchanged because the number of imported records does not depend on
	 * selection.
	 */
	public void unSelectAll() {

		selectCaches.clear();
		checkStatus.clear();
		initCheckStatus(false);
		isSelectAll = false;
		listener.onSelect(selectCaches.size(), isSelectAll);
		notifyDataSetChanged();
	}

	/**
	 * Returns a new list each call; records come out in HashMap iteration order, which is not
	 * guaranteed to match list positions.
	 */
	public List<MstbOrderRecord> getSelect() {

		List<MstbOrderRecord> caches = new ArrayList<MstbOrderRecord>();

		for (Map.Entry<Integer, MstbOrderRecord> entry : selectCaches.entrySet()) {

			caches.add(entry.getValue());
		}
		return caches;
	}

	private void refleshDetails() {
		notifyDataSetChanged();
	}

	/**
	 * Toggles one row's check and recomputes select-all. Example: with five records and two
	 * imported, checking the remaining three gives 3 + 2 == 5, so isSelectAll becomes true;
	 * unchecking one makes it false again.
	 */
	class OnSelectListener implements View.OnClickListener {
		private int position;
		private ImageView selectView;

		public OnSelectListener(int position, ImageView selectView) {
			this.position = position;
			this.selectView = selectView;
		}

		@Override
		public void onClick(View v) {

			// position was captured when the row was bound; it is valid as long as setData has not
			// replaced the list since.
			MstbOrderRecord record = recordList.get(position);

			if (record.isExist) {

                DialogManager.showCenterToast(context, context.getString(R.string.pc_import_failed_by_is_exist),3000);

			} else {

				// The cache entry is removed and added together with the flag, so
				// selectCaches.size() always equals the number of checked non-imported rows.
				if (checkStatus.get(position)) {

					checkStatus.put(position, false);
					if (selectCaches.containsKey(position)) {
						selectCaches.remove(position);
					}
					selectView.setImageResource(R.drawable.crm_import_order_not_select);
				} else {

					checkStatus.put(position, true);
					selectCaches.put(position, record);
					selectView.setImageResource(R.drawable.crm_import_order_select);
				}

				// 判断是否全部选择
				if ((selectCaches.size() + selectedSum) == recordList.size()) {

					isSelectAll = true;
				} else {
					isSelectAll = false;
				}
				listener.onSelect(selectCaches.size(), isSelectAll);
			}
		}
	}

	/**
	 * Handles the arrow and details taps for one group. It holds the holder and isExist from the
	 * bind that created it, so the callbacks style that holder.
	 */
	class OnExtendClickListener implements View.OnClickListener {

		int groupPosition;
		GroupItemHolder holder;
		boolean isExist = false;

		public OnExtendClickListener(int groupPosition, GroupItemHolder holder, boolean isExist) {
			this.groupPosition = groupPosition;
			this.holder = holder;
			this.isExist = isExist;
		}

		@Override
		public void onClick(View v) {

			MstbOrderRecord record = recordList.get(groupPosition);
			// Collapsing is done locally. Expanding always requests details from the server, even
			// when childGroupData already has lines for the order.
			boolean status = expandStatus.get(groupPosition);
			if (status) {

				listView.collapseGroup(groupPosition);
				expandStatus.put(groupPosition, false);
				if (isExist) {
					holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
				} else {
					holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
				}
				holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.showOrderDetails.setText("详情");
			} else {

				requestDetails(record);
			}
		}

		private void requestDetails(MstbOrderRecord record) {

			if (record != null) {
				// Nothing is requested for a null record; the reply arrives in the handler below.
				PCOrderImortBussiness.getOrderListDetails(context, crmCustomerInfo.ada, record, handler);
			}
		}

		/**
		 * Each listener has its own handler, so a reply updates the group and holder that made the
		 * request. Every callback first dismisses the loading dialog.
		 */
		PCOrderImortBussiness.onResponseHandler handler = new PCOrderImortBussiness.onResponseHandler() {

			@Override
			public void onOrderListSuccess(List<MstbOrderRecord> orderRecords) {
				DialogManager.dismissLoadingDialog();
			}

			@Override
			public void onOrderDetailSuccess(List<OrderDetailsDto> orderDetailList) {
				
				DialogManager.dismissLoadingDialog();
				
				if (orderDetailList == null || orderDetailList.size() <= 0) {

					DialogManager.showCenterToast(context, "获取订单详情失败！", 3000);
					return;
				}

				// Only the first DTO is used. Its lines are stored under its orderNumber, which
				// must equal the record's orderNum for getChildrenCount and getChildView to find
				// them.
				List<MstbProduct> details = orderDetailList.get(0).orderLine;

				if (details == null || details.size() == 0) {

					DialogManager.showCenterToast(context, "获取订单详情失败！", 3000);
					return;
				}

				childGroupData.put(orderDetailList.get(0).orderNumber, details);
				listView.expandGroup(groupPosition);

				if (isExist) {
					holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_grey);
				} else {
					holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_blue);
				}
				holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_green));
				holder.showOrderDetails.setText("关闭详情");
				// The flag is set after the view changes; the notifyDataSetChanged that follows
				// rebinds through initGroupView, which draws the same expanded state from this
				// flag.
				expandStatus.put(groupPosition, true);
				refleshDetails();
			}

			@Override
			public void onFailed(String failedReason) {

				DialogManager.dismissLoadingDialog();

				// A null or empty reason is replaced with the default failure text before the
				// toast is shown.
				if (TextUtils.isEmpty(failedReason)) {

					failedReason = "获取订单详情失败！";
				}

				DialogManager.showCenterToast(context, failedReason, 3000);
			}
		};
	}

	/**
	 * Holds a group row's views so a reused convertView skips the findViewById lookups.
	 */
	class GroupItemHolder {

		public LinearLayout containerLl;
		public TextView purchaseOrderNum, purchaseChannel, purchaseDate, purchasePrice;
		public TextView showOrderDetails;
		public ImageView selectIcon, showExtendStatus;
		public TextView importStatusTv; // 记录是否已经导入
	}

	class ChildViewHolder {
		public TextView itemName, itemNum, itemPrice;
	}

	/**
	 * Writes the same flag for positions 0 to size-1; keys from a longer earlier list are not
	 * removed.
	 */
	private void initCheckStatus(boolean status) {

		for (int i = 0; i < recordList.size(); i++) {

			checkStatus.put(i, status);
		}
	}

	/**
	 * Only the first group starts expanded. Example: three records give {0:true, 1:false,
	 * 2:false}.
	 */
	private void initExtendStatus() {

		for (int i = 0; i < recordList.size(); i++) {

			if (i == 0) {

				expandStatus.put(i, true);
			} else {
				expandStatus.put(i, false);
			}
		}
	}

	/**
	 * selectedCount is the number of cached records, which never includes imported ones;
	 * isSelectAll is true when those plus the imported records cover the whole list.
	 */
	public interface onSelectChangedListener {

		public void onSelect(int selectedCount, boolean isSelectAll);
	}
}
