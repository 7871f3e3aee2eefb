/*
 * Inflates the group header row for a customer node and keeps its image and title views, so the
 * setters can change them afterward. The setters use views found in createView, so createView must
 * run first on the same instance. Each setter returns true.
 */
package com.bravimex.mcommerce.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.pojo.CustomNode;

public class CustomParentView {

	private LayoutInflater lInflater = null;

	/**
	 * Stays null until createView assigns it.
	 */
	private ImageView imageSwitch = null;

	private TextView itemTitle = null;

	public CustomParentView() {

	}

	public View createView(Activity activity, CustomNode one) {
		lInflater = activity.getLayoutInflater();
		View view = lInflater.inflate(R.layout.customer_parent_tmp, null);

		imageSwitch = (ImageView) view.findViewById(R.id.ImageSwitch);
		itemTitle = (TextView) view.findViewById(R.id.ItemTitle);
		itemTitle.setText(one.getTitle());

		return view;
	}

	/**
	 * 修改图片
	 * 
	 * */
	public boolean setImage(int res_img) {
		imageSwitch.setImageResource(res_img);
		return true;
	}

	public boolean setTextTile(String title) {
		itemTitle.setText(title);
		return true;

	}

	public boolean setTextColor(int color) {
		itemTitle.setTextColor(color);
		return true;
	}

}
