/*
 * Shows order records as list rows and, for combined orders, gives each row a button to pay again
 * or buy again. A repay click stores the clicked button and passes the order's group prefix, group
 * number and payment method to the hosting payment activity; repay() later replays the same
 * button. A rebuy click requests the group order's product details. The handler then clears and
 * refills the shopping cart for each order, fetches shop-start and store-address data for the
 * buyers, and saves it locally. Finally the callback opens the cart screen and closes the
 * activity.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.AsyncHttpHandler;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.RequestParams;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.entity.OrderProduct;
import com.bravimex.mshop.entity.OrderProductItem;
import com.bravimex.mshop.entity.OrderRecord;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.entity.ShopStartEntity;
import com.bravimex.mshop.entity.StoreAddress;
import com.bravimex.mshop.modules.customer.biz.CustomerNetBiz;
import com.bravimex.mshop.modules.customer.dao.CustomerDao;
import com.bravimex.mshop.modules.orderlist.biz.OrderListNetBiz;
import com.bravimex.mshop.modules.orderlist.util.DateTimeUtil;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;
import com.bravimex.mshop.modules.shippingaddress.dao.ShippingAddressDao;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.netbiz.response.OrderProductsDetailResponse;
import com.bravimex.mshop.netbiz.response.ShopStartListResponse;
import com.bravimex.mshop.netbiz.response.StoreAddressListResponse;

import java.util.ArrayList;

/**
 * Backs a list view with orderList; every row is inflated fresh, so per-row state lives only in
 * the returned view and in button tags.
 */
