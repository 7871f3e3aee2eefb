/*
 * Lists PurchaseProduct rows with their number and name, colouring in blue the first place where
 * the search text occurs in each. The owning fragment supplies the Activity used to inflate rows.
 * setValue only changes the text that later getView calls match against, so it takes effect on the
 * next redraw.
 */
package com.bravimex.hub.crm.pad.page.fragment.purchaseRecord;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.pad.R;

import java.util.List;

/*
 * 产品列表,高亮显示匹配的关键字
 */
public class ProductsAdapter extends BaseAdapter {
	PurchaseRecordFragment fragment;
	List<PurchaseProduct> list;
	/**
	 * Search text to highlight; because it goes to indexOf, a null value throws, and an empty
	 * value matches at index 0 with length zero, so nothing is coloured.
	 */
	String value;

	public ProductsAdapter(PurchaseRecordFragment fragment,
			List<PurchaseProduct> list, String value) {
		this.fragment = fragment;
		this.list = list;
		this.value = value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * position:代表条目索引,从0开始 convertView:代表每一个条目的视图 parent:listView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row view is inflated on every call and the passed convertView is not reused.
		PurchaseProduct purchaseProduct = list.get(position);

		convertView = LayoutInflater.from(this.fragment.getActivity())
				.inflate(R.layout.crm_fragment_purchase_record_item0, parent, false);

		TextView textView_num = (TextView) convertView
				.findViewById(R.id.textView_num);
		TextView textView_name = (TextView) convertView
				.findViewById(R.id.textView_name);
		textView_num.setText(purchaseProduct.productNo);// 产品编号显示
		textView_name.setText(purchaseProduct.productName);// 产品名称显示

		// 编号字体颜色变化
		SpannableStringBuilder style = new SpannableStringBuilder(
				purchaseProduct.productNo);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
		// Only the first match is coloured. For example, value "12" in number "A1212" starts at 1,
		// so indexes 1 to 3 turn blue. With no match, the plain text set above stays.
		int start = purchaseProduct.productNo.indexOf(value);
		if (start > -1) {
			int end = start + value.length();
			style.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_num.setText(style);
		}

		// 名称字体颜色变化
		SpannableStringBuilder style_name = new SpannableStringBuilder(
				purchaseProduct.productName);
		ForegroundColorSpan blueSpan_name = new ForegroundColorSpan(Color.BLUE);
		// Same rule for the name, matched on its own, so the number, the name, both or neither may
		// be coloured.
		int start_name = purchaseProduct.productName.indexOf(value);
		if (start_name > -1) {
			int end_name = start_name + value.length();
			style_name.setSpan(blueSpan_name, start_name, end_name,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_name.setText(style_name);
		}

		return convertView;
	}

}
