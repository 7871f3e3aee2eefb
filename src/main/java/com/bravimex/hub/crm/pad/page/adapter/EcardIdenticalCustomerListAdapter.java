/*
 * Backs a list of e-card customers that have matching CRM customers, where each row can be marked
 * as added or as covering one of its matches. Matches are looked up by the row's ada value in
 * customerExistList, which MstbCrmEcardCustomerInfoBusiness.findCrmExistList builds from the same
 * rows. A row's choice is stored in three places that must stay in step: isCheck for counting the
 * selection, selectCache for which buttons getView shows, and coverTargetCache for the customer
 * picked from the popup. MyOnClickListener and the popup callback update these and report to the
 * owning screen through Handler messages: clickItem sends what 1 and 2, add sends 3 and cover
 * sends 4. setData replaces the rows and rebuilds or clears all of this state.
 */
package com.bravimex.hub.crm.pad.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.view.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcardIdenticalCustomerListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List<MstbCrmEcardCustomerInfo> ecardCustomerInfos = new ArrayList<MstbCrmEcardCustomerInfo>();
	/**
	 * Keyed by ada. For a row with no key, customerInfo is null, and its cover message then
	 * carries a null CustomerInfo.
	 */
	private Map<String, List<MstbCrmCustomerInfo>> customerExistList;
	private MstbCrmEcardCustomerInfo ecardCustomerInfo;
	/**
	 * Maps a row position to its STATUS_* value; a missing key means STATUS_NORMAL. It is
	 * cleared by setData.
	 */
	private Map<Integer, Integer> selectCache = new HashMap<Integer, Integer>();
	/**
	 * Keeps the customer chosen from the popup for each position, so that a redrawn row gets it
	 * back in its holder.
	 */
	private Map<Integer, MstbCrmCustomerInfo> coverTargetCache = new HashMap<Integer, MstbCrmCustomerInfo>();
	/**
	 * Selection flags used only for counting. setCheckAll sets them without touching selectCache,
	 * so the buttons keep their state.
	 */
	private boolean[] isCheck;
	/**
	 * Row states stored in selectCache. In the normal state getView shows the add and cover
	 * buttons, in the added state only cancel-add, and in the covered state only cancel-cover.
	 */
	private static int STATUS_NORMAL = 0;
	private static int STATUS_SELECT_ADDED = 1;
	private static int STATUS_SELECT_COVER = 2;

	public EcardIdenticalCustomerListAdapter(Context context, Handler handler, List<MstbCrmEcardCustomerInfo> ecardCustomerInfos) {
		super();
		this.handler = handler;
		this.context = context;
		this.ecardCustomerInfos.addAll(ecardCustomerInfos);
		// The ada-to-matches lookup is built from the list passed in here. setData rebuilds it
		// for the new list.
		customerExistList = new MstbCrmEcardCustomerInfoBusiness(context).findCrmExistList(ecardCustomerInfos);
		isCheck = new boolean[ecardCustomerInfos.size()];
	}

	@Override
	public int getCount() {
		return ecardCustomerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return ecardCustomerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// ecardCustomerInfo is a shared field that holds only the row being bound now; the click
		// listener reads its row from the list instead.
		ecardCustomerInfo = ecardCustomerInfos.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ecard_identical_customer_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			viewHolder.item_index_tv = (TextView) convertView.findViewById(R.id.item_index_tv);
			viewHolder.item_sequence_tv = (TextView) convertView.findViewById(R.id.item_sequence_tv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.ada_tv = (TextView) convertView.findViewById(R.id.ada_tv);
			viewHolder.added_btn = (Button) convertView.findViewById(R.id.added_btn);
			viewHolder.cover_btn = (Button) convertView.findViewById(R.id.cover_btn);
			viewHolder.cancel_added_btn = (Button) convertView.findViewById(R.id.cancel_added_btn);
			viewHolder.cancel_cover_btn = (Button) convertView.findViewById(R.id.cancel_cover_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sequence numbers start at 1, so position 0 shows "1.".
		viewHolder.item_sequence_tv.setText((position + 1) + ".");
		viewHolder.name_tv.setText(ecardCustomerInfo.name);
		viewHolder.ada_tv.setText(ecardCustomerInfo.ada);
		// Listeners are rebuilt on each bind so that a recycled view's buttons carry the current
		// position and holder.
		viewHolder.added_btn.setOnClickListener(new MyOnClickListener(viewHolder, position));
		viewHolder.cover_btn.setOnClickListener(new MyOnClickListener(viewHolder, position));
		viewHolder.cancel_added_btn.setOnClickListener(new MyOnClickListener(viewHolder, position));
		viewHolder.cancel_cover_btn.setOnClickListener(new MyOnClickListener(viewHolder, position));
		// A missing key and an explicit STATUS_NORMAL, which the cancel buttons write, both give
		// the plain layout.
		int status = selectCache.get(position) == null ? STATUS_NORMAL : selectCache.get(position);
		if (status == STATUS_SELECT_ADDED) {
			viewHolder.added_btn.setVisibility(View.GONE);
			viewHolder.cover_btn.setVisibility(View.GONE);
			viewHolder.cancel_added_btn.setVisibility(View.VISIBLE);
			viewHolder.cancel_cover_btn.setVisibility(View.GONE);
			viewHolder.item_layout.setBackgroundResource(R.color.light_cyan);
		} else if (status == STATUS_SELECT_COVER) {
			viewHolder.added_btn.setVisibility(View.GONE);
			viewHolder.cover_btn.setVisibility(View.GONE);
			viewHolder.cancel_added_btn.setVisibility(View.GONE);
			viewHolder.cancel_cover_btn.setVisibility(View.VISIBLE);
			viewHolder.item_layout.setBackgroundResource(R.color.light_cyan);
		} else {
			viewHolder.added_btn.setVisibility(View.VISIBLE);
			viewHolder.cover_btn.setVisibility(View.VISIBLE);
			viewHolder.cancel_added_btn.setVisibility(View.GONE);
			viewHolder.cancel_cover_btn.setVisibility(View.GONE);
			viewHolder.item_layout.setBackgroundResource(R.color.white);
		}
		final List<MstbCrmCustomerInfo> customerInfos = customerExistList.get(ecardCustomerInfo.ada);
		// Only rows with two or more matches get a popup. For those rows, cover opens the popup
		// instead of selecting at once, and the target is chosen in onItemClick.
		if (customerInfos != null && customerInfos.size() > 1) {
			SpannableStringBuilder[] items = new SpannableStringBuilder[customerInfos.size()];
			int count = 0;
			String string;
			for (MstbCrmCustomerInfo customerInfo : customerInfos) {
				string = "覆盖 " + customerInfo.name;
				SpannableStringBuilder styledAttrs = new SpannableStringBuilder(string);
				// Indices 0 to 3 cover the prefix with its space, which is bold and dark. The
				// second color starts at the space (index 2), so it covers the space and the name.
				styledAttrs.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledAttrs.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledAttrs.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), string.indexOf(" "), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				items[count++] = styledAttrs;
			}
			// A new PopWindow is made on each bind so that its items and click callback match the
			// row now shown.
			viewHolder.popWindow = new PopWindow(context);
			// Restores a cover target picked earlier for this position, or null if none was picked
			// yet.
			viewHolder.customerInfo = coverTargetCache.get(position);
			viewHolder.popWindow.addItems(items);
			viewHolder.popWindow.setOnItemClickListener(new PopWindow.OnItemClickListener() {
				@Override
				public void onItemClick(int which) {
					// Passing cover_btn makes clickItem mark the row selected. The row then
					// switches to the covered state the same way as the single-match cover path.
					clickItem(position, viewHolder.cover_btn);
					viewHolder.added_btn.setVisibility(View.GONE);
					viewHolder.cover_btn.setVisibility(View.GONE);
					viewHolder.cancel_cover_btn.setVisibility(View.VISIBLE);
					viewHolder.item_layout.setBackgroundResource(R.color.light_cyan);
					selectCache.put(position, STATUS_SELECT_COVER);
					viewHolder.customerInfo = customerInfos.get(which);
					coverTargetCache.put(position, viewHolder.customerInfo);
					Message msg = new Message();
					msg.what = 4;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isCover", true);
					bundle.putInt("position", position);
					bundle.putSerializable("CustomerInfo", viewHolder.customerInfo);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			});
		} else if (customerInfos != null && !customerInfos.isEmpty()) {
			// With exactly one match, that customer becomes the cover target without asking.
			viewHolder.customerInfo = customerInfos.get(0);
		} else {
			viewHolder.customerInfo = null;
		}
		return convertView;
	}

	/**
	 * The flag is set from the button id rather than toggled, so a repeated add or cover on a
	 * selected row leaves it selected. It sends what 2 with hasSelect true when nothing was
	 * selected before the click, and with false when nothing is selected after it. It sends what 1
	 * with CHECK when every row becomes selected or a full selection is broken. The callers send
	 * the add and cover messages afterwards.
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
		// an add or cover button selects the row, a cancel button unselects it
		isCheck[position] = view.getId() == R.id.added_btn || view.getId() == R.id.cover_btn;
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
			if (isAllSelect()) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putBoolean("CHECK", true);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} else {
			// If all three rows were selected and row 1 is cancelled, rows 0 and 2 are still
			// checked, so CHECK false is sent.
			if (isCancelSelectAll(position)) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putBoolean("CHECK", false);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Changes only the counting flags and redraws. selectCache, and with it the buttons, stays as
	 * it was, and no messages are sent.
	 */
	public void setCheckAll(boolean isCheckAll) {
		for (int i = 0; i < isCheck.length; i++) {
			isCheck[i] = isCheckAll;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Every map and array keyed by position is reset here, because the old positions would point
	 * at different rows.
	 */
	public void setData(List<MstbCrmEcardCustomerInfo> ecardCustomerInfos) {
		this.ecardCustomerInfos.clear();
		this.ecardCustomerInfos.addAll(ecardCustomerInfos);
		this.customerExistList = new MstbCrmEcardCustomerInfoBusiness(context).findCrmExistList(ecardCustomerInfos);
		this.selectCache.clear();
		this.coverTargetCache.clear();
		this.isCheck = new boolean[ecardCustomerInfos.size()];
		this.notifyDataSetChanged();
	}

	private boolean allIsFalse() {
		for (int i = 0; i < isCheck.length; i++) {
			if (isCheck[i] == true) {
				return false;
			}
		}
		return true;
	}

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
	 * Includes rows selected by add and by cover alike, in list order.
	 */
	public List<MstbCrmEcardCustomerInfo> getSelect() {
		List<MstbCrmEcardCustomerInfo> selects = new ArrayList<MstbCrmEcardCustomerInfo>();
		for (int i = 0; i < isCheck.length; i++) {
			if (isCheck[i]) {
				selects.add(ecardCustomerInfos.get(i));
			}
		}
		return selects;
	}

	/**
	 * Besides the views, popWindow and customerInfo hold per-row state that is refreshed on each
	 * bind.
	 */
	static class ViewHolder {
		LinearLayout item_layout;
		TextView item_index_tv;
		TextView item_sequence_tv;
		TextView ada_tv;
		TextView name_tv;
		Button added_btn;
		Button cover_btn;
		Button cancel_added_btn;
		Button cancel_cover_btn;
		PopWindow popWindow;
		MstbCrmCustomerInfo customerInfo;
	}

	/**
	 * One listener type serves all four row buttons and picks its action from the clicked view's
	 * id. Each cancel branch clears isCheck through clickItem.
	 */
	class MyOnClickListener implements View.OnClickListener {
		ViewHolder viewHolder;
		int position;

		public MyOnClickListener(ViewHolder viewHolder, int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.added_btn:
				clickItem(position, v);
				viewHolder.added_btn.setVisibility(View.GONE);
				viewHolder.cover_btn.setVisibility(View.GONE);
				viewHolder.cancel_added_btn.setVisibility(View.VISIBLE);
				viewHolder.item_layout.setBackgroundResource(R.color.light_cyan);
				selectCache.put(position, STATUS_SELECT_ADDED);

				Message msg1 = new Message();
				msg1.what = 3;
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isAdded", true);
				bundle1.putInt("position", position);
				msg1.setData(bundle1);
				handler.sendMessage(msg1);
				break;
			case R.id.cover_btn:
				MstbCrmEcardCustomerInfo ecardCustomerInfo = ecardCustomerInfos.get(position);
				List<MstbCrmCustomerInfo> customerInfos = customerExistList.get(ecardCustomerInfo.ada);
				if (customerInfos != null && customerInfos.size() > 1) {
					// With several matches nothing is selected here; selection happens when a
					// popup item is picked.
					viewHolder.popWindow.showAsDropDown(v);
				} else {
					clickItem(position, v);
					viewHolder.added_btn.setVisibility(View.GONE);
					viewHolder.cover_btn.setVisibility(View.GONE);
					viewHolder.cancel_cover_btn.setVisibility(View.VISIBLE);
					viewHolder.item_layout.setBackgroundResource(R.color.light_cyan);
					selectCache.put(position, STATUS_SELECT_COVER);

					Message msg2 = new Message();
					msg2.what = 4;
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("isCover", true);
					bundle2.putInt("position", position);
					bundle2.putSerializable("CustomerInfo", viewHolder.customerInfo);
					msg2.setData(bundle2);
					handler.sendMessage(msg2);
				}
				break;
			case R.id.cancel_added_btn:
				clickItem(position, v);
				viewHolder.added_btn.setVisibility(View.VISIBLE);
				viewHolder.cover_btn.setVisibility(View.VISIBLE);
				viewHolder.cancel_added_btn.setVisibility(View.GONE);
				viewHolder.item_layout.setBackgroundResource(R.color.white);
				// An explicit STATUS_NORMAL reads the same as a missing key in getView.
				selectCache.put(position, STATUS_NORMAL);

				Message msg3 = new Message();
				msg3.what = 3;
				Bundle bundle3 = new Bundle();
				bundle3.putBoolean("isAdded", false);
				bundle3.putInt("position", position);
				msg3.setData(bundle3);
				handler.sendMessage(msg3);
				break;
			case R.id.cancel_cover_btn:
				clickItem(position, v);
				viewHolder.added_btn.setVisibility(View.VISIBLE);
				viewHolder.cover_btn.setVisibility(View.VISIBLE);
				viewHolder.cancel_cover_btn.setVisibility(View.GONE);
				viewHolder.item_layout.setBackgroundResource(R.color.white);
				selectCache.put(position, STATUS_NORMAL);

				Message msg4 = new Message();
				msg4.what = 4;
				Bundle bundle4 = new Bundle();
				bundle4.putBoolean("isCover", false);
				bundle4.putInt("position", position);
				bundle4.putSerializable("CustomerInfo", viewHolder.customerInfo);
				msg4.setData(bundle4);
				handler.sendMessage(msg4);
				break;
			}
		}
	}

}