public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount returns 0 when the constructor receives a null list.
	 */
	ArrayList<OrderRecord> orderList = new ArrayList<OrderRecord>();

	PayBaseActivity activity;

	/**
	 * Chooses the row layout, and whether group numbers (grppfx/grpnum) and the controller button
	 * are shown instead of the single-order fields.
	 */
	boolean isCombineOrder;

	/**
	 * Compared with 1001 in getView; only that value turns on the repay and rebuy buttons.
	 */
	int orderType;
	DBUtil dbUtil;
	ShoppingCartBiz shoppingCartBiz;
	ShoppingCartDao shoppingCartDao;

	/**
	 * Sent as the member number with the product-detail request and repayOrder, and compared with
	 * each fetched customer's ada to decide which customer gets a store-address update instead of
	 * a customer insert.
	 */
	long ada;

	String customerName;

	/**
	 * Picks the delivery-mode label in the add-to-cart dialog (2 for home, 1 for shop) and is
	 * passed to the cart and store-address lookups.
	 */
	int deliveryType;

	/**
	 * The last repay button clicked; repay() reuses it, so it stays null until a repay click
	 * happens.
	 */
	private View repayView;

	public OrderListAdapter(PayBaseActivity activity, ArrayList<OrderRecord> orderList, boolean isCombineOrder,
			int orderType) {
		this.activity = activity;
		this.isCombineOrder = isCombineOrder;
		this.orderType = orderType;
		this.dbUtil = new DBUtil();
		this.shoppingCartBiz = new ShoppingCartBiz(activity);
		shoppingCartDao = new ShoppingCartDao();

		// A null list keeps the empty default instead of replacing it.
		if (orderList != null) {
			this.orderList = orderList;
		}

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return orderList.size();
	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new view on every call rather than reusing convertView, then fills it from the
	 * record at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRecord order = orderList.get(position);

		View view = null;
		if (isCombineOrder) {
			view = inflater.inflate(R.layout.ms_combine_order_list_item, null);
		} else {
			view = inflater.inflate(R.layout.ms_order_list_item, null);
		}

		TextView orderId = (TextView) view.findViewById(R.id.tv_order_id);
		TextView buyingTime = (TextView) view.findViewById(R.id.tv_order_buying_time);
		TextView buyingMoney = (TextView) view.findViewById(R.id.tv_order_buying_money);
		TextView bv = (TextView) view.findViewById(R.id.tv_order_bv);
		TextView payoffStatus = (TextView) view.findViewById(R.id.tv_order_payoff_status);
		TextView deliverStatus = (TextView) view.findViewById(R.id.tv_order_deliver_status);

		String saleDate = null;
		if (isCombineOrder) {
			saleDate = DateTimeUtil.formatDate(String.valueOf(order.saleDate));
			// For example, grppfx 12 and grpnum 345 display as "12-345".
			orderId.setText(new StringBuilder(String.valueOf(order.grppfx)).append("-").append(order.grpnum).toString());
			buyingMoney.setText(NumberFormatUtil.format(String.valueOf(order.totalDP)));
			bv.setText(NumberFormatUtil.format(String.valueOf(order.totalBV)));
			Button controller = (Button) view.findViewById(R.id.btn_controller);
			// Controller codes: 1 or 2 offer rebuy, 3 offers repay, 4 shows a disabled timeout
			// label, and any other value hides the button.
			if (order.controller == 1 || order.controller == 2) {
				if (1001 == orderType) {
					controller.setText(R.string.msOrderReBuy);
					controller.setOnClickListener(new ReBuyOnClickListener(String.valueOf(order.grppfx), String
							.valueOf(order.grpnum)));
				} else {
					// 隐藏掉重新支付和重新购买的按钮
					controller.setVisibility(View.GONE);
				}
			} else if (order.controller == 3) {
				if (1001 == orderType) {
					controller.setText(R.string.msOrderRePayOff);
					// The tag carries the order to pay(); without it, pay only logs an error.
					controller.setTag(order);
					controller.setOnClickListener(new RePayOnClickListener());
				} else {
					// 隐藏掉重新支付和重新购买的按钮
					controller.setVisibility(View.GONE);
				}
			} else if (order.controller == 4) {
				controller.setText(R.string.msOrderPayTimeout);
				controller.setOnClickListener(null);
				controller.setEnabled(false);
			} else {
				controller.setVisibility(View.GONE);
			}
			
		} else {
			saleDate = DateTimeUtil.formatDate(String.valueOf(order.processDate));
			orderId.setText(new StringBuilder(String.valueOf(order.ordpfx)).append("-").append(order.ordnum).toString());
			buyingMoney.setText(NumberFormatUtil.format(String.valueOf(order.orderDP)));
			bv.setText(NumberFormatUtil.format(String.valueOf(order.orderBV)));
		}
		buyingTime.setText(saleDate);
		payoffStatus.setText(String.valueOf(order.paymentStatusDescription));
		deliverStatus.setText(String.valueOf(order.deliveryStatusDescription));
		// Descriptions longer than six characters, such as seven, switch to the extra-small text
		// style so they fit the row.
		if (order.deliveryStatusDescription != null && order.deliveryStatusDescription.length() > 6) {
			deliverStatus.setTextAppearance(this.activity, R.style.msTextStyle_XXSmall);
		}
		return view;
	}

	class RePayOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			// Saved before paying so that repay() can repeat the same order later.
			repayView = view;
			pay(view);
		}
	}

	class ReBuyOnClickListener implements View.OnClickListener {

		private String grpnum;
		private String grppfx;

		public ReBuyOnClickListener(String grppfx, String grpnum) {
			this.grpnum = grpnum;
			this.grppfx = grppfx;
		}

		/**
		 * Shows the loading dialog first; QueryOrderProductsCallback dismisses it on every
		 * outcome.
		 */
		public void onClick(View v) {
			DialogManager.showLoadingDialog(activity);

			OrderListNetBiz orderListNetBiz = new OrderListNetBiz();
			orderListNetBiz.viewGroupOrderProductDetail(ada, grpnum, grppfx, new QueryOrderProductsHandler(
					new QueryOrderProductsCallback()));
		}

	}

	class QueryOrderProductsCallback implements UICallBack<OrderProductsDetailResponse> {

		public void callInMain(ResponseResult result) {
			DialogManager.dismissLoadingDialog();
			// No-network is checked before success so that it gets its own tip; other failures
			// show the server message, or the same tip when the message is empty.
			if (result.isNoNet()) {
				ToastUtil.toastOnUiThread(activity, R.string.msErrorNoNetTip);
			} else if (!result.isSuccess()) {
				ToastUtil.toastOnUiThread(activity, TextUtil.isNotEmpty(result.message) ? result.message : activity
						.getString(R.string.msErrorNoNetTip));
			} else {
				// On success, opens the cart screen marked as coming from the pay page and
				// finishes this activity, so pressing back does not return here.
				Intent intent = new Intent();
				intent.setClass(activity, ShoppingCartListActivity.class);
				intent.putExtra("Form_Tag", "paypage");
				activity.startActivity(intent);
				activity.finish();
			}

		}

	}

	/**
	 * Does the cart and customer work in dealWithData. A failed shop-start query marks the
	 * response unsuccessful, so jobDone routes it to the callback.
	 */
	private class QueryOrderProductsHandler extends AsyncHttpHandler<OrderProductsDetailResponse> {
		/**
		 * 是否有店铺订单
		 */
		boolean isShop = false;

		public QueryOrderProductsHandler(UICallBack<OrderProductsDetailResponse> callback) {
			super(callback);
		}

		public void dealWithData(RequestParams requestParams, ResponseResult result) {
			// A null or failed result leaves the cart untouched.
			if (result == null) {
				return;
			}
			OrderProductsDetailResponse response = (OrderProductsDetailResponse) result;
			if (!result.isSuccess()) {
				return;
			}

			ArrayList<Long> adas = new ArrayList();
			ArrayList<CustomerEntity> customers = new ArrayList();
			ShoppingCartBiz shoppingCartBiz = new ShoppingCartBiz(activity);
			// 填充用户信息
			for (OrderProduct orderProduct : response.orders) {
				CustomerEntity c = new CustomerEntity();
				c.ada = orderProduct.ordAda;
				c.customerName = orderProduct.masterName;
				c.spouseName = orderProduct.spouseName;
				customers.add(c);
				adas.add(orderProduct.ordAda);

				if (!isShop && Integer.parseInt(orderProduct.deliveryType) == 1) {
					isShop = true;
				}
			}
			if (adas.size() > 0) {
				CustomerNetBiz customerNetBiz = new CustomerNetBiz();
				ResponseResult queryShopStartResult = customerNetBiz.queryShopStartByAdaList(adas);
				// The cart is refilled only after shop-start data comes back, so a failed lookup
				// leaves existing carts alone.
				if (queryShopStartResult.isSuccess()) {
					for (OrderProduct orderProduct : response.orders) {
						addInCart(shoppingCartBiz, orderProduct);
					}
					ShopStartListResponse shopstartResponse = (ShopStartListResponse) queryShopStartResult;
					// The nested match by ada copies country code and warehouse into every
					// customer with that ada, so duplicate adas across orders all receive them.
					for (ShopStartEntity shopstartEntity : shopstartResponse.shopStartVos) {
						for (CustomerEntity c : customers) {
							if (c.ada == shopstartEntity.ada) {
								c.cntCode = shopstartEntity.cntCode;
								c.warehouse = shopstartEntity.warehouse;
							}
						}
					}

					// Store addresses are fetched only when at least one order is shop delivery; a
					// failed fetch leaves shopName unset without failing the whole operation.
					if (isShop) {
						ResponseResult queryStoreAddressResult = customerNetBiz.getStoreAddressList(adas);
						if (queryStoreAddressResult.isSuccess()) {
							StoreAddressListResponse queryStoreResponse = (StoreAddressListResponse) queryStoreAddressResult;
							for (StoreAddress addressEntity : queryStoreResponse.storeAddress) {
								for (CustomerEntity c : customers) {
									if (c.ada == addressEntity.ada) {
										c.shopName = addressEntity.shopName;
									}
								}
							}
						}
					}

					CustomerDao dao = CustomerDao.getInstance();
					//将查询出来的小柜子用户信息插入数据库
					for (CustomerEntity customer : customers) {
                       // Customers whose ada differs from the adapter's are upserted into both the
                       // order-customer and customer tables; the matching customer only gets its
                       // local store address updated.
                       if(customer.ada!=ada){
                    	 dao.insertOrUpdateOrderCustomer(activity, customer);
					     dao.insertOrUpdateCustomer(activity, customer);
                    }else {
                       //大柜子用户更新门店信息
  					   ShippingAddressDao shippingAddressDao = new ShippingAddressDao();
					   CustomerEntity localCustomerEntity=shippingAddressDao.getStoreAddressInfo(activity, ada, deliveryType, true);
					   // A zero ada means no local store address was found, so nothing is saved.
					   if(localCustomerEntity.ada != 0){
					     // Keeps the stored shop name when the lookup returned none.
					     localCustomerEntity.shopName = (customer.shopName == null ? localCustomerEntity.shopName : customer.shopName);
					     shippingAddressDao.saveStoreAddressInfo(activity, localCustomerEntity, true, true);
					     }
                     }
					
					}
				} else {
					// Copies the failed flag onto the response, with a fixed failure message, so
					// that jobDone passes it to the callback.
					response.success = queryShopStartResult.success;
					response.message = "添加购物车失败";
				}
			}
		}

		/**
		 * Deletes the existing cart for this ada and delivery type, then adds each item with its
		 * quantity, so a rebuy replaces the cart rather than merging into it.
		 */
		private void addInCart(ShoppingCartBiz shoppingCartBiz, OrderProduct orderProduct) {
			ProductEntity addProductEntity = new ProductEntity();
			addProductEntity.ada = orderProduct.ordAda;
			addProductEntity.deliveryType = Integer.parseInt(orderProduct.deliveryType);
			// 先清空原来的购物车
			shoppingCartDao.delShoppingCart(addProductEntity, dbUtil.getWritableDB(activity));

			for (OrderProductItem orderProductItem : orderProduct.itemList) {
				shoppingCartBiz.addProduct2Cart(addProductEntity.ada, addProductEntity.deliveryType, orderProductItem.itemNum, orderProductItem.quantity, null, null, null, null);
			}

		}

		@Override
		public void jobDone(ResponseResult result) {
			super.jobDone(result);
			// Only failures are forwarded to the callback here, after the base handling has run.
			if (!result.isSuccess()) {
				callback.callInMain(result);
				return;
			}
		}
	}

	/**
	 * Asks to confirm adding the group order to the cart, labelled "name(ada)-delivery mode". On
	 * confirm, it asks to clear an existing cart first; otherwise it starts the product-detail
	 * request directly. The back button does nothing.
	 */
	private void showAddInShoppingCartAlertDialog(final String grppfx, final String grpnum) {
		DialogManager dialogManager = new DialogManager(activity);
		DialogManager.DialogOnclickLinstener leftClick = dialogManager.new DialogOnclickLinstener() {
			public void clickEvent(View v) {
				// 返回不做处理
			}
		};
		DialogManager.DialogOnclickLinstener rightClick = dialogManager.new DialogOnclickLinstener() {
			public void clickEvent(View v) {
				if (shoppingCartDao.isCartExists(activity, ada, deliveryType)) {
					showCleanShoppingCartAlertDialog(grppfx, grpnum);
				} else {
					DialogManager.showLoadingDialog(activity);
					OrderListNetBiz orderListNetBiz = new OrderListNetBiz();
					orderListNetBiz.viewGroupOrderProductDetail(ada, grpnum, grppfx, new QueryOrderProductsHandler(
							new QueryOrderProductsCallback()));
				}
			}
		};

		// Stays empty for delivery types other than 1 and 2, so the label ends in "-".
		String deliveryTypeDescription = "";
		if (2 == deliveryType) {
			deliveryTypeDescription = activity.getString(R.string.msCustomerInHome);
		} else if (1 == deliveryType) {
			deliveryTypeDescription = activity.getString(R.string.msCustomerInShop);
		}
		String shoppingCartDescription = new StringBuilder(String.valueOf(this.customerName)).append("(").append(
				this.ada).append(")-").append(deliveryTypeDescription).toString();

		dialogManager.showCommonDialog(activity.getString(R.string.msOrderConfirmAddProductIntoShopcart,
				shoppingCartDescription), null, leftClick, rightClick, activity.getString(R.string.msBack), activity
				.getString(R.string.msPutInCart));

	}

	// 弹出是否清空购物车的询问
	private void showCleanShoppingCartAlertDialog(final String grppfx, final String grpnum) {
		// A second confirmation, shown when a cart already exists; confirming starts the same
		// request, whose handler clears the cart while refilling it.
		DialogManager dialogManager = new DialogManager(activity);
		DialogManager.DialogOnclickLinstener leftClick = dialogManager.new DialogOnclickLinstener() {
			public void clickEvent(View v) {
				// 返回不做处理
			}
		};
		DialogManager.DialogOnclickLinstener rightClick = dialogManager.new DialogOnclickLinstener() {
			public void clickEvent(View v) {
				DialogManager.showLoadingDialog(activity);
				OrderListNetBiz orderListNetBiz = new OrderListNetBiz();
				orderListNetBiz.viewGroupOrderProductDetail(ada, grpnum, grppfx, new QueryOrderProductsHandler(
						new QueryOrderProductsCallback()));
			}
		};

		dialogManager.showCommonDialog(activity.getString(R.string.msOrderConfirmCleanCart), null, leftClick,
				rightClick, activity.getString(R.string.msBack), activity.getString(R.string.msOrderReBuy));

	}

	/**
	 * Reads the order from the view's tag set in getView; an untagged view is only logged.
	 */
	private void pay(View view) {
		if (view.getTag() != null) {
			OrderRecord order = (OrderRecord) view.getTag();
			activity.repayOrder(ada, String.valueOf(order.grppfx), String.valueOf(order.grpnum), order.paymentMethod);
		} else {
			Log.e(OrderListAdapter.class.getSimpleName(), "onClick() view.getTag() == null!");
		}
	}

	/**
	 * Repeats the last repay click; pay reads repayView's tag, so this needs an earlier repay
	 * click.
	 */
	public void repay() {
		pay(this.repayView);
	}

}
