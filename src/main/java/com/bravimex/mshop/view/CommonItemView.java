/*
 * A list item row that inflates a layout with three text fields for a product's name, number and
 * price, and binds them in onFinishInflate. Each setter writes its text only when it is given a
 * non-null value.
 */
package com.bravimex.mshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 产品基本信息：产品名称，产品编号，产品价格
 * 一般在listview中的ItemView，可显示如下信息
 * 显示产品名称，产品编号，产品价格，
 */
public class CommonItemView extends RelativeLayout {
	private TextView productNumberTv;
	private TextView productNameTv;
	private TextView productPriceTv;
	public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	/**
	 * Inflates in the constructor, so the child views exist by the time onFinishInflate looks them
	 * up.
	 */
	public CommonItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	      // 初始化自定义布局
        LayoutInflater.from(context).inflate(
        		R.layout.ms_common_item_product_info, this, true);
	}
	
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		productNameTv = (TextView) findViewById(R.id.tv_product_name);
		// Keeps a long product name on one line so every row stays the same height.
		productNameTv.setSingleLine(true);
		productNumberTv = (TextView) findViewById(R.id.tv_prodcut_number);
		productPriceTv = (TextView) findViewById(R.id.tv_product_price);
	}
	
	/**
	 * A null name leaves the text already shown. This matters when a recycled row is filled again,
	 * and it holds for the other two setters as well.
	 */
	public void setProductName(String pd_name) {
		if (null != pd_name) {
			productNameTv.setText(pd_name);
		}
	}
	
	public void setProductItemNum(String pd_num) {
		if (null != pd_num) {
			productNumberTv.setText(pd_num);
		}
	}
	
	public void setProductPrice(String pd_price) {
		if (null != pd_price) {
			productPriceTv.setText(pd_price);
		}
	}
}
