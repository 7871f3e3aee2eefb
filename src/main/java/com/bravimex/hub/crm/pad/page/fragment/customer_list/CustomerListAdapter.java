/*
 * Lists customer tags by name in a custom row layout on top of ArrayAdapter's storage. Only the
 * name text in each row is filled in.
 */
package com.bravimex.hub.crm.pad.page.fragment.customer_list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.pad.R;

import java.util.List;

public class CustomerListAdapter extends ArrayAdapter<MstbCrmCustomerTag> {

	public CustomerListAdapter(Context context,
			List<MstbCrmCustomerTag> objects) {
		// The built-in layout passed to super is not used for rows, since getView inflates its own
		// layout.
		super(context, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its name text is reset.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.crm_widget_customer_list_item_new , null);
		}

		MstbCrmCustomerTag customer = getItem(position);
		
		TextView nameTxt = (TextView) convertView.findViewById(R.id.crm_name);
		nameTxt.setText(customer.getName());
		
		return convertView;
	}
}
