/*
 * Builds the row view for one customer node, choosing a layout by the class name of the hosting
 * activity. createView inflates the list row or the edit row, fills the name, identity and group
 * labels from the node, and wires the item image. In the list screen a tap on that image dials the
 * customer's mobile; in the edit screen it shows an alert. The fields keep the activity and node
 * for that click handler, so each instance serves one createView call.
 */
package com.bravimex.mcommerce.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.ui.ScreenManager;

public class CustomChildView {

	private CustomNode custmod;

	private LayoutInflater mInflate = null;

	private Activity act;

	public CustomChildView() {

	}

	/**
	 * Stores the activity and node in fields before inflating, because the click listener reads
	 * them later.
	 */
	public View createView(final Activity activity, CustomNode one) {
		mInflate = activity.getLayoutInflater();
		act = activity;
		custmod = one;
		View view;
		// The customer list and any unlisted activity share the list row layout. The edit screen
		// gets its own layout.
		if (activity.getComponentName().getClassName().equalsIgnoreCase(
				StringPool.CUSTOMER_LIST)) {
			view = mInflate.inflate(R.layout.customer_child_tmp, null);
		} else if (activity.getComponentName().getClassName()
				.equalsIgnoreCase(StringPool.CUSTOMER_LIST_EDIT)) {
			view = mInflate.inflate(R.layout.child_pre_editview, null);
		} else {
			// Activities other than the two named screens see the item image hidden.
			view = mInflate.inflate(R.layout.customer_child_tmp, null);
			ImageView imageSwitch = (ImageView) view
					.findViewById(R.id.ItemImage);
			imageSwitch.setVisibility(View.INVISIBLE);
		}
		TextView ItemName = (TextView) view.findViewById(R.id.ItemName);
		// A missing first name falls back to a fixed placeholder name.
		if (one.getFirstName() == null) {
		    ItemName.setText("张三");
		} else {
		    // First and last name are joined with no separator.
		    ItemName.setText(one.getFirstName() + one.getLastName());
		}
		// 客户标识
		TextView ItemSex = (TextView) view.findViewById(R.id.ItemSex);
		String[] strCusIndenty = {"普通顾客","优惠顾客","销售代表","经销商"};
		// cusIndenty is parsed as an index into four labels, so "1" picks the second label. A
		// non-numeric value throws NumberFormatException, and a value outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		ItemSex.setText(strCusIndenty[Integer.valueOf(one.getCusIndenty())]);
		// 客户类型
		TextView mPosition = (TextView) view.findViewById(R.id.ItemPosition);
		String[] strCusGroup = {"朋友","同事","亲戚","同学","其他"};
		// cusType follows the same rule over five labels, with a valid range of 0..4.
		int i = Integer.valueOf(one.getCusType());
		mPosition.setText(strCusGroup[i]);
		ImageView imageSwitch = (ImageView) view.findViewById(R.id.ItemImage);
		imageSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(Constants.Anim_Alpha);
				// The class name is read again at click time, so the action matches the screen
				// that hosts the row.
				if (activity.getComponentName().getClassName().equalsIgnoreCase(
						StringPool.CUSTOMER_LIST)) {
					ScreenManager.Instance().dialPhone(act,
							custmod.getMobile());
				} else if (activity.getComponentName().getClassName()
						.equalsIgnoreCase(StringPool.CUSTOMER_LIST_EDIT)) {
					ObjectPool.mApplication.getPageAct()
							.showAlert(custmod, (CustomerListEdit) act);
				}
			}
		});
		// A child type of 1 replaces the image with the header drawable.
		if(one.getNodeChildType() == 1) {
			imageSwitch.setImageResource(R.drawable.header);
		}
		return view;

	}

}
