/*
 * Shows each search result as "itemNumber (itemName)" in a single-text row and adds seven blank
 * rows after any non-empty result, so the last product can be scrolled up the screen. setResource
 * only swaps the list, so the caller must call notifyDataSetChanged after it.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.entity.ProductEntity;

import java.util.ArrayList;

public class ProductSearchAdapter extends BaseAdapter {
	private ArrayList<ProductEntity> mProducts;
	private Context mContext;

	public ProductSearchAdapter(Context context,
			ArrayList<ProductEntity> products) {
		mContext = context;
		mProducts = products;
	}

	/**
	 * 更新数据源
	 * 
	 * @param products 新的产品集合
	 */

	public void setResource(ArrayList<ProductEntity> products) {
		mProducts = products;
	}

	@Override
	public int getCount() {
		int size = 0;
		// 需要加7个空格
		if (mProducts != null && mProducts.size() != 0) {
			// Three products give 10 rows; a null or empty list gives 0, so getView never meets a
			// null list.
			size = mProducts.size() + 7;
		}

		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the product; callers look products up by position in
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ms_customer_add_local_item, null);
			// 数据显示
			holderView.productInfoTv = (TextView) convertView
					.findViewById(R.id.tv_search_local);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		ProductEntity product;
		// Positions past the product list are padding rows, and their recycled views are blanked.
		if (mProducts.size() <= position) {// 为了空出7个空格
			holderView.productInfoTv.setText("");
		} else {
			product = mProducts.get(position);
			if (product != null) {
				holderView.productInfoTv.setText(product.itemNumber + " ("
						+ product.itemName + ")");
			}
		}
		return convertView;
	}

	class HolderView {
		public TextView productInfoTv;
	}
}
