/*
 * Wraps one list row and looks up its checkbox and three text views by id only on first request,
 * then caches each one, so repeated binds of a recycled row reuse the same views.
 */
package com.bravimex.mcommerce.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

public class ExportItemCache {

	private View baseView;
	
	private CheckBox mCheckBox;
	private TextView nameTextView;
	private TextView numberTextView;	
	private TextView cusTypeTextView;
	
	public CheckBox getCheckBoxView(){
		// The lookup runs once; later calls return the cached view even if the row's layout has
		// changed since.
		if(mCheckBox == null){
			mCheckBox =(CheckBox)baseView.findViewById(R.id.exportCheckBox);
		}
		return mCheckBox;
	}
	public ExportItemCache(View base){
		this.baseView = base;
	}
	
	public TextView getNameView(){
		if(nameTextView == null){
			nameTextView =(TextView)baseView.findViewById(R.id.cusName);
		}
		return nameTextView;
	}
	public TextView getNumberView(){
		if(numberTextView == null){
			numberTextView =(TextView)baseView.findViewById(R.id.cusNumber);
		}
		return numberTextView;
	}
	
	public TextView getCusTypeView(){
		if(cusTypeTextView == null){
			cusTypeTextView =(TextView)baseView.findViewById(R.id.cusType);
		}
		return cusTypeTextView;
	}
}
