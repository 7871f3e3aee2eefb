/*
 * Toggles an inflated cart control between an add-to-cart button row and a quantity field. The row
 * shows first. showPutInCartEt swaps in the field preset to 1, and showPutInCartBtn swaps the row
 * back. Callers read the typed quantity with getPutInCartNum, for example from the editor-action
 * listener they register through setOnEidtorEvent.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

public class PutInCartView extends RelativeLayout {

	private LinearLayout putInCartLl;
	private ImageButton putInCartIbtn;
	private EditText putInCartNumEt;

	public PutInCartView(Context context) {
		this(context, null);
	}

	public PutInCartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PutInCartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.ms_put_in_cart_button, this, true);
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up here, after the inflated layout is attached; the constructor also
		// calls this so views created in code are bound too.
		putInCartLl = (LinearLayout) findViewById(R.id.ll_put_in_cart);
		putInCartIbtn = (ImageButton) findViewById(R.id.ibtn_put_in_cart);
		putInCartNumEt = (EditText) findViewById(R.id.et_put_in_cart_num);
		
		putInCartNumEt.setVisibility(View.GONE);
		putInCartLl.setVisibility(View.VISIBLE);
	}

	public void showPutInCartBtn() {
		putInCartLl.setVisibility(View.VISIBLE);
		putInCartNumEt.setVisibility(View.GONE);

		putInCartLl.requestFocus();
	}

	public void showPutInCartEt() {
		putInCartNumEt.setVisibility(View.VISIBLE);
		putInCartLl.setVisibility(View.GONE);

		// Preset to 1 and select all on focus so the first keystroke replaces the default instead
		// of appending to it.
		putInCartNumEt.setText("1");
		putInCartNumEt.setSelectAllOnFocus(true);

		putInCartNumEt.requestFocus();
	}

	public void setOnEidtorEvent(TextView.OnEditorActionListener event) {
		putInCartNumEt.setOnEditorActionListener(event);
	}

	@Override
	public void setClickable(boolean isClick) {
		super.setClickable(isClick);
		// Enabling follows clickability, so making the view unclickable also stops the inner image
		// button from taking presses.
		putInCartIbtn.setEnabled(isClick);
	}

	public int getPutInCartNum() {
		// Text is trimmed before parsing, so " 3 " gives 3. Empty or non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(putInCartNumEt.getText().toString().trim());
	}

}
