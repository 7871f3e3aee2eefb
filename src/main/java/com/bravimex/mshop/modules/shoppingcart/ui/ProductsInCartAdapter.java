/*
 * Lists the products of a shopping cart in a ListView, one row per product showing its name,
 * quantity and price. The list is handed in at construction or replaced through setResource.
 * getView builds or reuses each row and fills it from the product at that position.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.entity.ProductEntity;

import java.util.ArrayList;

public class ProductsInCartAdapter extends BaseAdapter
{
	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	private ArrayList<ProductEntity> products;
	private Context context;

	public ProductsInCartAdapter(Context context, ArrayList<ProductEntity> products)
	{
		this.context = context;
		this.products = products;
	}

	public void setResource(ArrayList<ProductEntity> products)
	{
		this.products = products;
	}

	@Override
	public int getCount()
	{
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		HolderView holderView;
		// Each row view is inflated only once, and its three TextViews are cached in a HolderView
		// stored as the view's tag, so recycled rows skip the findViewById lookups.
		if (v == null)
		{
			v = LayoutInflater.from(context).inflate(R.layout.ms_shopingcart_detail_listitem, null);
			holderView = new HolderView();
			holderView.productNameTv = (TextView) v.findViewById(R.id.tv_product_name);
			holderView.productCountTv = (TextView) v.findViewById(R.id.tv_product_count);
			holderView.productPriceTv = (TextView) v.findViewById(R.id.tv_product_price);
			v.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) v.getTag();
		}

		ProductEntity product = products.get(position);
		if (product != null)
		{
			holderView.productNameTv.setText(product.itemName);
			// The price text is the currency label string followed by the product price, converted
			// to a string and then formatted by NumberFormatUtil.
			holderView.productPriceTv.setText(new StringBuilder().append(
					context.getString(R.string.msProductPriceYuan))
					.append(NumberFormatUtil.format(String.valueOf(product.price))).toString());
			holderView.productCountTv.setText(product.quantity);
		}
		return v;
	}

	class HolderView
	{
		public TextView productNameTv;
		public TextView productCountTv;
		public TextView productPriceTv;
	}

}
