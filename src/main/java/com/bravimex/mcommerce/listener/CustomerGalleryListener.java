/*
 * Handles item clicks in the tab gallery of the add/edit customer screen. It marks the tapped
 * position as the selected tab in the parent's TabAdapter, animates the tapped view, and passes
 * the position on to AddAndEditCustomerInfo.setListener.
 */
package com.bravimex.mcommerce.listener;

import android.view.View;
import android.widget.AdapterView;

import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.TabAdapter;
import com.bravimex.mcommerce.customer.AddAndEditCustomerInfo;

public class CustomerGalleryListener implements AdapterView.OnItemClickListener {
	private  AddAndEditCustomerInfo addCus;
	public CustomerGalleryListener(AddAndEditCustomerInfo addCus){
		this.addCus = addCus;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View mView, int position,
			long id) {
		// The cast means the gallery's adapter must be a TabAdapter; any other adapter throws
		// ClassCastException here.
		TabAdapter adapter=(TabAdapter) parent.getAdapter();
		adapter.setSelectedTab(position);
		mView.startAnimation(Constants.Anim_Alpha);
		int index = position;
		// Only positions 0 to 4 are passed to the customer screen. A higher position still updates
		// the tab selection and plays the animation, but the screen is left as it was.
		switch (index) {		
			case 0:
				addCus.setListener(0);
				break;
			case 1:
				addCus.setListener(1);
				break;
			case 2:
				addCus.setListener(2);
				break;
			case 3:
				addCus.setListener(3);
				break;
			case 4:
				addCus.setListener(4);
				break;
		}
	}
}
