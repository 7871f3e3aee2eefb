/*
 * Shows the shopping carts of one delivery type (2 for home delivery, 1 for in-shop pickup), lets
 * the user select carts, and drives the checkout that turns selected carts into saved child orders
 * and then opens the payment screen. Cart lists are read on worker threads, and their results come
 * back through the handler, which does the view updates; handler message codes chain one step to
 * the next. Child orders are kept in OrderListBiz under the key "ada,deliveryType", and a cart
 * needs one before it can be paid, so carts without one are first sent to the server with
 * saveOrder and SaveOrderCallback resumes the flow. The selection is held as list positions in
 * selectedItemsCache and is remapped or rebuilt whenever the cart list changes.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PdaGroupOrderDTO;
import com.bravimex.mshop.entity.PromotionDTO;
import com.bravimex.mshop.entity.ShoppingCartEntity;
import com.bravimex.mshop.entity.StoreAddress;
import com.bravimex.mshop.modules.customer.biz.CustomerNetBiz;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.payment.ui.PaymentActivity;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressBiz;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressNetBiz;
import com.bravimex.mshop.modules.shippingaddress.dao.ShippingAddressDao;
import com.bravimex.mshop.modules.shippingaddress.ui.ShippingAddressActivity;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;
import com.bravimex.mshop.netbiz.response.DlyFeeInfoResponse;
import com.bravimex.mshop.netbiz.response.HomeAddressListResponse;
import com.bravimex.mshop.netbiz.response.SaveOrderResponse;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.view.CommonButton;
import com.bravimex.mshop.view.MenuButton;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 购物车（显示购物车列表）
 */
