/*
 * Binds each product to a shared row layout, hides the buy area and shows a delete button instead,
 * and removes a product from the list when its button is pressed. The list is held by reference
 * and changed in place, so getDelResult returns the caller's own list minus the deleted rows. Each
 * row's image style comes from the product's stock and cart flags.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

public class ProductQuickOrderDelAdapter extends BaseAdapter{
	
	
	private ArrayList<ProductEntity> dataList;
	
	private Context context;
	
	public ProductQuickOrderDelAdapter(ArrayList<ProductEntity> dataList,
			Context context) {
		super();
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached without data.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views cached in a holder only when no recycled view is
		// offered; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ms_commom_list_item, null);
			holder = initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductEntity entity = dataList.get(position);
		// 图片样式：0 未购买，1 无库存，2 已加入购物车
		int style = 0;
		// Out of stock takes precedence over in cart: hasStocks false with isPutInCart true still
		// gives style 1.
		if(!entity.hasStocks){
			style = 1;
		}else{
			if(entity.isPutInCart){
				style = 2;
			}else{
				style = 0;
			}
		}
		
		holder.imvProduct.showProductImg(style, new ImageParams(entity.imageUrl, entity.imageUpdateTime), context.getResources().getDrawable(
				R.drawable.ms_product_pic));
		
		holder.tvName.setText(entity.itemName);
		holder.tvNumber.setText(entity.itemNumber+"");
		
		// A missing price is written back into the entity, so the returned list carries "0.00"
		// afterwards.
		if (entity.price == null) {
			entity.price = "0.00";
		}
		holder.tvPrice.setText(NumberFormatUtil.format(entity.price));

		// Rows are recycled, so a new listener is attached on every bind to capture the position
		// the row shows now.
		holder.btnDel.setOnClickListener(new DelClickListener(position));

		return convertView;

	}
	
	/**
	 * Returns the same list object the constructor received, after any removals.
	 */
	public ArrayList<ProductEntity> getDelResult(){
		
		return dataList;
		
	}

	private class DelClickListener implements android.view.View.OnClickListener {

		private int position;

		public DelClickListener(int position) {

			this.position = position;

		}

		@Override
		public void onClick(View v) {

			// Removal shifts later items down; notifyDataSetChanged rebinds visible rows so their
			// listeners get the new positions. With three items, deleting position 0 makes the
			// former position 1 item position 0.
			dataList.remove(position);
			notifyDataSetChanged();
		}

	}

	private final class ViewHolder {
		public TextView tvName;
		public TextView tvNumber;
		public TextView tvPrice;
		public ProductImageView imvProduct;
		public RelativeLayout rlBuyArea;
		public LinearLayout llDel;
		public Button btnDel;
	}

	private ViewHolder initViews(View view) {
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);
		holder.tvNumber = (TextView) view
				.findViewById(R.id.tv_common_item_number);
		holder.tvPrice = (TextView) view
				.findViewById(R.id.tv_common_item_price);
		holder.imvProduct = (ProductImageView) view.findViewById(R.id.iv_product_img);
		holder.rlBuyArea = (RelativeLayout) view
				.findViewById(R.id.rl_common_item_buy);
		// The shared row layout serves several lists; here the buy area is hidden and the delete
		// area shown so this list only offers deletion.
		holder.rlBuyArea.setVisibility(View.GONE);
		holder.llDel = (LinearLayout) view.findViewById(R.id.ll_common_item_del);
		holder.llDel.setVisibility(View.VISIBLE);
		holder.btnDel = (Button) view.findViewById(R.id.btn_common_item_del);
		return holder;
	}

}
