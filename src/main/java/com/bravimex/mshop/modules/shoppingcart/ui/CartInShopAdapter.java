/*
 * Shows one list row per shopping-cart entry and caches each inflated row by position. setResource
 * replaces the list and the selected positions, and it rebuilds the cache when its length no
 * longer equals the new list size. getView binds the checkbox state, customer and ada, a capped
 * quantity, the enabled or visible flags, order tips, formatted amounts and the shop name, and it
 * hides the invoice field. Toggling a checkbox sends a message with the row position and the
 * checked state to the supplied Handler. getView needs a views array with at least getCount()
 * slots.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.entity.ShoppingCartEntity;

import java.util.ArrayList;

/**
 * 购物车-在门店取货列表项Adapter
 */
public class CartInShopAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<ShoppingCartEntity> mShoppingCartList;
	/**
	 * Selected rows as position strings; left null by the constructor, so every row starts
	 * unchecked until setResource.
	 */
	private ArrayList<String> mSelectedItems;
	private Handler mHandler;
	/**
	 * Cached row views by position; null while the list is null or empty.
	 */
	private View[] views;

	/**
	 * 列表项UI组件
	 * 
	 */
	private final class HolderView {
		// 勾选复选框
		public CheckBox selectedCbk;
		// 内容区域容器布局
		public LinearLayout contentAreaLl;
		// 预约人信息
		public TextView name;
		// 商品总数量
		public TextView totalQuantity;
		// 购买金额
		public TextView shoppingAmount;
		// 净营业额
		public TextView netTurnOver;
		// 自取地址容器布局
		public LinearLayout storeAddressLl;
		// 门店地址
		public TextView storeAddressTv;
		// 促
		public TextView promotionalTv;
		// 优惠券
		public TextView couponTv;
		// 是否有可使用的优惠券标识
		public ImageView hasCouponFlagIv;
		// 发票
		public TextView invoiceTv;
		// 错误提醒标识（如缺货）
		public ImageView errorFlagIv;
		// 订单备注信息
		public TextView orderTipsTv;
	}

	/**
	 * 选中事件
	 * 
	 */
	class OnCheckedChangedEvent implements CompoundButton.OnCheckedChangeListener {
		private View itemView;

		public OnCheckedChangedEvent(View convertView) {
			itemView = convertView;
		}

		/**
		 * The row index comes from the checkbox id assigned in getView and is sent as arg1, with
		 * the checked state as a boxed Boolean in obj.
		 */
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			int position = btn.getId();

			Message msg = new Message();
			msg.what = ShoppingCartListActivity.CODE_ITEM_CHECKBOX_CHECKED_CHANGED;
			msg.obj = isChecked;
			msg.arg1 = position;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param ctx
	 *            上下文
	 * @param shoppingCartList
	 *            会员收货信息
	 * @param handler
	 *            UI界面传递过来的Handler
	 */
	public CartInShopAdapter(Context ctx,
			ArrayList<ShoppingCartEntity> shoppingCartList, Handler handler) {
		this.ctx = ctx;
		mShoppingCartList = shoppingCartList;
		mHandler = handler;
		// Allocates one cache slot per entry; a null or empty list leaves views null and
		// getCount() at 0.
		if (null == views) {
			if (null == shoppingCartList || 0 == shoppingCartList.size()) {
				views = null;
			} else {
				views = new View[shoppingCartList.size()];
			}
		}
	}

	/**
	 * 设置适配器相应的数据变化(各种刷新)
	 * 
	 * @param shoppingCartList
	 *            商品收货人列表
	 * @param selectedItems
	 *            选中项
	 */
	public void setResource(ArrayList<ShoppingCartEntity> shoppingCartList,
			ArrayList<String> selectedItems) {
		// The check compares against the cached array length, e.g. 4 cached rows and a new list of
		// 6 drop the cache and allocate 6 slots. The null check on views avoids a length read when
		// no cache exists.
		if(null != mShoppingCartList && null != shoppingCartList){
			// 列表条数变化时，重置视图数组
			if(null != views && views.length != shoppingCartList.size()){
				views = null;
			}
		}
		mShoppingCartList = shoppingCartList;
		mSelectedItems = selectedItems;
		// 初始化视图数组(释放未被使用的引用，并初始化新的空间)
		if (null == views) {
			if (null == shoppingCartList || 0 == shoppingCartList.size()) {
				// A null or empty new list keeps views null, so no row is requested.
				views = null;
			} else {
				views = new View[shoppingCartList.size()];
			}
		}
	}

	/**
	 * 获取记录数
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return null != mShoppingCartList ? mShoppingCartList.size() : 0;
	}

	/**
	 * 获取指定位置的单个项
	 */
	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entity.
		return position;
	}

	/**
	 * 获取具体项的Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 选中项UI绘制
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// convertView is ignored, and rows are reused only through the views cache.
		if (null == views[position]) {
			views[position] = LayoutInflater.from(ctx).inflate(
					R.layout.ms_shoppingcart_list_item, null);
			holderView = new HolderView();
			holderView.selectedCbk = (CheckBox) views[position]
					.findViewById(R.id.cbk_selected_item);
			holderView.contentAreaLl = (LinearLayout) views[position]
					.findViewById(R.id.ll_content_area);
			holderView.name = (TextView) views[position]
					.findViewById(R.id.tv_customer_info);
			holderView.totalQuantity = (TextView) views[position]
					.findViewById(R.id.tv_total_quantity);
			holderView.shoppingAmount = (TextView) views[position]
					.findViewById(R.id.tv_shopping_amount);
			holderView.netTurnOver = (TextView) views[position]
					.findViewById(R.id.tv_net_turnover);
			holderView.storeAddressLl = (LinearLayout) views[position]
					.findViewById(R.id.ll_store_address);
			holderView.storeAddressTv = (TextView) views[position]
					.findViewById(R.id.tv_store_address);
			holderView.promotionalTv = (TextView) views[position]
					.findViewById(R.id.tv_promotion_flag);
			holderView.couponTv = (TextView) views[position]
					.findViewById(R.id.tv_coupon_flag);
			holderView.hasCouponFlagIv = (ImageView) views[position]
					.findViewById(R.id.iv_has_coupon_using_flag);
			holderView.invoiceTv = (TextView) views[position]
					.findViewById(R.id.tv_invoice_flag);
			holderView.errorFlagIv = (ImageView) views[position]
					.findViewById(R.id.iv_error_info_flag);
			holderView.orderTipsTv = (TextView) views[position]
					.findViewById(R.id.tv_order_tips);

			// Keeps the holder on the row so later binds skip the view lookups.
			views[position].setTag(holderView);
		} else {
			holderView = (HolderView) views[position].getTag();
		}

		// A null entity skips binding and returns the incoming convertView, which may be null.
		ShoppingCartEntity shoppingCart = mShoppingCartList.get(position);
		if (null != shoppingCart) {
			// 选中项
			if (null != mSelectedItems
					&& mSelectedItems.contains(String.valueOf(position))) {
				// Position 2 is checked only if the selection contains the string "2".
				holderView.selectedCbk.setChecked(true);
			} else {
				holderView.selectedCbk.setChecked(false);
			}

			// 预约人信息
			String customerName = shoppingCart.customerName;
			long ada = shoppingCart.ada;
			// The result reads "<name> ( <ada> ) ", e.g. "<name> ( 1024 ) ".
			holderView.name.setText(customerName + " ( " + ada + " ) ");

			// Counts above 99 show as "99+"; 99 or less shows the exact number.
			if (shoppingCart.totalQuantity > 99) {
				holderView.totalQuantity.setText("99+");
			} else {
				holderView.totalQuantity
						.setText(String.valueOf(shoppingCart.totalQuantity));
			}
			
			// Placed after the selection step so that an erroneous row is forced unchecked and
			// disabled.
			if (shoppingCart.hasErrorInfo) {
				holderView.errorFlagIv.setVisibility(View.VISIBLE);
				holderView.selectedCbk.setChecked(false);
				holderView.selectedCbk.setEnabled(false);
			} else {
				holderView.errorFlagIv.setVisibility(View.GONE);
				holderView.selectedCbk.setEnabled(true);
			}

			// 使用促后，不让用户修改
			if (shoppingCart.isBuyPromotion) {
				// Both branches are needed because rebound rows keep the flags from the previous
				// bind.
				holderView.promotionalTv.setEnabled(false);
			} else {
				holderView.promotionalTv.setEnabled(true);
			}

			// 标识有优惠券可使用
			if ((shoppingCart.hasCoupon) && (!shoppingCart.isUsedCoupon)) {
				// The badge is visible only for an unused coupon that is available.
				holderView.hasCouponFlagIv.setVisibility(View.VISIBLE);
			} else {
				holderView.hasCouponFlagIv.setVisibility(View.GONE);
			}

			// The coupon field is locked once a coupon is used.
			if (shoppingCart.isUsedCoupon) {// 使用优惠券后，不让用户修改
				holderView.couponTv.setEnabled(false);
			} else {
				holderView.couponTv.setEnabled(true);
			}
			
			// Otherwise the tips line is hidden, so a rebound row does not keep the old text.
			if (TextUtil.isNotEmpty(shoppingCart.orderTips)) {
				holderView.orderTipsTv.setVisibility(View.VISIBLE);
				holderView.orderTipsTv.setText(shoppingCart.orderTips);
			} else {
				holderView.orderTipsTv.setVisibility(View.GONE);
			}

			// Amounts are passed to NumberFormatUtil.format directly, without a String conversion.
			holderView.shoppingAmount.setText(NumberFormatUtil
					.format(shoppingCart.shoppingAmount));
			holderView.netTurnOver.setText(NumberFormatUtil
					.format(shoppingCart.shoppingBv));

			// Fills the store address with the shop name; this adapter never changes the
			// visibility of the address container.
			holderView.storeAddressTv.setText(shoppingCart.shopName);
			// The position stored as the checkbox id is what the listener sends as arg1.
			holderView.selectedCbk.setId(position);
			holderView.selectedCbk
					.setOnCheckedChangeListener(new OnCheckedChangedEvent(
							views[position]));

			// The invoice field is hidden on every bound row.
			holderView.invoiceTv.setVisibility(View.GONE);

			return views[position];
		} else {
			return convertView;
		}
	}
}