@SuppressLint("HandlerLeak")
public class ShoppingCartListActivity extends BaseActivity {
	private static final String TAG = "ShoppingCartListActivity";
	/**
	 * Request code for ShoppingCartEditeActivity; onActivityResult uses it to set the flags that
	 * make the next load reload the list and remap the selection.
	 */
	public static final int REQUEST_CODE_CART_LIST_EDITE = 1;
	/**
	 * Message what codes for the handler below; they reuse numbers of the request codes, which
	 * does not clash because what codes are only compared in the handler switch and request codes
	 * only in onActivityResult.
	 */
	private static final int CODE_UPDATE_HOME_TEXT = 1;
	private static final int CODE_UPDATE_SHOP_TEXT = 2;
	/**
	 * Public so that code outside this class, such as the adapters that are handed this handler,
	 * can post checkbox changes and row clicks.
	 */
	public static final int CODE_ITEM_CHECKBOX_CHECKED_CHANGED = 3;
	public static final int CODE_CLICKING_CARTLIST_ITEM = 4;
	private static final int CODE_SET_CHILDODER_DATA_COMPLETED = 5;
	private static final int CODE_JUMP_TO_CART_DETAIL = 6;
	private static final int CODE_CALCULATE_FREIGHT = 7;
	private static final int CODE_SET_SEND_ADDRESS = 8;
	private static final int CODE_JUMP_TO_SHIPPING_ADDRESS = 9;
	private static final int CODE_CONFIRM_AND_PAY_ORDER = 10;
	public static final int REQUEST_CODE_SHIPPING_ADDRESS = 2;
	public static final int REQUEST_CODE_CART_DETAIL = 3;
	/**
	 * Result code that ShoppingCartDetailActivity returns to have this screen's child orders
	 * cleared and the screen started again; see onActivityResult.
	 */
	public static final int RESPONSE_CODE_CART_DETAIL = 100;
	private static final int CODE_GET_DATA_COMPLETED = 0;
	/** onRestart时是否需要重新加载购物车数据 */
	private boolean isOnRestartLoad = true;
	/**
	 * Set when returning from the cart manager; the next cart load remaps selectedItemsCache onto
	 * the shorter list and then clears this flag.
	 */
	private boolean isBackFromCartManager = false;
	/**
	 * False only while an address fetch started from the address area is running, so
	 * AddressResponseCallback skips reloading carts and then sets it back to true.
	 */
	private boolean isNeedLoadCartsOfNative = true;
	/** 是否需要重新保存子订单 */
	private boolean isNeedBatchSaveOrder = false;
	/** 是否需要从网上重新加载地址 */
	private boolean isLoadAddressFromNet = true;
	/** 是否需要跳转到订单页 */
	private boolean isNeedJumpToDetail = false;
	/** 订单数量 */
	private TextView orderCountTv;
	/** 购物金额 */
	private TextView shoppingAmountTv;
	/** 所有bv */
	private TextView allBvTv;
	/** 应付 */
	private TextView neededPayTv;
	/** 店铺自提侧--去结算 */
	private Button inShopConfirmAndPayBtn;
	/** 家居侧--去结算 */
	private Button inHouseConfirmAndPayBtn;
	/** 地址区域父布局 */
	private LinearLayout sendAddressAreaLl;
	/** 地址区域 */
	private LinearLayout sendAddressInfoLl;
	/** 地址区域 -- 地址 */
	private TextView sendAddressTv;
	/** 地址区域 -- 手机号 */
	private TextView telephoneTv;
	/** 地址区域 -- 错误描述 */
	private TextView addressErrorInfoTv;
	/** 家居侧购物车列表 */
	private ListView cartInHouseLv;
	private CartInHouseAdapter cartInHouseAdapter;
	/**
	 * Shown instead of both lists when the cart cache is null or empty.
	 */
	private TextView cartsEmptyInfoTv;
	/** 店铺自提侧购物车列表 */
	private ListView cartInShopLv;
	private CartInShopAdapter cartInShopAdapter;
	/** 标题--家居送货 */
	private MenuButton deliverytypeInHomeBtn;
	/** 标题--店铺自提 */
	private MenuButton deliverytypeInShopBtn;
	/** 购物车缓存 */
	private ArrayList<ShoppingCartEntity> shoppingCartsCache;
	/** 选中项缓存 */
	private ArrayList<String> selectedItemsCache = new ArrayList<String>();
	/**
	 * Value of the "Form_Tag" extra; "paypage" makes back navigation open ProductCatalogActivity
	 * instead of closing this screen.
	 */
	private String fromActivityCache;
	/** 是否首次切换送货方式 */
	private boolean isFirstClick = true;
	/**
	 * Both start true; initDatas or the first switch to a tab sets one to false, which lets
	 * syncGetShoppingCartList batch-save child orders for all valid carts. They go back to true
	 * when a load finishes without batch saving or when a save response arrives.
	 */
	private boolean isInHouseNoneeded = true;
	private boolean isInShopNoneeded = true;
	/** 用户切换了送货方式 */
	private boolean isReselected = false;
	private ShoppingCartBiz shoppingCartBiz;
	private ShoppingCartDao shoppingCartDao;
	private OrderListBiz orderListBiz;
	private ShippingAddressBiz shippingAddressBiz;
	private ShippingAddressDao shippingAddressDao;
	private ShoppingCartNetBiz shoppingCartNetBiz;
	private CustomerNetBiz customerNetBiz;
	private ShippingAddressNetBiz shippingAddressNetBiz;
	/** 当前选中的送货方式（2：家居送货，1：店铺自提） */
	private int curSelectedDelivery = 2;
	/**
	 * Created on the thread that constructs the activity, which is the main thread, so worker
	 * threads and network callbacks post here to touch views; each case is one step of loading or
	 * checkout.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Posted once the cart list or child orders are ready: rebinds only the adapter of the
			// visible tab, recomputes totals, and toggles the manage button, the empty text and
			// the lists by whether any cart exists.
			case CODE_GET_DATA_COMPLETED:
				hideSyncLoading();
				// 将最新的购物车列表重置到购物车信息缓存链表中
				orderListBiz.resetShoppingCarts(shoppingCartsCache, curSelectedDelivery);
				if (2 == curSelectedDelivery) {
					cartInHouseAdapter.setResource(shoppingCartsCache, selectedItemsCache);
					cartInHouseAdapter.notifyDataSetChanged();
				} else {
					cartInShopAdapter.setResource(shoppingCartsCache, selectedItemsCache);
					cartInShopAdapter.notifyDataSetChanged();
				}
				// 计算价格
				calculateAndPrice();
				// The manage button (rightBtn) is disabled when there is nothing to manage; for
				// example an empty pickup list shows only the empty text with both lists hidden.
				if (shoppingCartsCache != null && shoppingCartsCache.size() > 0) {
					rightBtn.setEnabled(true);
					rightBtn.setBackground(R.drawable.sl_title_button);
					cartsEmptyInfoTv.setVisibility(View.GONE);
					cartInHouseLv.setVisibility(2 == curSelectedDelivery ? View.VISIBLE : View.GONE);
					cartInShopLv.setVisibility(1 == curSelectedDelivery ? View.VISIBLE : View.GONE);
				} else {
					rightBtn.setEnabled(false);
					rightBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
					cartsEmptyInfoTv.setVisibility(View.VISIBLE);
					cartInHouseLv.setVisibility(View.GONE);
					cartInShopLv.setVisibility(View.GONE);
				}
				break;
			case CODE_UPDATE_HOME_TEXT:
				// Tab labels show the local cart count for each delivery type, giving e.g. "label
				// (3)".
				int homeCartCount = shoppingCartDao.getCartCount(ShoppingCartListActivity.this, 2);
				deliverytypeInHomeBtn.setText(getString(R.string.msCustomerInHome) + " (" + homeCartCount + ")");
				break;
			case CODE_UPDATE_SHOP_TEXT:
				int shopCartCount = shoppingCartDao.getCartCount(ShoppingCartListActivity.this, 1);
				deliverytypeInShopBtn.setText(getString(R.string.msCustomerInShop) + " (" + shopCartCount + ")");
				break;
			case CODE_ITEM_CHECKBOX_CHECKED_CHANGED:
				// arg1 is the row position and obj the new checked state as a Boolean; the
				// position is stored as a string, so remove uses the Object overload and deletes
				// that value rather than the element at that index.
				int position = msg.arg1;
				boolean isSelected = (boolean) msg.obj;
				if (isSelected) {
					selectedItemsCache.add(String.valueOf(position));
				} else {
					selectedItemsCache.remove(String.valueOf(position));
				}
				// 计算价格
				calculateAndPrice();
				break;
			case CODE_CLICKING_CARTLIST_ITEM:
				// Tells SaveOrderCallback to open the detail screen instead of continuing to
				// payment.
				isNeedJumpToDetail = true;
				if (shoppingCartsCache != null) {
					ShoppingCartEntity entity = shoppingCartsCache.get(msg.arg1);
					if (entity != null) {
						// 判断地址能否有效保存
						CustomerEntity customer = shippingAddressDao.getStoreAddressInfo(ShoppingCartListActivity.this,
								entity.ada, curSelectedDelivery, (entity.ada == curLoginAdaCache));
						// Without stored customer info for the cart's ada nothing is opened;
						// returning here also skips super.dispatchMessage.
						if (customer != null) {
							// A non-empty warehouse for home delivery, or a non-empty cntCode for
							// pickup, clears an earlier error mark on the cart.
							if (2 == curSelectedDelivery) {
								if (customer.warehouse != null && !"".equals(customer.warehouse)) {
									entity.hasErrorInfo = false;
								}
							} else {
								if (customer.cntCode != null && !"".equals(customer.cntCode)) {
									entity.hasErrorInfo = false;
								}
							}
						} else {
							return;
						}
						// 判断用户是否已经设置了子订单
						boolean hasSaveChildOrder = orderListBiz.hasSaveChildOrder(entity.ada, curSelectedDelivery);
						// Already saved: the list is refreshed and the detail opens with the
						// stored child order, with no server call.
						if (hasSaveChildOrder) {
							// 刷新列表
							handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
							String key = entity.ada + "," + curSelectedDelivery;
							PdaChildOrderDTO childOrder = orderListBiz.getChilOrder(key);
							// 跳转页面
							Message message = new Message();
							message.what = CODE_JUMP_TO_CART_DETAIL;
							message.obj = childOrder;
							handler.sendMessage(message);
							break;
						}
						// Otherwise a child order is built and saved for this cart alone;
						// SaveOrderCallback sees isNeedJumpToDetail and opens the detail with the
						// first child order the server returns.
						showSyncLoading();
						neededSaveChildOrders = new ArrayList<PdaChildOrderDTO>();
						ArrayList<Long> adas = new ArrayList<Long>();
						adas.add(entity.ada);
						syncSetPdaChildOrderDTO(adas);
						break;
					}
				}
				return;
			case CODE_SET_CHILDODER_DATA_COMPLETED:
				// Wraps the child orders built on the worker thread into one group order and sends
				// it to the server; SaveOrderCallback continues from there.
				PdaGroupOrderDTO padGroupOrderDTO = new PdaGroupOrderDTO();
				padGroupOrderDTO.childOrderList = neededSaveChildOrders;
				shoppingCartNetBiz.saveOrder(ShoppingCartListActivity.this, curLoginAdaCache, padGroupOrderDTO,
						new SaveOrderCallback());
				break;
			case CODE_JUMP_TO_CART_DETAIL:
				// The detail's result comes back under REQUEST_CODE_CART_DETAIL; see
				// onActivityResult.
				PdaChildOrderDTO child = (PdaChildOrderDTO) msg.obj;
				Intent intent = new Intent();
				intent.setClass(ShoppingCartListActivity.this, ShoppingCartDetailActivity.class);
				intent.putExtra("childOrder", child);
				startActivityForResult(intent, REQUEST_CODE_CART_DETAIL);
				break;
			case CODE_CALCULATE_FREIGHT:
				// Home delivery only: gathers the tranId of each selected cart's child order, in
				// selection order, for the freight request; the loading indicator stays up until
				// CalculateFreightCallback hides it.
				ArrayList<String> tranIdList = new ArrayList<String>();
				for (String selectedItem : selectedItemsCache) {
					// For example position "1" holding a cart with ada 1001 under home delivery
					// gives the key "1001,2".
					String key = shoppingCartsCache.get(Integer.parseInt(selectedItem)).ada + "," + curSelectedDelivery;
					PdaChildOrderDTO chilOrder = orderListBiz.getChilOrder(key);
					tranIdList.add(chilOrder.tranId);
				}
				String[] tranIds = new String[tranIdList.size()];
				for (int i = 0; i < tranIdList.size(); i++) {
					tranIds[i] = tranIdList.get(i);
				}
				shoppingCartNetBiz.calculateDlyFeeInfo(curLoginAdaCache, tranIds, new CalculateFreightCallback());
				break;
			case CODE_SET_SEND_ADDRESS:
				// Starts from the error state and switches to the address row only for a default
				// address whose addressFlag is "Y".
				sendAddressInfoLl.setVisibility(View.GONE);
				addressErrorInfoTv.setVisibility(View.VISIBLE);
				// Reads the cached address list only; unlike AddressResponseCallback this case
				// never writes the cache.
				ArrayList<HomeAddressEntity> addrList = shippingAddressBiz.getHomeAddressCache();
				HomeAddressEntity homeAddress = null;
				if (addrList != null) {
					// The first entry with isDefault "Y" is used.
					for (HomeAddressEntity addr : addrList) {
						if (TextUtil.isNotEmpty(addr.isDefault) && addr.isDefault.equals("Y")) {
							homeAddress = addr;
							break;
						}
					}
				}
				// Set even when no default was found, so a tap on the address area then opens
				// ShippingAddressActivity instead of fetching again.
				isLoadAddressFromNet = false;
				if (null != homeAddress) {
					if (homeAddress.addressFlag.equals("Y")) {
						sendAddressInfoLl.setVisibility(View.VISIBLE);
						addressErrorInfoTv.setVisibility(View.GONE);
						// Parts are joined with no separator in province, city, district, street
						// order, and empty parts are skipped.
						String addressStr = "";
						if (TextUtil.isNotEmpty(homeAddress.masterProvince)) { // 省
							addressStr += homeAddress.masterProvince;
						}
						if (TextUtil.isNotEmpty(homeAddress.cityName)) { // 市
							addressStr += homeAddress.cityName;
						}
						if (TextUtil.isNotEmpty(homeAddress.districtName)) { // 区
							addressStr += homeAddress.districtName;
						}
						if (TextUtil.isNotEmpty(homeAddress.deliveryAddr)) { // 街道地址
							addressStr += homeAddress.deliveryAddr;
						}
						sendAddressTv.setText(addressStr);
					} else {
						addressErrorInfoTv.setText(R.string.msShippingAddressNoStandard);
					}
				} else {
					addressErrorInfoTv.setText(R.string.msShippingAddressNoneError);
				}
				break;
			case CODE_JUMP_TO_SHIPPING_ADDRESS:
				intent = new Intent(ShoppingCartListActivity.this, ShippingAddressActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SHIPPING_ADDRESS);
				break;
			case CODE_CONFIRM_AND_PAY_ORDER:
				// Home delivery must price freight first; pickup goes straight to payment with the
				// locally summed values.
				if (2 == curSelectedDelivery) { // 计算运费
					handler.sendEmptyMessage(CODE_CALCULATE_FREIGHT);
				} else {
					hideSyncLoading();
					tranIdList = new ArrayList<String>();
					ArrayList<PdaChildOrderDTO> childOrders = new ArrayList<PdaChildOrderDTO>();
					for (String selectedItem : selectedItemsCache) {
						String key = shoppingCartsCache.get(Integer.parseInt(selectedItem)).ada + ","
								+ curSelectedDelivery;
						PdaChildOrderDTO chilOrder = orderListBiz.getChilOrder(key);
						tranIdList.add(chilOrder.tranId);
						childOrders.add(chilOrder);
					}
					tranIds = new String[tranIdList.size()];
					for (int i = 0; i < tranIdList.size(); i++) {
						tranIds[i] = tranIdList.get(i);
					}
					// Sums op, bv and dp over the selected child orders; for example two orders
					// with dp 100 and 50 give sumDP 150, passed as the string "150.0".
					double sumDP = 0, sumBV = 0, sumOP = 0;
					for (PdaChildOrderDTO chilOrder : childOrders) {
						sumOP += chilOrder.op;
						sumBV += chilOrder.bv;
						sumDP += chilOrder.dp;
					}
					intent = new Intent();
					intent.setClass(ShoppingCartListActivity.this, PaymentActivity.class);
					intent.putExtra("sumDP", String.valueOf(sumDP));
					intent.putExtra("sumBV", String.valueOf(sumBV));
					intent.putExtra("sumOP", String.valueOf(sumOP));
					intent.putExtra("tranIds", tranIds);
					startActivity(intent);
					// The click handler disabled both pay buttons when checkout started; they are
					// enabled again once payment is opened.
					inShopConfirmAndPayBtn.setEnabled(true);
					inHouseConfirmAndPayBtn.setEnabled(true);
				}
				break;
			default:
				break;
			}
			// Hands the message on to Handler's own dispatch after the switch; cases that return
			// early skip this call.
			super.dispatchMessage(msg);
		}

	};
	/**
	 * Child orders appended by syncSetPdaChildOrderDTO on a worker thread and read by the
	 * CODE_SET_CHILDODER_DATA_COMPLETED case; each caller assigns a new list before starting that
	 * thread.
	 */
	private ArrayList<PdaChildOrderDTO> neededSaveChildOrders;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads carts unless onActivityResult cleared isOnRestartLoad, then always refreshes the
		// address row from cache and both tab counts.
		if (isOnRestartLoad) {
			syncGetShoppingCartList();
		}
		// 检测新地址
		handler.sendEmptyMessage(CODE_SET_SEND_ADDRESS);
		handler.sendEmptyMessage(CODE_UPDATE_HOME_TEXT);
		handler.sendEmptyMessage(CODE_UPDATE_SHOP_TEXT);
	}

	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(0);
		setTitleValue(R.string.msShoppingCartTitle);
		setContentLayout(R.layout.ms_shoppingcart_list_layout);

		// The right title button opens the cart manager; OnClickEvent handles it under
		// R.id.btn_right.
		CommonButton cartManage = (CommonButton) findViewById(R.id.btn_right);
		cartManage.setContent(R.string.msManage);

		orderCountTv = (TextView) findViewById(R.id.tv_order_count);
		shoppingAmountTv = (TextView) findViewById(R.id.tv_shopping_amount);
		allBvTv = (TextView) findViewById(R.id.tv_all_bv);
		neededPayTv = (TextView) findViewById(R.id.tv_needed_pay);
		inShopConfirmAndPayBtn = (Button) findViewById(R.id.btn_shop_confirm_and_pay);
		inHouseConfirmAndPayBtn = (Button) findViewById(R.id.btn_house_confirm_and_pay);
		sendAddressAreaLl = (LinearLayout) findViewById(R.id.ll_send_address_area);
		sendAddressAreaLl.setVisibility(View.VISIBLE);
		sendAddressInfoLl = (LinearLayout) findViewById(R.id.ll_send_address_info);
		sendAddressTv = (TextView) findViewById(R.id.tv_send_address);
		telephoneTv = (TextView) findViewById(R.id.tv_telephone);
		addressErrorInfoTv = (TextView) findViewById(R.id.tv_address_error_info);

		cartInHouseLv = (ListView) findViewById(R.id.lv_cart_in_house);
		// Both adapters start over a null cart list; the handler fills them later through
		// setResource, and each is given the handler so rows can post events.
		cartInHouseAdapter = new CartInHouseAdapter(ShoppingCartListActivity.this, shoppingCartsCache, handler);
		cartInHouseLv.setAdapter(cartInHouseAdapter);
		cartInShopLv = (ListView) findViewById(R.id.lv_cart_in_shop);
		cartInShopAdapter = new CartInShopAdapter(ShoppingCartListActivity.this, shoppingCartsCache, handler);
		cartInShopLv.setAdapter(cartInShopAdapter);
		cartsEmptyInfoTv = (TextView) findViewById(R.id.tv_empty);

		deliverytypeInHomeBtn = (MenuButton) findViewById(R.id.btn_customer_in_home);
		deliverytypeInHomeBtn.setStyle(R.style.msTextStyle_Small_Black);
		deliverytypeInShopBtn = (MenuButton) findViewById(R.id.btn_customer_in_shop);
		deliverytypeInShopBtn.setStyle(R.style.msTextStyle_Small_Black);

		// The pay area shows zero orders and zero totals until calculateAndPrice runs.
		initPayAreaUI(0, 0.0, 0, 0.0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These flags are read by the next onRestart: after cart management the list is reloaded
		// and the selection remapped; after an address change that asks for a refresh the cart
		// list is not reloaded.
		if (requestCode == REQUEST_CODE_CART_LIST_EDITE) {
			isOnRestartLoad = true;
			isBackFromCartManager = true;
		} else if (requestCode == REQUEST_CODE_SHIPPING_ADDRESS && resultCode == ShippingAddressActivity.RESULT_CODE_NEED_REFRESH) {
			isOnRestartLoad = false;
		} else if (requestCode == REQUEST_CODE_CART_DETAIL && resultCode == RESPONSE_CODE_CART_DETAIL) {
			// 清空子订单缓存数据
			orderListBiz.clearAllChildOrders();
			// Starts a fresh instance of this screen and finishes this one, so every cache and
			// flag begins again from its default.
			Intent intent = new Intent();
			intent.setClass(this, ShoppingCartListActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Any other result, including a cancelled address screen, reloads the carts on the
			// next restart.
			isOnRestartLoad = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void bindEvents() {
		// One listener serves all buttons and the address area and switches on the view id.
		OnClickEvent clickEvent = new OnClickEvent();
		deliverytypeInHomeBtn.setOnClickListener(clickEvent);
		deliverytypeInShopBtn.setOnClickListener(clickEvent);
		rightBtn.setOnClickListener(clickEvent);
		inShopConfirmAndPayBtn.setOnClickListener(clickEvent);
		inHouseConfirmAndPayBtn.setOnClickListener(clickEvent);
		backIbtn.setOnClickListener(clickEvent);
		sendAddressAreaLl.setOnClickListener(clickEvent);
		OnItemClickEvent itemClickEvent = new OnItemClickEvent();
		cartInHouseLv.setOnItemClickListener(itemClickEvent);
		cartInShopLv.setOnItemClickListener(itemClickEvent);
		// The address row starts visible with the error text hidden; CODE_SET_SEND_ADDRESS or
		// AddressResponseCallback later sets the real state.
		sendAddressInfoLl.setVisibility(View.VISIBLE);
		addressErrorInfoTv.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// 从支付页进来时返回到商品目录页
		if ("paypage".equals(fromActivityCache)) {
			// Unlike the default back handling, this path does not finish the activity.
			Intent intent = new Intent();
			intent.setClass(ShoppingCartListActivity.this, ProductCatalogActivity.class);
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initDatas() {
		// Creates the helpers, then loads data for the delivery type in curDeliveryTypeCache; it
		// uses views bound in initView, so initView must have run first.
		orderListBiz = new OrderListBiz();
		shoppingCartBiz = new ShoppingCartBiz(this);
		shippingAddressDao = new ShippingAddressDao();
		shoppingCartDao = new ShoppingCartDao();
		shippingAddressNetBiz = new ShippingAddressNetBiz();
		shippingAddressBiz = new ShippingAddressBiz();
		shoppingCartNetBiz = new ShoppingCartNetBiz();
		customerNetBiz = new CustomerNetBiz();
		fromActivityCache = getIntent().getStringExtra("Form_Tag");
		curSelectedDelivery = curDeliveryTypeCache;
		// Home delivery with a cached default address shows it and loads carts at once; without
		// one, the shop start check runs first, its callback fetches addresses, and that callback
		// loads the carts.
		if (2 == curSelectedDelivery) { // 家居送货
			sendAddressAreaLl.setVisibility(View.VISIBLE);
			cartInHouseLv.setVisibility(View.VISIBLE);
			cartInShopLv.setVisibility(View.GONE);
			cartsEmptyInfoTv.setVisibility(View.GONE);
			// Lets the first load batch-save child orders for valid carts.
			isInHouseNoneeded = false;
			ArrayList<HomeAddressEntity> addrList = shippingAddressBiz.getHomeAddressCache();
			HomeAddressEntity homeAddress = null;
			if (addrList != null) {
				for (HomeAddressEntity addr : addrList) {
					if (TextUtil.isNotEmpty(addr.isDefault) && addr.isDefault.equals("Y")) {
						homeAddress = addr;
						break;
					}
				}
			}
			if (null == homeAddress) {
				// 获取地址列表,从服务端加载家居送货地址
				showSyncLoading();
				customerNetBiz.checkShopStart(curLoginAdaCache, new ShopStartCallback());
			} else {
				handler.sendEmptyMessage(CODE_SET_SEND_ADDRESS);
				showSyncLoading();
				syncGetShoppingCartList();
			}
			inShopConfirmAndPayBtn.setVisibility(View.GONE);
			inHouseConfirmAndPayBtn.setVisibility(View.VISIBLE);
			deliverytypeInHomeBtn.setSelected(true);
			deliverytypeInShopBtn.setSelected(false);
		} else { // 店铺自提
			sendAddressAreaLl.setVisibility(View.GONE);
			cartInHouseLv.setVisibility(View.GONE);
			cartInShopLv.setVisibility(View.VISIBLE);
			cartsEmptyInfoTv.setVisibility(View.GONE);
			// Pickup always asks the server for store info first; ShopStartCallback then loads the
			// carts.
			isInShopNoneeded = false;
			// 加载服务端地址数据
			showSyncLoading();
			customerNetBiz.checkShopStart(curLoginAdaCache, new ShopStartCallback());
			inShopConfirmAndPayBtn.setVisibility(View.VISIBLE);
			inHouseConfirmAndPayBtn.setVisibility(View.GONE);
			deliverytypeInHomeBtn.setSelected(false);
			deliverytypeInShopBtn.setSelected(true);
		}
		handler.sendEmptyMessage(CODE_UPDATE_HOME_TEXT);
		handler.sendEmptyMessage(CODE_UPDATE_SHOP_TEXT);
	}

	/**
	 * Asks whether to go on with promotion items before paying; "No" reloads the cart list, "Yes"
	 * adds each pending promotion's values to its child order and continues to payment.
	 */
	private void showDialog() {
		DialogManager manager = new DialogManager(this);
		DialogManager.DialogOnclickLinstener lClick = Objects.requireNonNull(manager).new DialogOnclickLinstener() {

			@Override
			public void clickEvent(View view) {
				// 重新加载购物车列表
				syncGetShoppingCartList();
				// Checkout stops here, so the pay buttons disabled by the click handler are
				// enabled again.
				inShopConfirmAndPayBtn.setEnabled(true);
				inHouseConfirmAndPayBtn.setEnabled(true);
			}
		};
		DialogManager.DialogOnclickLinstener rClick = Objects.requireNonNull(manager).new DialogOnclickLinstener() {

			@Override
			public void clickEvent(View view) {
				// The indicator stays up through the payment step started by
				// CODE_CONFIRM_AND_PAY_ORDER.
				showSyncLoading();
				// 找出使用了赠品但尚未计入赠品金额的子订单
				ArrayList<String> tranIds = new ArrayList<String>();
				for (String selectedItem : selectedItemsCache) {
					PdaChildOrderDTO chilOrder = orderListBiz.getChilOrder(shoppingCartsCache.get(Integer
							.parseInt(selectedItem)).ada
							+ "," + curSelectedDelivery);
					// Only child orders that use a promotion and whose tranId is not yet recorded
					// are adjusted, so a promotion's values are added once per tranId.
					if (orderListBiz.isUsingPromotion(chilOrder.tranId)
							&& !orderListBiz.hasTranIdOfUsedPromotion(chilOrder.tranId)) {
						tranIds.add(chilOrder.tranId);
					}
				}
				for (String tranId : tranIds) {
					PdaChildOrderDTO childOrder = orderListBiz.getChildOrderByTranId(tranId);
					ArrayList<PromotionDTO> newPromotions = new ArrayList<PromotionDTO>();
					double sumDP = 0, sumBV = 0;
					try {
						// Each promotion adds orderQuantity times its unit values; for example
						// quantity 2 at itemDP 30 adds 60 to sumDP. The clones are collected in
						// newPromotions, which savePromotions stores under the tranId.
						for (PromotionDTO promotion : childOrder.promotions) {
							newPromotions.add(((PromotionDTO) promotion.clone()));
							sumDP += promotion.orderQuantity * promotion.itemDP;
							sumBV += promotion.orderQuantity * promotion.itemBV;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					childOrder.dp += sumDP;
					childOrder.bv += sumBV;
					// op grows by the DP sum, the same amount as dp.
					childOrder.op += sumDP;
					// Recording the tranId makes the promotion checks in the click handler and
					// SaveOrderCallback treat this order as done.
					orderListBiz.saveTranIdOfUsedPromotion(tranId);
					orderListBiz.savePromotions(tranId, newPromotions);
				}
				// 将最新的购物车列表重置到购物车信息缓存链表中
				orderListBiz.resetShoppingCarts(shoppingCartsCache, curSelectedDelivery);
				// Only the adapter of the visible tab is rebound so its rows show the adjusted
				// values before payment.
				if (2 == curSelectedDelivery) {
					cartInHouseAdapter.setResource(shoppingCartsCache, selectedItemsCache);
					cartInHouseAdapter.notifyDataSetChanged();
				} else {
					cartInShopAdapter.setResource(shoppingCartsCache, selectedItemsCache);
					cartInShopAdapter.notifyDataSetChanged();
				}
				handler.sendEmptyMessage(CODE_CONFIRM_AND_PAY_ORDER);
			}
		};
		manager.showCommonDialog(getString(R.string.msAlertInfoConfirmAndPay), null, lClick, rClick, getString(R.string.msNo), getString(R.string.msYes));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops all stored child orders, then empties and nulls the coupon price caches when the
		// screen is destroyed.
		orderListBiz.clearAllChildOrders();
		// 优惠券价格缓存的清空
		if (couponPricesCache != null) {
			couponPricesCache.clear();
			couponPricesCache = null;
		}
		if (couponBvPricesCache != null) {
			couponBvPricesCache.clear();
			couponBvPricesCache = null;
		}
	}

	/**
	 * 初始化购物车购物结算侧UI
	 */
	private void initPayAreaUI(int shoppingCartNum, double shoppingAmount, double allBv, double neededPayPrice) {
		// msCartNum is formatted with the order count; each amount goes through NumberFormatUtil
		// from its String.valueOf form, for example 150.0 as "150.0".
		orderCountTv.setText(getString(R.string.msCartNum, shoppingCartNum));
		shoppingAmountTv.setText(NumberFormatUtil.format(String.valueOf(shoppingAmount)));
		allBvTv.setText(NumberFormatUtil.format(String.valueOf(allBv)));
		neededPayTv.setText(NumberFormatUtil.format(String.valueOf(neededPayPrice)));
	}

	/**
	 * 异步添加子订单到数据库
	 */
	private void syncSetPdaChildOrderDTO(final ArrayList<Long> selectedAdas) {
		// Does the local reads off the main thread, then posts CODE_SET_CHILDODER_DATA_COMPLETED
		// so the network save is started from the handler.
		new Thread() {

			@Override
			public void run() {
				// For each ada, builds a child order from stored customer info, saves it locally
				// under "ada,deliveryType" and appends it to neededSaveChildOrders; stored info
				// must exist for each ada passed in, since its fields are written without a null
				// check.
				for (Long selectedAda : selectedAdas) {
					// 获取客户信息实体
					CustomerEntity customer = shippingAddressDao.getStoreAddressInfo(ShoppingCartListActivity.this,
							selectedAda, curSelectedDelivery, (selectedAda == curLoginAdaCache));
					customer.ada = selectedAda;
					// 设置子订单对象
					PdaChildOrderDTO childOrder = setPdaChildOrderDTO(selectedAda, customer);
					// 保存子订单
					orderListBiz.saveChildOrder(customer.ada, curSelectedDelivery, childOrder);
					// 添加到待保存列表
					neededSaveChildOrders.add(childOrder);
				}
				double totalPrice = shoppingCartBiz.getTotalPrice(ShoppingCartListActivity.this, neededSaveChildOrders);
				Message msg = new Message();
				msg.what = CODE_SET_CHILDODER_DATA_COMPLETED;
				msg.obj = totalPrice;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 设置一个PdaChildOrder
	 * 
	 * @return PdaChildOrderDTO
	 */
	private PdaChildOrderDTO setPdaChildOrderDTO(long ada, CustomerEntity customer) {
		// The pick side is always the logged-in user; the order side is the cart's ada, named
		// after the logged-in user for the user's own cart and after the stored customer
		// otherwise.
		String loginUserName = getLoginedUserName();
		PdaChildOrderDTO pdaChildOrderDTO = new PdaChildOrderDTO();
		pdaChildOrderDTO.pickAda = curLoginAdaCache;
		pdaChildOrderDTO.pickAdaName = loginUserName;
		pdaChildOrderDTO.orderAda = ada == curLoginAdaCache ? curLoginAdaCache : ada;
		pdaChildOrderDTO.orderAdaName = ada == curLoginAdaCache ? loginUserName : customer.customerName;
		pdaChildOrderDTO.deliveryType = String.valueOf(curSelectedDelivery);
		// For home delivery the warehouse comes from the customer's warehouse, for pickup from its
		// cntCode; centerCode is cntCode in both cases.
		pdaChildOrderDTO.warehouse = (curSelectedDelivery == 2) ? customer.warehouse : customer.cntCode;
		pdaChildOrderDTO.centerCode = customer.cntCode;
		return pdaChildOrderDTO;
	}

	/**
	 * 根据选中的购物车计算价格
	 */
	private void calculateAndPrice() {
		// Sums shoppingAmount, shoppingBv and shoppingDp over the selected carts and drops
		// selections that are out of range or point at a cart with hasErrorInfo; e.g. selection
		// {"0","1"} with cart 0 at amount 100 and cart 1 in error shows 1 order and 100.
		double shoppingAmount = 0;
		double allBv = 0;
		double neededPayPrice = 0;
		// Removals are collected first and applied after the loop, since removing from
		// selectedItemsCache while iterating it would throw ConcurrentModificationException.
		ArrayList<String> removeIndexs = new ArrayList<>();
		for (String selectedItem : selectedItemsCache) {
			int itemPosition = Integer.parseInt(selectedItem);
			// With a null cache every selection is dropped and the pay area shows zeros.
			if (shoppingCartsCache != null && itemPosition < shoppingCartsCache.size()) {
				ShoppingCartEntity cart = shoppingCartsCache.get(itemPosition);
				if (!cart.hasErrorInfo) {
					shoppingAmount += cart.shoppingAmount;
					allBv += cart.shoppingBv;
					neededPayPrice += cart.shoppingDp;
				} else {
					removeIndexs.add(selectedItem);
				}
			} else {
				removeIndexs.add(selectedItem);
			}
		}
		for (String rIndex : removeIndexs) {
			selectedItemsCache.remove(rIndex);
		}
		int selectedCartNum = selectedItemsCache.size();
		initPayAreaUI(selectedCartNum, shoppingAmount, allBv, neededPayPrice);
	}

	/**
	 * 异步获取用户购物车列表
	 */
	private void syncGetShoppingCartList() {
		// Runs on a worker thread: reads the cart list for the current delivery type, remaps or
		// rebuilds the selection, then either batch-saves child orders or posts
		// CODE_GET_DATA_COMPLETED.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CustomerEntity entity = new CustomerEntity();
				entity.ada = curLoginAdaCache;
				long ada;
				int deliveryType = curSelectedDelivery;
				// The queried ada follows curDeliveryTypeCache, not the tab now shown: 2 uses the
				// logged-in ada, any other value uses curAdaCache.
				if (curDeliveryTypeCache == 2) {
					ada = curLoginAdaCache;
				} else {
					ada = curAdaCache;
				}
				switch (curSelectedDelivery) {
				case 2:
					LogUtil.d(TAG, "加载家居送货购物车列表");
					entity.deliveryType = 2;
					break;
				default:
					LogUtil.d(TAG, "加载店铺自提购物车列表");
					entity.deliveryType = 1;
					break;
				}
				ArrayList<ShoppingCartEntity> shoppingCarts = shoppingCartDao.getShoppingCartList(
						ShoppingCartListActivity.this, entity, ada, deliveryType);
				// Must run before shoppingCartsCache is replaced below, because it compares the
				// old list with the new one.
				if (isBackFromCartManager) {
					resetSelectedItemOfCart(shoppingCarts);
					isBackFromCartManager = false;
					isReselected = false;
				}
				shoppingCartsCache = shoppingCarts;
				// 查找没有存储子订单的同ada
				ArrayList<String> selectedItem = new ArrayList<String>();
				// Collects the adas of carts with usable store info and fills selectedItem with
				// their positions, so all valid carts become selected when that list is adopted.
				ArrayList<Long> needSaveAdas = getNeedSaveOrderOfAdas(selectedItem);
				if (shoppingCartsCache == null || shoppingCartsCache.size() == 0) {
					isNeedBatchSaveOrder = false;
				} else {
					// Batch saving is wanted only when no child order is stored yet for this
					// delivery type.
					isNeedBatchSaveOrder = !orderListBiz.hasSaveChildOrder(curSelectedDelivery);
				}
				// Batch save runs only while one of isInHouseNoneeded and isInShopNoneeded is
				// false and at least one cart has usable store info; the selection then becomes
				// all valid carts.
				if (isNeedBatchSaveOrder && (!isInHouseNoneeded || !isInShopNoneeded) && needSaveAdas.size() != 0) {
					// 批量保存子订单
					neededSaveChildOrders = new ArrayList<PdaChildOrderDTO>();
					selectedItemsCache = selectedItem;
					syncSetPdaChildOrderDTO(needSaveAdas);
				} else {
					// After a tab switch the default all-valid selection is adopted; otherwise the
					// current selection is kept and calculateAndPrice later prunes it.
					if (isReselected) {
						selectedItemsCache = selectedItem;
						isReselected = false;
					}
					isNeedBatchSaveOrder = false;
					isInHouseNoneeded = true;
					isInShopNoneeded = true;
					handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
				}
			}
		}).start();
	}

	/**
	 * 从购物车列表中取出需要保存子订单的购物车ada
	 */
	private ArrayList<Long> getNeedSaveOrderOfAdas(ArrayList<String> selectedItem) {
		CustomerEntity customer;
		ArrayList<Long> needSaveAdas = new ArrayList<Long>();
		String logStr = "";
		String errorLogStr = "";
		// i is the cart's index in shoppingCartsCache, so the positions added to selectedItem line
		// up with adapter rows.
		int i = 0;
		for (ShoppingCartEntity cart : shoppingCartsCache) {
			customer = shippingAddressDao.getStoreAddressInfo(ShoppingCartListActivity.this, cart.ada,
					curSelectedDelivery, (cart.ada == curLoginAdaCache));
			if (customer != null) {
				// Shop names are copied onto carts whether or not the cart turns out valid below.
				cart.shopName = customer.shopName;
			}
			if (2 == curSelectedDelivery) {
				// A cart whose ada has no stored address info for this delivery type is marked
				// with an error.
				if (customer != null && customer.warehouse != null && !"".equals(customer.warehouse)) {
					needSaveAdas.add(cart.ada);
					selectedItem.add(String.valueOf(i));
					logStr += (cart.ada + ",");
				} else {
					// 显示无法在当前仓储中心保存订单的提示
					cart.hasErrorInfo = true;
					errorLogStr += (cart.ada + ",");
				}
			} else {
				// Pickup needs a non-empty cntCode instead of a warehouse.
				if (customer != null && customer.cntCode != null && !"".equals(customer.cntCode)) {
					needSaveAdas.add(cart.ada);
					selectedItem.add(String.valueOf(i));
					logStr += (cart.ada + ",");

				} else {
					// 显示无法在当前仓储中心保存订单的提示
					cart.hasErrorInfo = true;
					errorLogStr += (cart.ada + ",");
				}
			}
			i++;
		}
		LogUtil.d(TAG, "getNeedSaveOrderOfAdas() ———— " + logStr);
		System.err.println("getNeedSaveOrderOfAdas() error: ———— " + errorLogStr);
		return needSaveAdas;
	}

	/**
	 * 购物车管理返回后只保留之前的选中项
	 */
	private void resetSelectedItemOfCart(ArrayList<ShoppingCartEntity> shoppingCarts) {
		// A null list clears the selection entirely.
		if (shoppingCarts == null) {
			selectedItemsCache = new ArrayList<String>();
		} else {
			// Runs only when the new list is shorter; each old cart missing from the new list
			// loses its selection and higher positions move down by one. E.g. old [A,B,C],
			// selection {"0","2"}, new [A,C]: B is missing at i=1, "2" becomes "1", giving
			// {"0","1"} for A and C.
			if (shoppingCartsCache != null && shoppingCartsCache.size() > shoppingCarts.size()) {
				int i=0;
				for (ShoppingCartEntity oldEntity : shoppingCartsCache) {
					boolean isExists=false;
					for (ShoppingCartEntity newEntity : shoppingCarts) {
						// Carts are matched by ada alone.
						if (oldEntity.ada==newEntity.ada) {
							isExists =true;
						}
					}
					if (!isExists) {
						// The index i counts positions in the already shifted list, so a selection
						// of the removed cart is dropped before the later positions are shifted.
						if (selectedItemsCache.contains(String.valueOf(i))) {
							selectedItemsCache.remove(String.valueOf(i));
						}
						ArrayList<String> selecteItems=new ArrayList<String>();
						for (String selectedItem : selectedItemsCache) {
							if (Integer.parseInt(selectedItem)>i) {
								String item=String.valueOf(Integer.parseInt(selectedItem)-1);
								selecteItems.add(item);
							}else {
								selecteItems.add(selectedItem);
							}
						}
						selectedItemsCache=selecteItems;
						i--;
					}
					i++;
				}
			}
		}
	}

	/**
	 * Dispatches clicks by view id; checkout and tab switching carry the longer branches.
	 */
	class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_back:
				// 从支付页进来时返回到商品目录页
				LogUtil.i(TAG, "用户点击了'返回键'");
				// Same rule as onBackPressed, but the default path finishes the activity directly.
				if ("paypage".equals(fromActivityCache)) {
					Intent intent = new Intent();
					intent.setClass(ShoppingCartListActivity.this, ProductCatalogActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
				break;
			case R.id.btn_right:
				LogUtil.i(TAG, "用户选择购物车'管理'");
				// The manager gets the current cart list and delivery type; its result sets the
				// reload flags in onActivityResult.
				Intent intent = new Intent(ShoppingCartListActivity.this, ShoppingCartEditeActivity.class);
				intent.putExtra("carts_data", shoppingCartsCache);
				intent.putExtra("delivery_type", curSelectedDelivery);
				startActivityForResult(intent, REQUEST_CODE_CART_LIST_EDITE);
				break;
			case R.id.ll_send_address_info:
				LogUtil.i(TAG, "用户点击了地址栏");
				handler.sendEmptyMessage(CODE_JUMP_TO_SHIPPING_ADDRESS);
				break;
			case R.id.btn_shop_confirm_and_pay:
			case R.id.btn_house_confirm_and_pay:
				LogUtil.i(TAG, "用户点击了'确认并付款'按钮");
				if (selectedItemsCache.size() == 0) {
					// 未选中购物车
					DialogManager.showAlertDialog(ShoppingCartListActivity.this, false, getString(R.string.msCartNoSelected),
							getString(R.string.msConfirm));
					return;
				}
				// Both pay buttons are disabled while checkout runs; later steps enable them
				// again, for example on a failed save or after PaymentActivity is opened.
				inShopConfirmAndPayBtn.setEnabled(false);
				inHouseConfirmAndPayBtn.setEnabled(false);
				// Home delivery needs a default address with a non-empty deliveryAddr and
				// addressFlag "Y" before anything is saved.
				if (2 == curSelectedDelivery) {
					// 检验家居送货方式地址
					ArrayList<HomeAddressEntity> addrList = shippingAddressBiz.getHomeAddressCache();
					HomeAddressEntity homeAddress = null;
					if (addrList != null) {
						for (HomeAddressEntity addr : addrList) {
							if (TextUtil.isNotEmpty(addr.isDefault) && addr.isDefault.equals("Y")) {
								homeAddress = addr;
								break;
							}
						}
					}
					if (homeAddress == null || homeAddress.deliveryAddr == null || "".equals(homeAddress.deliveryAddr)) {
						DialogManager.showAlertDialog(ShoppingCartListActivity.this, false,
								getString(R.string.msCartNoneAddressError), getString(R.string.msConfirm));
						inShopConfirmAndPayBtn.setEnabled(true);
						inHouseConfirmAndPayBtn.setEnabled(true);
						return;
					} else {
						if (!homeAddress.addressFlag.equals("Y")) {
							// 地址无法有效保存,请重新设置您的收货地址
							DialogManager.showAlertDialog(ShoppingCartListActivity.this, false,
									getString(R.string.msShippingAddressNoStandard), getString(R.string.msConfirm));
							inShopConfirmAndPayBtn.setEnabled(true);
							inHouseConfirmAndPayBtn.setEnabled(true);
							return;
						}
					}
				}
				// Finds selected carts without a stored child order; a position beyond the list
				// ends the scan.
				ArrayList<Long> needSaveAdas = new ArrayList<Long>();
				for (String selectedItem : selectedItemsCache) {
					int index = Integer.parseInt(selectedItem);
					if (shoppingCartsCache == null || index >= shoppingCartsCache.size()) {
						break;
					} else {
						ShoppingCartEntity cart = shoppingCartsCache.get(index);
						boolean hasSaveChildOrder = orderListBiz.hasSaveChildOrder(cart.ada, curSelectedDelivery);
						// 尚未保存子订单的需要重新设置PdaChildOrder对象
						if (!hasSaveChildOrder) {
							needSaveAdas.add(cart.ada);
						}
					}
				}
				// All child orders exist: the scan stops at the first order using a promotion
				// whose tranId is not recorded, which leads to showDialog; otherwise payment
				// starts directly.
				if (needSaveAdas.size() == 0) {
					// 验证是否用户已经购买过赠品
					boolean isUsingPromotion = false;
					boolean hasTranIdOfUsedPromotion = false;
					for (String selectedItem : selectedItemsCache) {
						int index = Integer.parseInt(selectedItem);
						if (shoppingCartsCache == null || index >= shoppingCartsCache.size()) {
							break;
						} else {
							PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChilOrder(shoppingCartsCache.get(index).ada
									+ "," + curSelectedDelivery);
							isUsingPromotion = orderListBiz.isUsingPromotion(pdaChildOrderDTO.tranId);
							hasTranIdOfUsedPromotion = orderListBiz.hasTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
							if (isUsingPromotion && !hasTranIdOfUsedPromotion) {
								break;
							}
						}
					}
					if (isUsingPromotion && !hasTranIdOfUsedPromotion) {
						hideSyncLoading();
						showDialog();
					} else {
						showSyncLoading();
						handler.sendEmptyMessage(CODE_CONFIRM_AND_PAY_ORDER);
					}
				} else {
					// Some are missing: they are saved first, and since isNeedJumpToDetail is
					// false SaveOrderCallback continues the checkout afterwards.
					isNeedJumpToDetail = false;
					showSyncLoading();
					neededSaveChildOrders = new ArrayList<PdaChildOrderDTO>();
					syncSetPdaChildOrderDTO(needSaveAdas);
				}
				break;
			case R.id.btn_customer_in_home: // 家居送货
				LogUtil.i(TAG, "用户选择了'家居送货'");
				// Switching tabs empties the cache and selection and gives the hidden list a fresh
				// adapter over null, so its old rows are dropped.
				if (2 != curSelectedDelivery) {
					isReselected = true;
					deliverytypeInHomeBtn.setSelected(true);
					deliverytypeInShopBtn.setSelected(false);
					cartsEmptyInfoTv.setVisibility(View.GONE);
					cartInHouseLv.setVisibility(View.VISIBLE);
					cartInShopLv.setVisibility(View.GONE);
					inShopConfirmAndPayBtn.setVisibility(View.GONE);
					inHouseConfirmAndPayBtn.setVisibility(View.VISIBLE);
					// 清空购物车缓存
					shoppingCartsCache = null;
					cartInShopAdapter = new CartInShopAdapter(ShoppingCartListActivity.this, shoppingCartsCache,
							handler);
					cartInShopLv.setAdapter(cartInShopAdapter);
					// 清空选中项
					selectedItemsCache = new ArrayList<String>();
					sendAddressAreaLl.setVisibility(View.VISIBLE);
					curSelectedDelivery = 2;
					// The first switch to this tab lets the next load batch-save child orders, and
					// addresses are loaded from cache when a default exists, else from the server
					// whose callback then loads the carts.
					if (isFirstClick) {
						isFirstClick = false;
						isInHouseNoneeded = false;
						// 获取地址列表,从服务端加载家居送货地址
						HomeAddressEntity homeAddress = null;
						ArrayList<HomeAddressEntity> addrList = shippingAddressBiz.getHomeAddressCache();
						if (addrList != null) {
							for (HomeAddressEntity addr : addrList) {
								if (TextUtil.isNotEmpty(addr.isDefault) && addr.isDefault.equals("Y")) {
									homeAddress = addr;
									break;
								}
							}
						}
						if (null == homeAddress) {
							showSyncLoading();
							shippingAddressNetBiz.getHomeAddressList(curLoginAdaCache, new AddressResponseCallback());
						} else {
							handler.sendEmptyMessage(CODE_SET_SEND_ADDRESS);
							// 将最新的购物车列表重置到购物车信息缓存链表中
							showSyncLoading();
							syncGetShoppingCartList();
						}
					} else {
						// Later switches only reload the carts.
						syncGetShoppingCartList();
					}
				}
				break;
			case R.id.btn_customer_in_shop: // 店铺自提
				LogUtil.i(TAG, "用户选择了'店铺自提'");
				if (1 != curSelectedDelivery) {
					isReselected = true;
					deliverytypeInHomeBtn.setSelected(false);
					deliverytypeInShopBtn.setSelected(true);
					cartsEmptyInfoTv.setVisibility(View.GONE);
					inShopConfirmAndPayBtn.setVisibility(View.VISIBLE);
					inHouseConfirmAndPayBtn.setVisibility(View.GONE);
					cartInHouseLv.setVisibility(View.GONE);
					cartInShopLv.setVisibility(View.VISIBLE);
					// 清空购物车缓存
					shoppingCartsCache = null;
					cartInHouseAdapter = new CartInHouseAdapter(ShoppingCartListActivity.this, shoppingCartsCache,
							handler);
					cartInHouseLv.setAdapter(cartInHouseAdapter);
					// 清空选中项
					selectedItemsCache = new ArrayList<String>();
					sendAddressAreaLl.setVisibility(View.GONE);
					curSelectedDelivery = 1;
					// On the first switch to pickup a loading indicator shows and batch saving is
					// enabled for this load.
					if (isFirstClick) {
						showSyncLoading();
						isFirstClick = false;
						isInShopNoneeded = false;
					}
					syncGetShoppingCartList();
				}
				break;
			case R.id.tv_address_error_info:
			case R.id.ll_send_address_area:
				// After a failed or missing fetch, addresses are fetched again without reloading
				// carts; otherwise the address editor opens.
				if (isLoadAddressFromNet) {
					// 需要重新从网上加载地址
					isNeedLoadCartsOfNative = false;
					showSyncLoading();
					shippingAddressNetBiz.getHomeAddressList(curLoginAdaCache, new AddressResponseCallback());
				} else {
					handler.sendEmptyMessage(CODE_JUMP_TO_SHIPPING_ADDRESS);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks the address area selected while pressed and clears it on release or cancel; returning
	 * false leaves the event to the click listener.
	 */
	class OnTouchEvent implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				sendAddressAreaLl.setSelected(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sendAddressAreaLl.setSelected(false);
				break;
			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Forwards the tapped row's position to the handler, which opens the detail directly or saves
	 * a child order first.
	 */
	class OnItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Message msg = new Message();
			msg.what = CODE_CLICKING_CARTLIST_ITEM;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 保存订单回调函数
	 */
	class SaveOrderCallback implements UICallBack<SaveOrderResponse> {

		/**
		 * Handles the saveOrder response while isRunning: merges local fields into the returned
		 * child orders and stores them, then refreshes the list after a batch save, opens the
		 * detail after a row click, or continues checkout.
		 */
		@Override
		public void callInMain(ResponseResult e) {
			if (isRunning) {
				// Any response ends the first-load batch-save window.
				isInHouseNoneeded = true;
				isInShopNoneeded = true;
				hideSyncLoading();
				if (e.isNoNet()) {
					LogUtil.e(TAG, "网络异常");
					ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, R.string.msErrorNoNetTip);
					// A failed batch save still posts a list refresh so the loaded carts appear.
					if (isNeedBatchSaveOrder) {
						isNeedBatchSaveOrder = false;
						handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
					}
					inShopConfirmAndPayBtn.setEnabled(true);
					inHouseConfirmAndPayBtn.setEnabled(true);
					return;
				}
				if (!e.isSuccess()) {
					LogUtil.e(TAG, "请求服务端生成订单失败");
					if (e.message != null && !"".equals(e.message)) {
						ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, e.message);
					} else {
						ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, R.string.msErrorNoNetTip);
					}
					if (isNeedBatchSaveOrder) {
						isNeedBatchSaveOrder = false;
						handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
					}
					inShopConfirmAndPayBtn.setEnabled(true);
					inHouseConfirmAndPayBtn.setEnabled(true);
					return;
				}
				LogUtil.d(TAG, "请求服务端生成订单成功");
				SaveOrderResponse result = (SaveOrderResponse) e;
				PdaGroupOrderDTO groupOrder = result.groupDto;
				// An empty result only refreshes the list.
				if (groupOrder == null) {
					handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
					return;
				} else {
					if (groupOrder.childOrderList == null || groupOrder.childOrderList.size() == 0) {
						handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
						return;
					} else {
						// Each returned child is matched to its local child order by
						// "orderAda,deliveryType", for example "1001,2", and takes its pick, name,
						// centre and warehouse fields; the first child without a local match ends
						// the loop and later ones stay unfilled.
						for (PdaChildOrderDTO child : groupOrder.childOrderList) {
							String key = child.orderAda + "," + child.deliveryType;
							PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChilOrder(key);
							if (pdaChildOrderDTO == null) {
								// 本地没有对应子订单时终止接下来的填充
								break;
							}
							child.pickAda = pdaChildOrderDTO.pickAda;
							child.pickAdaName = pdaChildOrderDTO.pickAdaName;
							child.orderAdaName = pdaChildOrderDTO.orderAdaName;
							child.centerCode = pdaChildOrderDTO.centerCode;
							child.warehouse = pdaChildOrderDTO.warehouse;
							ArrayList<PromotionDTO> newPromotions = new ArrayList<PromotionDTO>();
							double sumDP = 0, sumBV = 0;
							try {
								// The care tip is set once when a promotion has a promotion
								// quantity but zero ordered quantity; promotion values are added
								// to dp, bv and op as in showDialog and the tranId is recorded.
								for (PromotionDTO promotion : child.promotions) {
									if (TextUtils.isEmpty(child.orderTips) && promotion.orderQuantity == 0
											&& promotion.promotionQuantity != 0) {
										child.orderTips = getString(R.string.msCartTakeCarePromotion);
									}
									newPromotions.add(((PromotionDTO) promotion.clone()));
									sumDP += promotion.orderQuantity * promotion.itemDP;
									sumBV += promotion.orderQuantity * promotion.itemBV;
								}
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							} catch (CloneNotSupportedException e1) {
								e1.printStackTrace();
							}
							child.dp += sumDP;
							child.bv += sumBV;
							child.op += sumDP;
							orderListBiz.saveTranIdOfUsedPromotion(child.tranId);
							orderListBiz.savePromotions(child.tranId, newPromotions);
							// 修改门店地址信息
							if (1 == curSelectedDelivery) {
								StoreAddress storeAddress = child.storeAddress;
								if (storeAddress != null) {
									boolean isLogined = (storeAddress.ada == curLoginAdaCache);
									shippingAddressDao.updateStoreAddressInfo(ShoppingCartListActivity.this,
											isLogined, storeAddress.shopName, storeAddress.ada);
								}
							}
						}
						for (ShoppingCartEntity cart : shoppingCartsCache) {
							CustomerEntity customer = shippingAddressDao.getStoreAddressInfo(ShoppingCartListActivity.this,
									cart.ada, curSelectedDelivery, (cart.ada == curLoginAdaCache));
							if (customer != null) {
								cart.shopName = customer.shopName;
							}
						}
						// The filled group order is stored through saveChildOrders.
						orderListBiz.saveChildOrders(groupOrder);
					}
				}
				// A batch save started by loading only refreshes the list.
				if (isNeedBatchSaveOrder) {
					handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
					isNeedBatchSaveOrder = false;
				} else {
					if (isNeedJumpToDetail) {
						// 刷新列表
						handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
						// A row click saves a single ada, and the detail opens with the first
						// returned child.
						PdaChildOrderDTO childOrder = groupOrder.childOrderList.get(0);
						hideSyncLoading();
						// 跳转页面
						Message message = new Message();
						message.what = CODE_JUMP_TO_CART_DETAIL;
						message.obj = childOrder;
						handler.sendMessage(message);
						isNeedJumpToDetail = false;
					} else {
						// 验证是否用户已经购买过赠品
						ArrayList<PdaChildOrderDTO> allChildOrders = orderListBiz
								.getChilOrders(curSelectedDelivery);
						// Any child order of this delivery type whose isPass is set to something
						// other than "true" (Boolean.parseBoolean ignores case) stops checkout and
						// refreshes the list.
						for (PdaChildOrderDTO childOrder : allChildOrders) {
							if (childOrder.isPass != null && !"".equals(childOrder.isPass)) {
								boolean isPass = Boolean.parseBoolean(childOrder.isPass);
								if (!isPass) {
									hideSyncLoading();
									inShopConfirmAndPayBtn.setEnabled(true);
									inHouseConfirmAndPayBtn.setEnabled(true);
									handler.sendEmptyMessage(CODE_GET_DATA_COMPLETED);
									return;
								}
							}
						}
						boolean isUsingPromotion = false;
						boolean hasTranIdOfUsedPromotion = false;
						// Same promotion check as the click handler; a pending promotion asks
						// first through showDialog.
						for (String selectedItem : selectedItemsCache) {
							String key = shoppingCartsCache.get(Integer.parseInt(selectedItem)).ada + "," + curSelectedDelivery;
							PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChilOrder(key);
							isUsingPromotion = orderListBiz.isUsingPromotion(pdaChildOrderDTO.tranId);
							hasTranIdOfUsedPromotion = orderListBiz.hasTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
							if (isUsingPromotion && !hasTranIdOfUsedPromotion) {
								break;
							}
						}
						if (isUsingPromotion && !hasTranIdOfUsedPromotion) {
							hideSyncLoading();
							showDialog();
						} else {
							handler.sendEmptyMessage(CODE_CONFIRM_AND_PAY_ORDER);
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the logged-in user's warehouse, cntCode and order right (1 when orderCompetence is
	 * "Y", else 0) from a successful response, then continues whatever the outcome: home delivery
	 * fetches addresses, pickup loads carts.
	 */
	class ShopStartCallback implements UICallBack<ShopStartResponse> {
		@Override
		public void callInMain(ResponseResult e) {
			if (e.isSuccess()) {
				ShopStartResponse shopStartResponse = (ShopStartResponse) e;
				if (shopStartResponse != null) {
					CustomerEntity customer = new CustomerEntity();
					customer.ada = curLoginAdaCache;
					customer.warehouse = shopStartResponse.warehouse;
					customer.cntCode = shopStartResponse.cntCode;
					if ("Y".equals(shopStartResponse.orderCompetence)) {
						customer.hasRight = 1;
					} else {
						customer.hasRight = 0;
					}
					shippingAddressDao.saveStoreAddressInfo(ShoppingCartListActivity.this, customer, true, false);
				}
			}
			if (curSelectedDelivery == 2) {
				// 从服务端加载地址数据
				shippingAddressNetBiz.getHomeAddressList(curLoginAdaCache, new AddressResponseCallback());
			} else {
				syncGetShoppingCartList();
			}
		}
	}

	/**
	 * Shows the server's default home address and then loads carts, unless the fetch was started
	 * from the address area.
	 */
	class AddressResponseCallback implements UICallBack<HomeAddressListResponse> {

		@Override
		public void callInMain(ResponseResult result) {
			sendAddressInfoLl.setVisibility(View.GONE);
			addressErrorInfoTv.setVisibility(View.VISIBLE);
			// On any failure isLoadAddressFromNet is set so the next tap on the address area
			// retries the fetch.
			if (result.isNoNet()) {
				// 网络异常
				LogUtil.e(TAG, "网络连接异常");
				isLoadAddressFromNet = true;
				addressErrorInfoTv.setText(R.string.msShippingAddressNetError);
				// 加载购物车
				if (isNeedLoadCartsOfNative) {
					syncGetShoppingCartList();
				} else {
					hideSyncLoading();
					isNeedLoadCartsOfNative = true;
					ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, R.string.msErrorNoNetTip);
				}
			} else if (!result.isSuccess()) {
				isLoadAddressFromNet = true;
				addressErrorInfoTv.setText(R.string.msShippingAddressNetError);
				// 加载购物车
				if (isNeedLoadCartsOfNative) {
					syncGetShoppingCartList();
				} else {
					hideSyncLoading();
					isNeedLoadCartsOfNative = true;
					if (result.message != null && !"".equals(result.message)) {
						ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, result.message);
					}
				}
			} else {
				HomeAddressListResponse addressResponse = (HomeAddressListResponse) result;
				ArrayList<HomeAddressEntity> addrList = addressResponse.homeAddressList;
				HomeAddressEntity homeAddress = null;
				if (addrList != null) {
					for (HomeAddressEntity addr : addrList) {
						if (TextUtil.isNotEmpty(addr.isDefault) && addr.isDefault.equals("Y")) {
							homeAddress = addr;
							break;
						}
					}
				}
				isLoadAddressFromNet = false;
				if (null != homeAddress) {
					if (homeAddress.addressFlag.equals("Y")) {
						sendAddressInfoLl.setVisibility(View.VISIBLE);
						addressErrorInfoTv.setVisibility(View.GONE);
						String addressStr = "";
						if (TextUtil.isNotEmpty(homeAddress.masterProvince)) { // 省
							addressStr += homeAddress.masterProvince;
						}
						if (TextUtil.isNotEmpty(homeAddress.cityName)) { // 市
							addressStr += homeAddress.cityName;
						}
						if (TextUtil.isNotEmpty(homeAddress.districtName)) { // 区
							addressStr += homeAddress.districtName;
						}
						if (TextUtil.isNotEmpty(homeAddress.deliveryAddr)) { // 街道地址
							addressStr += homeAddress.deliveryAddr;
						}
						sendAddressTv.setText(addressStr);
					} else {
						addressErrorInfoTv.setText(R.string.msShippingAddressNoStandard);
					}
					// Only a list that contains a default address replaces the cached list.
					shippingAddressBiz.setHomeAddressCache(addrList);
				} else {
					addressErrorInfoTv.setText(R.string.msShippingAddressNoneError);
				}
				// 加载购物车
				if (isNeedLoadCartsOfNative) {
					syncGetShoppingCartList();
				} else {
					hideSyncLoading();
					isNeedLoadCartsOfNative = true;
				}
			}
		}
	}

	/**
	 * Handles the freight response for home-delivery checkout; on success it opens PaymentActivity
	 * with the selected child orders' sums, their tranIds and the returned dlyFeeInfo.
	 */
	class CalculateFreightCallback implements UICallBack<DlyFeeInfoResponse> {

		@Override
		public void callInMain(ResponseResult e) {
			if (e.isNoNet()) {
				LogUtil.e(TAG, "网络异常");
				hideSyncLoading();
				ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, R.string.msErrorNoNetTip);
				inShopConfirmAndPayBtn.setEnabled(true);
				inHouseConfirmAndPayBtn.setEnabled(true);
				return;
			}
			if (!e.isSuccess()) {
				LogUtil.e(TAG, "请求服务端计算运费失败");
				hideSyncLoading();
				inShopConfirmAndPayBtn.setEnabled(true);
				inHouseConfirmAndPayBtn.setEnabled(true);
				// The "error.diff.address" code shows the address-changed dialog instead of a
				// toast.
				if ("error.diff.address".equals(e.msgCode)) {
					DialogManager.showAddressChangedDialog(ShoppingCartListActivity.this, e.message, false);
				} else {
					if (e.message != null && !"".equals(e.message)) {
						ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, e.message);
					} else {
						ToastUtil.toastOnUiThread(ShoppingCartListActivity.this, R.string.msErrorNoNetTip);
					}
				}
				return;
			}
			LogUtil.d(TAG, "请求服务端计算运费成功");
			hideSyncLoading();
			ArrayList<String> tranIdList = new ArrayList<String>();
			ArrayList<PdaChildOrderDTO> childOrders = new ArrayList<PdaChildOrderDTO>();
			// The selection is read again here, so it must match the one used for the freight
			// request.
			for (String selectedItem : selectedItemsCache) {
				String key = shoppingCartsCache.get(Integer.parseInt(selectedItem)).ada + "," + curSelectedDelivery;
				PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChilOrder(key);
				tranIdList.add(pdaChildOrderDTO.tranId);
				childOrders.add(pdaChildOrderDTO);
			}
			String[] tranIds = new String[tranIdList.size()];
			for (int i = 0; i < tranIdList.size(); i++) {
				tranIds[i] = tranIdList.get(i);
			}
			double sumDP = 0, sumBV = 0, sumOP = 0;
			for (PdaChildOrderDTO chilOrder : childOrders) {
				sumOP += chilOrder.op;
				sumBV += chilOrder.bv;
				sumDP += chilOrder.dp;
			}
			// 携带运费数据跳转到结算页面
			DlyFeeInfoResponse result = (DlyFeeInfoResponse) e;
			Intent intent = new Intent();
			intent.setClass(ShoppingCartListActivity.this, PaymentActivity.class);
			intent.putExtra("sumDP", String.valueOf(sumDP));
			intent.putExtra("sumBV", String.valueOf(sumBV));
			intent.putExtra("sumOP", String.valueOf(sumOP));
			intent.putExtra("tranIds", tranIds);
			// Only this home-delivery path adds the freight text; pickup payment gets the same
			// extras without it.
			intent.putExtra("paymentTransferDescription", result.dlyFeeInfo);
			startActivity(intent);
			inShopConfirmAndPayBtn.setEnabled(true);
			inHouseConfirmAndPayBtn.setEnabled(true);
		}
	}

}
