/*
 * Runs a quick-order screen where the user types keywords to search local products, taps results
 * to collect a selection, and sends that selection to the shopping cart. Keyword searches, product
 * detail loading and cart inserts each run on their own worker thread and report back by posting
 * message codes to one handler. That handler changes the views and swaps searchProducts and
 * selectedProducts. searchSeq tags every search so that only the latest one is shown. The edit
 * screen gets the selection through startActivityForResult and hands back a changed list in
 * onActivityResult.
 */
package com.bravimex.mshop.modules.product.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerNetBiz;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;

import java.util.ArrayList;

/**
 * 产品快速订货界面
 *
 */
@SuppressLint("HandlerLeak")
public class ProductQuickOrderActivity extends BaseActivity {

	private static final String TAG = "ProductQuickOrder";
	/**
	 * Message codes read by the handler below; for CODE_DISPLAY_SEARCH_PRODUCT, arg1 carries the
	 * search sequence and obj carries the result list.
	 */
	private static final int CODE_DISPLAY_SEARCH_PRODUCT = 0;
	private static final int CODE_DISPLAY_SELECTED_PRODUCT = 1;
	public static final int CODE_UPDATE_PRODUCTS_NUM_AND_PRICE = 2;
	private static final int CODE_PUT_INTO_CART_COMPLETED = 3;
	public static final int CODE_HIDE_INPUT_KEYBOARD = 4;
	private static final int CODE_INIT_SEARCH = 5;
	public static final int CODE_REQUEST_FOCUS_KEYWORDS_INPUT=6;
	/** 加入购物车 */
	public static final int CODE_PUT_INTO_CART=7;
	public static final int CODE_CHANGED_PUT_INTO_CART_STATUS=8;
	/**
	 * The extra key is used both to send the selection to ProductQuickOrderDelActivity and to read
	 * it back; the request code and result code must both match in onActivityResult.
	 */
	public static final String INTENT_PARAM_SELECTED_PRODUCTS = "selected_products";
	public static final int INTENT_REQUST_CODE = 2013;
	public static final int INTENT_RESPONSE_CODE = 2014;
	
	/**
	 * Held by each cart-insert thread, so two inserts started one after another run in turn
	 * instead of interleaving.
	 */
	private Object locked = new Object();
	
	private Button putIntoCartBtn;
	private ImageView clearIv; // 清空
	private LinearLayout productSearchLl;
	private LinearLayout productSelectedLl;

	private ListView searchResultsLv;// 搜索后的结果listview
	private ListView productSelectedLv;// 选中商品列表listview

	private TextView productSearchInfoTv;
	private LinearLayout productSearchInfoLl;
	private EditText keywordsEt;// 关键字输入文本框
	private TextView producsNumTv;// 选中商品总数
	private TextView productsAllPriceTv;// 选中商品总价
	private ArrayList<ProductEntity> searchProducts;// 搜索结果后的商品集合
	private ArrayList<ProductEntity> selectedProducts;// 选中的商品集合
	/**
	 * Raised on every text change, and each query keeps its own copy. For example, typing "a" (seq
	 * 1) and then "ab" (seq 2) means a late reply for "a" carries arg1 1, which does not equal 2,
	 * so the handler ignores it.
	 */
	private int searchSeq;// 当前搜索序号，只显示最新一次搜索的结果

	/**
	 * Set by a tap on a search result, then replaced on the detail thread by the fully loaded
	 * product.
	 */
	private ProductEntity curSelectedProduct;

	private QuickOrderAdapter productSelectedAdapter;
	private ProductSearchAdapter productSearchAdapter;
	private InputMethodManager imm;

	private ProductDao productDao;
	private ProductBiz productBiz;
	
	/**
	 * Copies of curAdaCache and curDeliveryTypeCache taken in initDatas; onRestart compares them
	 * to see whether either changed while the screen was away.
	 */
	private long checkedAdaCache;
	private int checkedDeliveryType;
	/**
	 * Changed only through CODE_CHANGED_PUT_INTO_CART_STATUS; while false, a put-into-cart message
	 * just re-enables the button.
	 */
	private boolean isCanPutIntoCart=true;

