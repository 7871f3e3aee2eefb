/*
 * Handles the button clicks on the customer-list screen. Every click first plays the shared alpha
 * animation. The view id then picks which assistant-group page to show: back to the assistant, the
 * pre-edit customer list, or the add/edit customer page. Other ids get only the animation.
 */
package com.bravimex.mcommerce.listener;

import android.view.View;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.dne.constants.ObjectPool;

public class CusListItemListener implements View.OnClickListener {
	public CusListItemListener(){
	}
	@Override
	public void onClick(View v) {
		v.startAnimation(Constants.Anim_Alpha);
		switch (v.getId()) {
			case R.id.mCusListBack:
				ObjectPool.mApplication.getAssistantGroup().showMyAssistant();
				break;
			case R.id.mCusListEdit:	
				ObjectPool.mApplication.getAssistantGroup().showPreEditCustomer();
				break;
			case R.id.mCusAddView:
				ObjectPool.mApplication.getAssistantGroup().showAddEditCus();
				break;
		}
		
	}

}
