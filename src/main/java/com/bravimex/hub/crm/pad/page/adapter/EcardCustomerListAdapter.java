/*
 * Backs a checkable list of e-card customers and shows a letter header above the first row of each
 * run of equal nameFirstLetter values. The adapter keeps its own copy of the rows and a parallel
 * isCheck array of the same length, and setData replaces both together, which clears every
 * selection. A tap on a row's check icon goes through MyOnClickListener into clickItem, which
 * flips that row's flag and reports selection changes to the owning screen as Handler messages.
 * getSelect reads the flags back, and setCheckAll changes all of them at once but only redraws and
 * sends no messages.
 */
package com.bravimex.hub.crm.pad.page.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.pad.R;

import java.util.ArrayList;
import java.util.List;

public class EcardCustomerListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Filled from the caller's list, so later changes to that list reach the adapter only through
	 * setData.
	 */
	private List<MstbCrmEcardCustomerInfo> crmEcardCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
	private MstbCrmEcardCustomerInfo crmEcardCustomer;
	/**
	 * Holds one flag per row, indexed by position. Its length must match crmEcardCustomers because
	 * getView and getSelect index both with the same position.
	 */
	private boolean[] isCheck;

	public EcardCustomerListAdapter(Context context, Handler handler, List<MstbCrmEcardCustomerInfo> crmEcardCustomers) {
		super();
		this.handler = handler;
		this.context = context;
		this.crmEcardCustomers.addAll(crmEcardCustomers);
		isCheck = new boolean[crmEcardCustomers.size()];
	}

	@Override
	public int getCount() {
		return crmEcardCustomers.size();
	}

	@Override
	public Object getItem(int position) {
		return crmEcardCustomers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// crmEcardCustomer is a field that every getView call reuses, and it holds only the row
		// being bound during this call.
		crmEcardCustomer = crmEcardCustomers.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ecard_customer_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.item_index_tv = (TextView) convertView.findViewById(R.id.item_index_tv);
			viewHolder.check_icon_iv = (ImageView) convertView.findViewById(R.id.head_icon_iv);
			viewHolder.ada_tv = (TextView) convertView.findViewById(R.id.ada_tv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The header shows on row 0 and wherever the letter differs from the previous row. For
		// letters a, a, b, row 0 shows "A", row 1 hides the header and row 2 shows "B".
		// nameFirstLetter must be non-null for every row drawn.
		if (position == 0 || !crmEcardCustomers.get(position - 1).nameFirstLetter.equals(crmEcardCustomer.nameFirstLetter)) {
			viewHolder.item_index_tv.setVisibility(View.VISIBLE);
			viewHolder.item_index_tv.setText(crmEcardCustomer.nameFirstLetter.toUpperCase());
		} else {
			viewHolder.item_index_tv.setVisibility(View.GONE);
		}
		viewHolder.ada_tv.setText(crmEcardCustomer.ada);
		viewHolder.name_tv.setText(crmEcardCustomer.name);
		// The icon is set in both branches because a recycled view may still show the previous
		// row's state.
		if (isCheck[position])
			viewHolder.check_icon_iv.setImageResource(R.drawable.crm_import_order_select);
		else
			viewHolder.check_icon_iv.setImageResource(R.drawable.selector_tick_icon);

		// A new listener is attached on each bind so that a recycled icon reports the position it
		// now shows.
		viewHolder.check_icon_iv.setOnClickListener(new MyOnClickListener(position));
		
		return convertView;
	}

	/**
	 * Messages go out in this order: what=2 with hasSelect true if nothing was selected before the
	 * click, what=2 with hasSelect false if nothing is selected after it, what=1 with CHECK when
	 * the select-all state is gained or lost, and finally what=3 with an empty bundle, which is
	 * always sent. The view must be the row's ImageView because it is cast to one.
	 */
	public void clickItem(int position, View view) {
		// nothing was selected before this click: report that a selection now exists
		if (allIsFalse()) {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasSelect", true);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		// to change check style
		isCheck[position] = !isCheck[position];
		// report when the selection became empty
		if (allIsFalse()) {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasSelect", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		if (isCheck[position]) {
			((ImageView) view).setImageResource(R.drawable.crm_import_order_select);
			// Fires once the last unchecked row is checked. With a single row, checking it sends
			// CHECK true.
			if (isAllSelect()) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putBoolean("CHECK", true);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} else {
			((ImageView) view).setImageResource(R.drawable.crm_import_order_not_select);
			// True when every other row is still checked, so this uncheck has just broken a full
			// selection. With three checked rows, unchecking row 1 leaves rows 0 and 2 checked,
			// and CHECK false is sent.
			if (isCancelSelectAll(position)) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putBoolean("CHECK", false);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
		// notify that the selection changed
		Message msg = new Message();
		msg.what = 3;
		Bundle bundle = new Bundle();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void setCheckAll(boolean isCheckAll) {
		for (int i = 0; i < isCheck.length; i++) {
			isCheck[i] = isCheckAll;
		}
		this.notifyDataSetChanged();
	}
	
	public void setData(List<MstbCrmEcardCustomerInfo> ecardCustomerInfos){
		this.crmEcardCustomers.clear();
		this.crmEcardCustomers.addAll(ecardCustomerInfos);
		this.isCheck = new boolean[ecardCustomerInfos.size()];
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true for an empty list, because the loop never runs.
	 */
	private boolean allIsFalse() {
		for (int i = 0; i < isCheck.length; i++) {
			if (isCheck[i] == true) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Also returns true for an empty list.
	 */
	private boolean isAllSelect() {
		for (int i = 0; i < isCheck.length; i++) {
			if (isCheck[i] == false) {
				return false;
			}
		}
		return true;
	}

	private boolean isCancelSelectAll(int currPosition) {
		for (int i = 0; i < isCheck.length; i++) {
			if (i != currPosition) {
				if (isCheck[i] == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds a new list on each call, with the checked rows in list order.
	 */
	public List<MstbCrmEcardCustomerInfo> getSelect() {
		List<MstbCrmEcardCustomerInfo> selects = new ArrayList<MstbCrmEcardCustomerInfo>();
		for (int i = 0; i < isCheck.length; i++) {
			if (isCheck[i]) {
				selects.add(crmEcardCustomers.get(i));
			}
		}
		return selects;
	}

	static class ViewHolder {
		TextView item_index_tv;
		ImageView check_icon_iv;
		TextView ada_tv;
		TextView name_tv;
	}

	class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			clickItem(position, v);
		}
	}

}