	/**
	 * Both adapters are built while searchProducts and selectedProducts are still null, and get
	 * real lists later through setResource. The screen starts with the search panel shown, the
	 * no-results info and the selection panel hidden, and the edit button disabled.
	 */
	@Override
	protected void initView() {
		setActivityStyle(4);
		setTitleStyle(2);
		setTitleValue(R.string.msTitleQuickOrder);
		setContentLayout(R.layout.ms_product_quick_order);
		rightBtn.setIcon(R.drawable.sl_title_icon_cart);
		keywordsEt = (EditText) findViewById(R.id.et_keywords);
		keywordsEt.setHint(R.string.msProductSearchLocalInfo);// 搜索
		
		
		clearIv = (ImageView) this.findViewById(R.id.iv_clear);

		productSearchLl = (LinearLayout) this
				.findViewById(R.id.ll_products_search);

		productSearchInfoLl = (LinearLayout) this
				.findViewById(R.id.ll_products_search_info);
		productSearchInfoTv = (TextView) this
				.findViewById(R.id.tv_products_search_info);// 搜索无数据显示
		productSearchInfoTv.setText(R.string.msErrorNoProducts);
		searchResultsLv = (ListView) this.findViewById(R.id.lv_search_results);// 搜索结果
		productSearchAdapter = new ProductSearchAdapter(this, searchProducts);
		searchResultsLv.setAdapter(productSearchAdapter);
		
		productSelectedLl = (LinearLayout) this
				.findViewById(R.id.ll_products_selected);// 已添加的商品

		producsNumTv = (TextView) this.findViewById(R.id.tv_product_num);// 个产品
		productsAllPriceTv = (TextView) this.findViewById(R.id.tv_all_price);// 总金额
		productSelectedLv = (ListView) this
				.findViewById(R.id.lv_products_selected);// 选中列表
		putIntoCartBtn = (Button) this.findViewById(R.id.btn_put_into_cart);// 加入购物车
		// The selection adapter gets the handler, the current ada and delivery type, the keyword
		// box and the cart button.
		productSelectedAdapter = new QuickOrderAdapter(this, selectedProducts, handler,curAdaCache,curDeliveryTypeCache,keywordsEt,putIntoCartBtn);
		productSelectedLv.setAdapter(productSelectedAdapter);

		productSearchLl.setVisibility(View.VISIBLE);
		productSearchInfoLl.setVisibility(View.GONE);
		productSelectedLl.setVisibility(View.GONE);
		editBtn.setEnabled(false);
		editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);

	}

	@Override
	protected void bindEvents() {
		// One listener object serves all four buttons and tells them apart by view id.
		OnClickEvent clickEvent = new OnClickEvent();
		clearIv.setOnClickListener(clickEvent);
		putIntoCartBtn.setOnClickListener(clickEvent);
		editBtn.setOnClickListener(clickEvent);
		rightBtn.setOnClickListener(clickEvent);
		searchResultsLv.setOnItemClickListener(new OnItemClickEvent());
		searchResultsLv.setOnScrollListener(new OnScrollEvent());

		keywordsEt.addTextChangedListener(new KeyworksChangeEvent());
	}

	@Override
	protected void initDatas() {
		// 右上角添加产品数量
		setAllProductNumOfCart();
		// imm is set here, and the handler's keyboard cases need it, so it must exist before those
		// messages arrive.
		productDao = new ProductDao();
		productBiz = new ProductBiz(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 同步产品信息
		syncProduct(false);
		//初始的值
		checkedAdaCache = curAdaCache;
		checkedDeliveryType = curDeliveryTypeCache;
	}
	
	@Override
	protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
		super.processAfterSyncProduct(isProductSyncSuccess);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// If the ada or delivery type changed while another screen was in front, the selection is
		// dropped and the search is reset. The copies are then refreshed, so each change resets
		// the screen only once.
		if(checkedAdaCache!=curAdaCache ||  checkedDeliveryType !=curDeliveryTypeCache){
			editBtn.setEnabled(false);
			editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
			// Clearing the text runs KeyworksChangeEvent with an empty string, in addition to the
			// reset message sent next.
			keywordsEt.setText("");
			handler.sendEmptyMessage(CODE_INIT_SEARCH);
			checkedAdaCache = curAdaCache;
			checkedDeliveryType = curDeliveryTypeCache;	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (INTENT_REQUST_CODE == requestCode&& INTENT_RESPONSE_CODE == resultCode) {
			// The edit screen returns the whole list, which replaces the current selection; an
			// empty or null list sends the screen back to the search state.
			selectedProducts = (ArrayList<ProductEntity>) data
					.getSerializableExtra(INTENT_PARAM_SELECTED_PRODUCTS);
			if (selectedProducts == null || selectedProducts.size() == 0) {
				editBtn.setEnabled(false);
				editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
				// 刷新搜索界面
				handler.sendEmptyMessage(CODE_INIT_SEARCH);
			} else {
				editBtn.setEnabled(true);
				editBtn.setBackground(R.drawable.sl_title_button);
				// 更新listview
				handler.sendEmptyMessage(CODE_DISPLAY_SELECTED_PRODUCT);
				// 更新总金额和总数
				handler.sendEmptyMessage(CODE_UPDATE_PRODUCTS_NUM_AND_PRICE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread that builds the activity. Worker threads post here, and all view changes happen in
	 * this method.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case CODE_DISPLAY_SEARCH_PRODUCT:
				// A reply whose sequence is not the latest is dropped before it can overwrite
				// newer results.
				if (msg.arg1 != searchSeq) {
					break;
				}
				searchProducts = (ArrayList<ProductEntity>) msg.obj;
				// The no-results panel shows for both a null list and an empty list.
				if (searchProducts == null || searchProducts.size() == 0) {
					productSearchInfoLl.setVisibility(View.VISIBLE);
				} else {
					productSearchInfoLl.setVisibility(View.GONE);
				}
				productSearchAdapter.setResource(searchProducts);
				productSearchAdapter.notifyDataSetChanged();
				break;
			case CODE_DISPLAY_SELECTED_PRODUCT:
				productSearchLl.setVisibility(View.GONE);
				productSelectedLl.setVisibility(View.VISIBLE);
				// The adapter gets the current ada and delivery type each time, because onRestart
				// can change them.
				productSelectedAdapter.setResource(selectedProducts,curAdaCache,curDeliveryTypeCache);
				productSelectedAdapter.notifyDataSetChanged();
				break;
			case CODE_UPDATE_PRODUCTS_NUM_AND_PRICE:
				// 更新选中产品总数和总金额
				producsNumTv.setText(getString(R.string.msProductAllNum,
						getAllQuantity()));
				productsAllPriceTv.setText(getString(
						R.string.msProductAllPrice, getAllPrice()));
				break;
			// Re-enables the button that CODE_PUT_INTO_CART disabled. Only when no dialog is
			// already showing does it clear the selection and show the success dialog; otherwise
			// the selection is kept.
			case CODE_PUT_INTO_CART_COMPLETED:
				//解锁
				putIntoCartBtn.setEnabled(true);
				// 加入购物车
				if (!DialogManager.isShowing()) {
					// 更新购物车产品数量
					setAllProductNumOfCart();
					// 隐藏输入法
					handler.sendEmptyMessage(CODE_HIDE_INPUT_KEYBOARD);
					// 清空选中的产品集合
					selectedProducts = null;
					productSearchLl.setVisibility(View.GONE);
					productSelectedLl.setVisibility(View.GONE);
					editBtn.setEnabled(false);
					editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
					// 提示加入购物车成功,点击右侧按钮跳转到购物车界面
					DialogManager dialogManager = new DialogManager(ProductQuickOrderActivity.this);
					// The left "continue shopping" choice has an empty handler, and the right
					// choice opens the cart.
					DialogManager.DialogOnclickLinstener leftClick = dialogManager.new DialogOnclickLinstener() {
						@Override
						public void clickEvent(View v) {
						}
					};
					DialogManager.DialogOnclickLinstener rightClick = dialogManager.new DialogOnclickLinstener() {
						@Override
						public void clickEvent(View v) {
							// 进入购物车
							Intent intent = new Intent();
							intent.setClass(ProductQuickOrderActivity.this, ShoppingCartListActivity.class);
							startActivity(intent);
						}
						
					};
					String inforTitle = getResources().getString(R.string.msProductsPutIntoCartSuccessInfo);
					dialogManager.showCommonDialog(inforTitle, null, leftClick, rightClick, ProductQuickOrderActivity.this.getResources().getString(R.string.msProductsContinueShopping), ProductQuickOrderActivity.this.getResources().getString(R.string.msProductsPayOrder));
				}
				break;
			case CODE_HIDE_INPUT_KEYBOARD:
				imm.hideSoftInputFromWindow(keywordsEt.getWindowToken(), 0);
				break;
			// Clears both lists and both adapters, shows the search panel and forces the soft
			// keyboard open.
			case CODE_INIT_SEARCH:
				productSearchLl.setVisibility(View.VISIBLE);
				productSelectedLl.setVisibility(View.GONE);
				searchProducts = null;
				selectedProducts = null;
				productSelectedAdapter.setResource(selectedProducts,curAdaCache,curDeliveryTypeCache);// 更新选中条目的adapter
				productSelectedAdapter.notifyDataSetChanged();
				productSearchInfoLl.setVisibility(View.GONE);
				productSearchAdapter.setResource(searchProducts);// 更新搜索条目的adapter
				productSearchAdapter.notifyDataSetChanged();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						0);
				
				break;
			case CODE_REQUEST_FOCUS_KEYWORDS_INPUT:
				//给输入框赋予焦点
				keywordsEt.requestFocus();
				break;
			// Arrives 500 ms after the button tap. The button stays disabled while
			// getCustomerRight is called with curAdaCache on this handler's thread. A null
			// response, or an orderCompetence other than "Y", shows a toast and re-enables the
			// button; the toast uses the server message when it is non-empty and a generic text
			// otherwise.
			case CODE_PUT_INTO_CART:
				if(isCanPutIntoCart){
					// 根据订货权限判断
					//设置不可点击
					putIntoCartBtn.setEnabled(false);
					CustomerNetBiz customerNetBiz = new CustomerNetBiz();
					ShopStartResponse shopStartResponse = customerNetBiz.getCustomerRight(curAdaCache);
					if (shopStartResponse==null) {
						ToastUtil.toastOnUiThread(ProductQuickOrderActivity.this, R.string.msErrorNoAuthority);
						putIntoCartBtn.setEnabled(true);
						break;
					}
					if (!"Y".equals(shopStartResponse.orderCompetence)) {
						if (shopStartResponse.message==null || "".equals(shopStartResponse.message)) {
							ToastUtil.toastOnUiThread(ProductQuickOrderActivity.this, R.string.msErrorNoAuthority);
						}else {
							ToastUtil.toastOnUiThread(ProductQuickOrderActivity.this, shopStartResponse.message);
						}
						putIntoCartBtn.setEnabled(true);
						break;
					}
					//----------判断结束，开始加锁加入购物车
					new Thread() {
						public void run() {
							synchronized (locked) {
								ShoppingCartBiz shoppingCartBiz = new ShoppingCartBiz(ProductQuickOrderActivity.this);
								if (selectedProducts != null) {
									for (ProductEntity productEntity : selectedProducts) {
										shoppingCartBiz.addProduct2Cart(curAdaCache,
												curDeliveryTypeCache, productEntity.itemNumber,
												productEntity.quantity,
												productEntity.price,
												productEntity.itemName,
												productEntity.imageUpdateTime,
												productEntity.imageUrl);
									}
									// 显示结果提示
									handler.sendEmptyMessage(CODE_PUT_INTO_CART_COMPLETED);
								}
						  }
						}
					}.start();
				}else {
					putIntoCartBtn.setEnabled(true);
				}
				
				break;
			case CODE_CHANGED_PUT_INTO_CART_STATUS:
				// Parses the text of obj, so "true" in any letter case allows cart inserts and any
				// other text blocks them.
				isCanPutIntoCart = Boolean.parseBoolean(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	class KeyworksChangeEvent implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, int start,
				int before, int count) {

			// Raised before the branch, so any query still running is stale whether or not the new
			// text is empty.
			searchSeq++;
			// With empty text, the selection panel appears only when the selection has items.
			// Posting a null result with the current sequence also empties the search adapter.
			if ("".equals(s.toString())) {
				// 切换到已选定商品界面
				productSearchLl.setVisibility(View.GONE);
				if(selectedProducts!=null && selectedProducts.size()!=0){
				handler.sendEmptyMessage(CODE_DISPLAY_SELECTED_PRODUCT);
				}
				else {
					productSelectedLl.setVisibility(View.GONE);
				}
				searchProducts = null;
				handler.obtainMessage(CODE_DISPLAY_SEARCH_PRODUCT, searchSeq, 0).sendToTarget();
			} else {
				// 切换到搜索结果界面
				productSearchLl.setVisibility(View.VISIBLE);
				productSelectedLl.setVisibility(View.GONE);
				// The text is trimmed, and text that is only whitespace becomes a null query.
				// Otherwise it is wrapped in percent signs, so " tea " becomes "%tea%".
				String keywords = s.toString().trim();
				final String queryKeywords;
				if ("".equals(keywords)) {
					queryKeywords = null;
				} else {
					queryKeywords = "%" + keywords + "%";
				}
				// Captured in a final local, so the worker tags its result with the sequence that
				// was current when it started, not with later values.
				final int seq = searchSeq;
				// The query runs off the UI thread; only the result of the latest keyword is
				// assigned to searchProducts, through the handler.
				new Thread() {
					@Override
					public void run() {
						// 异步查询
						handler.obtainMessage(CODE_DISPLAY_SEARCH_PRODUCT, seq, 0,
								productDao.searchProducts(ProductQuickOrderActivity.this, queryKeywords)).sendToTarget();
					}
				}.start();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_clear:
				LogUtil.i(TAG, "点击了'文本输入框清空按钮'");
				// Emptying the text lets KeyworksChangeEvent switch the panels and cancel pending
				// results.
				keywordsEt.setText("");
				break;
			case R.id.btn_edit:
				LogUtil.i(TAG, "点击了'编辑按钮'");
				Intent intent = new Intent();
				intent.setClass(ProductQuickOrderActivity.this, ProductQuickOrderDelActivity.class);
				// The selection goes to the delete screen, and the changed list comes back through
				// onActivityResult.
				intent.putExtra(INTENT_PARAM_SELECTED_PRODUCTS, selectedProducts);
				startActivityForResult(intent, INTENT_REQUST_CODE);
				break;
			case R.id.btn_put_into_cart:
				LogUtil.i(TAG, "点击了'加入购物车按钮'");
				// 获取焦点
				keywordsEt.requestFocus();
				if(imm.isActive()){
					imm.hideSoftInputFromInputMethod(keywordsEt.getApplicationWindowToken(),0);// 强制隐藏键盘
				}
				//延迟500毫秒后进行插入操作,这样操作能把输入法收起来
				handler.sendEmptyMessageDelayed(CODE_PUT_INTO_CART,500);
				break;
			case R.id.btn_right:
				LogUtil.i(TAG, "点击了'右侧'按钮");
				// The selection is dropped before the cart opens, so coming back starts from no
				// selection.
				selectedProducts=null;
				productSearchLl.setVisibility(View.GONE);
				productSelectedLl.setVisibility(View.GONE);
				editBtn.setEnabled(false);
				editBtn.setBackground(R.drawable.btn_ms_bg_nochecked);
				Intent i = new Intent();
				i.setClass(ProductQuickOrderActivity.this,
						ShoppingCartListActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		}

	}

	class OnItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The bounds check guards against taps on a list that a newer search has replaced.
			if (searchProducts != null && position < searchProducts.size()) {
				curSelectedProduct = searchProducts.get(position);
				if (curSelectedProduct != null) {
					// 判断库存
					long ada;// 配送方式为2时使用登录的ada查询库存
					// With delivery type 2 the stock check uses the login ada; the quantity-limit
					// check below always uses curAdaCache with 0 as its third argument.
					if(2 == curDeliveryTypeCache){
						ada = curLoginAdaCache;
					}else {
						ada = curAdaCache;
					}
					if (!productDao.hasStock(ProductQuickOrderActivity.this, curSelectedProduct.itemNumber,ada,
							curDeliveryTypeCache)) {
						ToastUtil.toastOnUiThread(ProductQuickOrderActivity.this, R.string.msErrorNoStocks);// 无库存，不让添加到集合
						
					}  // 已达件数上限，不添加
					else if (productDao.isQuantityFull(ProductQuickOrderActivity.this, curSelectedProduct.itemNumber, 0, curAdaCache, curDeliveryTypeCache)) {
						ToastUtil.toastOnUiThread(ProductQuickOrderActivity.this, R.string.msShopQuantityNotice);
					}
					else {
						// 清空文本框
						keywordsEt.setText("");
						// 激活编辑按钮
						editBtn.setEnabled(true);
						editBtn.setBackground(R.drawable.sl_title_button);
						syncLoadNativeProductDetails();
					}

				}
			}
		}
	}
	
	/**
	 * 加载原生的商品信息 规则：
	 * 同一商品(不同规格不能称之为同一商品)，只存一份在选品集合中，商品的数量默认为1。(商品的促销信息不需要维护)
	 */
	private void syncLoadNativeProductDetails() {

		// Runs off the UI thread because getProductDetail may be slow, and hands display work back
		// to the handler.
		new Thread() {
			@Override
			public void run() {
				if (curSelectedProduct != null) {
					// 第一步：获取商品详细信息
					 curSelectedProduct = productBiz.getProductDetail(curSelectedProduct.itemNumber,
					 curAdaCache, curLoginAdaCache, curDeliveryTypeCache);
					
					// Same ada rule as the stock check: the login ada for delivery type 2, the
					// current ada otherwise. The quantity is reset to 1.
					curSelectedProduct.ada =curDeliveryTypeCache == 2? curLoginAdaCache
							: curAdaCache;
					curSelectedProduct.deliveryType = curDeliveryTypeCache;
					// 商品的数量默认为1
					curSelectedProduct.quantity =  1;
					// 如果存在，先删除后插到最前端
					boolean isExists = false;
					ProductEntity tempProductEntity = null;
					if (selectedProducts == null) {
						selectedProducts = new ArrayList<ProductEntity>();
					}
					// A match on itemNumber moves the existing entry to the front and keeps its
					// quantity, and the newly loaded detail is discarded. Without a match the new
					// product goes in at index 0; for example, picking B from [A, B] gives [B, A].
					for (ProductEntity productEntity : selectedProducts) {
						if (curSelectedProduct.itemNumber == productEntity.itemNumber) {
							isExists = true;
							tempProductEntity = productEntity;
							break;
						}
					}
					if (isExists) {
						selectedProducts.remove(tempProductEntity);
						selectedProducts.add(0, tempProductEntity);
					} else {
						selectedProducts.add(0, curSelectedProduct);
					}
					// 转换到商品订货页面并更新listview
					handler.sendEmptyMessage(CODE_DISPLAY_SELECTED_PRODUCT);
					// 更新总金额和总数
					handler.sendEmptyMessage(CODE_UPDATE_PRODUCTS_NUM_AND_PRICE);
				}
			}
		}.start();
	}

	/**
	 * 获得选中商品的总数
	 */
	private int getAllQuantity() {
		// Returns 0 when the selection is null. For example, quantities 2 and 3 give 5.
		int quantity = 0;
		if (selectedProducts != null) {
			for (ProductEntity productEntity : selectedProducts) {
				quantity += productEntity.quantity;
			}
		}
		return quantity;
	}

	/**
	 * 获得选中商品的总金额
	 */
	private String getAllPrice() {
		// A null price counts as 0, and a price string that is not a number makes parseDouble
		// throw. For example, 2 × "3.50" plus 1 × null gives 7.0, which is passed on as "7.0" for
		// formatting.
		double allPrice = 0.00;
		if (selectedProducts != null) {
			for (ProductEntity productEntity : selectedProducts) {
				double price = Double.parseDouble(productEntity.price == null ? "0.00"
						: productEntity.price);
				allPrice += productEntity.quantity * price;
			}
		}
		return NumberFormatUtil.format(String.valueOf(allPrice));
	}

	/**
	 * Keeps the search list in place: while scrolling it records the first visible row and its top
	 * offset, and when scrolling stops it restores them with setSelectionFromTop.
	 */
	class OnScrollEvent implements AbsListView.OnScrollListener {

		private int selectedPosition = 0;
		private int scrollTop = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (searchProducts != null) {
				// When the first visible row reaches the last index, the list snaps to that last
				// row with zero offset. For example, with 10 results, firstVisibleItem 9 selects
				// row 9.
				if (firstVisibleItem >= (searchProducts.size() - 1)) {
					searchResultsLv.setSelection(searchProducts.size() - 1);
					selectedPosition = searchProducts.size() - 1;
					scrollTop = 0;
				} else {
					selectedPosition = firstVisibleItem;
					// The top of child 0 is the pixel offset of the first visible row, and 0 is
					// used when no child exists yet.
					View v = searchResultsLv.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				searchResultsLv.setSelectionFromTop(selectedPosition,
						scrollTop);
			}
		}
	}
	
	
}
