/*
 * Searches local product data as the user types and shows matches in one list; tapping a match
 * loads that product's details on a background thread and shows it alone in a second list under a
 * header naming the keyword. Background threads return results through handler, and searchSeq tags
 * each query so results from older queries are dropped. isClearInput tells a user clearing the box
 * apart from the clear done right after a result is picked. The right title button opens the
 * shopping cart.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.view.MenuButton;

import java.util.ArrayList;

/**
 * 产品搜索<br>
 * 1、主界面由搜索框和搜索结果列表组成；<br>
 * 2、点击搜索结果后显示所选产品详情；<br>
 * 3、页面右上角提供进入购物车功能
 */
public class ProductSearchActivity extends BaseActivity {

	private static final String TAG = "ProductSearchActivity";
	// 搜索框
	private EditText keywordsEt;
	// 缓存搜索框关键字
	private String keywordsCache;
	// 取消搜索框自动聚集
	private EditText helperEt;
	// 清空搜索输入框
	private ImageView clearIv;
	// 搜索产品列表
	private ListView searchResultsLv;
	// 用户选择产品列表
	private ListView selectedProductLv;
	// 本地搜索提示项
	private View localSearchItemView;
	// 本地搜索文字视图
	private TextView localSearchInfoTv;
	// 本地搜索相关异常警告
	private TextView searchAlertInfoTv;
	// 产品搜索数据适配器
	private ProductSearchAdapter searchAdapter;
	// 搜索到的产品集合
	private ArrayList<ProductEntity> products;
	// 选定的产品信息
	private ProductEntity product;
	// 产品列表选中适配器
	private ProductSelectedAdapter selectedAdapter;
	// 搜索按钮
	private MenuButton searchBtn;
	// 判断脱离编辑即清空状态
	private boolean isClearInput;
	// 产品数据访问对象
	private ProductDao productDao;
	// 获取产品业务对象
	private ProductBiz productBiz;
	// 输入键盘控制对象
	private InputMethodManager imm;
	// 当前搜索序号，只显示最新一次搜索的结果
	private int searchSeq;

	// 加载本地历史产品列表完成
	private static final int CODE_LOAD_NATIVE_DATAS_FINISH = 0x000;
	// 获取产品信息
	private static final int CODE_PRODUCT_DETAILS = 0x001;
	// 显示选中产品数据
	private static final int CODE_DISPLAY_SELECTED_PRODUCT_DATA = 0x002;
	// 产品成功加入购物车
	public static final int CODE_PUT_IN_CART_SUCCESS = 0x003;
	// 隐藏搜索输入框键盘
	public static final int CODE_HIDE_SEARCH_INPUT_KEYBOARD = 0x004;

	/**
	 * 处理异步加载结果及界面更新
	 */
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so worker threads hand
		// their results here before views are touched.
		public void handleMessage(Message msg) {
			int code = msg.what;
			switch (code) {
			case CODE_LOAD_NATIVE_DATAS_FINISH:
				// Stale results are dropped: typing "a" then "ab" raises searchSeq to 2, so a late
				// reply tagged 1 is ignored.
				if (msg.arg1 != searchSeq) {
					break;
				}
				products = (ArrayList<ProductEntity>) msg.obj;
				if (products != null && products.size() != 0) {
					localSearchInfoTv.setText("");
					localSearchItemView.setVisibility(View.GONE);
				} else {
					localSearchInfoTv.setText(R.string.msErrorNoProducts);
					localSearchItemView.setVisibility(View.VISIBLE);
				}
				// The adapter gets the same list that products holds, which the item click handler
				// later indexes by position.
				searchAdapter.setResource(products);
				searchAdapter.notifyDataSetChanged();
				break;
			case CODE_PRODUCT_DETAILS:
				// Only starts the background detail load; the display follows as
				// CODE_DISPLAY_SELECTED_PRODUCT_DATA.
				syncLoadNativeProductDetails();
				break;
			case CODE_PUT_IN_CART_SUCCESS:
				AnimationEntity animationEntity = (AnimationEntity) msg.obj;
				showBuyAnimation(animationEntity);
				break;
			case CODE_HIDE_SEARCH_INPUT_KEYBOARD:
				imm.hideSoftInputFromWindow(keywordsEt.getWindowToken(), 0);
				break;
			case CODE_DISPLAY_SELECTED_PRODUCT_DATA:
				// The selected list always shows exactly one product, the one last loaded into
				// product.
				ArrayList<ProductEntity> itemData = new ArrayList<ProductEntity>();
				itemData.add(product);
				// 给适配器添加数据
				selectedAdapter.setResource(itemData, curAdaCache);
				selectedAdapter.notifyDataSetChanged();
				// keywordsCache is set only when a result is tapped, so the header text stays
				// unset until then.
				if (keywordsCache != null) {
					searchAlertInfoTv.setText(getString(
							R.string.msProductSearchAlertInfo, keywordsCache));
				}
				break;
			}
		};
	};

	protected void initView() {
		setActivityStyle(5);
		setTitleStyle(0);
		setContentLayout(R.layout.ms_product_search);
		setTitleValue(R.string.msTitleSearch);
		setMenuLayout(R.layout.ms_product_catalog_menu);
		rightBtn.setIcon(R.drawable.sl_title_icon_cart);

		// 当前搜索框
		keywordsEt = (EditText) findViewById(R.id.et_keywords);
		// 搜索框提示信息
		keywordsEt.setHint(R.string.msProductSearchLocalInfo);
		// 辅助获取焦点
		helperEt = (EditText) findViewById(R.id.et_helper);
		helperEt.clearFocus();
		// 清空选择
		clearIv = (ImageView) findViewById(R.id.iv_clear);
		// 搜索结果
		searchResultsLv = (ListView) findViewById(R.id.lv_search_results);

		// 本地搜索提示项
		localSearchItemView = this.findViewById(R.id.ll_local_search_item);
		localSearchInfoTv = (TextView) localSearchItemView
				.findViewById(R.id.tv_search_local);
		localSearchItemView.setVisibility(View.GONE);

		// 由本视图适配器直接处理
		searchAdapter = new ProductSearchAdapter(this, products);
		searchResultsLv.setAdapter(searchAdapter);

		// 用户选择后对应的产品信息
		selectedProductLv = (ListView) findViewById(R.id.lv_selected_product);

		// 搜索产品时搜索异常提示
		View headItemView = LayoutInflater.from(this).inflate(
				R.layout.ms_customer_add_local_item, null);
		searchAlertInfoTv = (TextView) headItemView
				.findViewById(R.id.tv_search_local);
		// The header is not selectable and occupies position 0 of the selected list.
		selectedProductLv.addHeaderView(headItemView, null, false);

		// 由本视图适配器直接处理
		selectedAdapter = new ProductSelectedAdapter(this, null, handler,
				curAdaCache, keywordsEt, helperEt);
		selectedProductLv.setAdapter(selectedAdapter);

		// 切换到搜索结果列表
		searchResultsLv.setVisibility(View.VISIBLE);
		selectedProductLv.setVisibility(View.GONE);
		rightBtn.setIcon(R.drawable.sl_title_icon_cart);

		// 搜索按钮不可点击
		searchBtn = (MenuButton) findViewById(R.id.btn_search);
		searchBtn.setSelected(true);
		// Searching is driven by text changes, not by this button, which stays disabled.
		searchBtn.setEnabled(false);
	}

	/**
	 * 绑定监听事件
	 */
	protected void bindEvents() {
		OnClickEvent clickEvent = new OnClickEvent();
		clearIv.setOnClickListener(clickEvent);
		// 跳转购物车页面
		rightBtn.setOnClickListener(clickEvent);

		searchResultsLv.setOnScrollListener(new OnScrollEvent());
		searchResultsLv.setOnItemClickListener(new OnItemClickEvent());
		keywordsEt.addTextChangedListener(new KeyworksChangeEvent());
	};

	/**
	 * 初始化数据
	 */
	protected void initDatas() {
		productDao = new ProductDao();
		productBiz = new ProductBiz(ProductSearchActivity.this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setAllProductNumOfCart();
		// 刷新sku本地数据
		syncProduct(false);
		// 清空输入框控制
		isClearInput = true;
	}

	@Override
	protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
		super.processAfterSyncProduct(isProductSyncSuccess);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the selected product's details when the user comes back to this screen; nothing
		// happens if no product has been picked.
		syncLoadNativeProductDetails();
	}

	/**
	 * 异步获取选中产品的详情
	 */
	private void syncLoadNativeProductDetails() {
		new Thread() {
			public void run() {
				if (product != null) {
					// 按客户代表及配送方式获取产品详情
					product = productBiz.getProductDetail(product.itemNumber,
							curAdaCache, curLoginAdaCache,
							curDeliveryTypeCache);
					product.ada = curAdaCache;
					product.deliveryType = curDeliveryTypeCache;
					handler.sendEmptyMessage(CODE_DISPLAY_SELECTED_PRODUCT_DATA);
				}
			}
		}.start();
	}

	/**
	 * 输入改变时搜索动作
	 */
	class KeyworksChangeEvent implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Any edit switches back to the results list and bumps searchSeq, so even clearing the
			// box makes pending queries stale.
			searchResultsLv.setVisibility(View.VISIBLE);
			selectedProductLv.setVisibility(View.GONE);
			searchSeq++;

			String keywords = "";
			if ("".equals(s.toString())) {
				// False only for the clear done by the item click: that clear keeps the old
				// results and resets the flag so the next empty text clears them.
				if (isClearInput) {
					products = null;
					localSearchItemView.setVisibility(View.GONE);
					searchAdapter.setResource(products);
					searchAdapter.notifyDataSetChanged();
				} else {
					isClearInput = true;
				}
			} else {
				// 查询
				keywords = s.toString().trim();
				if (!"".equals(keywords)) {
					keywords = "%" + keywords + "%";
				} else {
					keywords = null;
				}
				final String queryKeywords = keywords;
				// The sequence number is captured now so the reply can be matched against the
				// newest query.
				final int seq = searchSeq;
				// Each keystroke starts its own query thread; only the result of the latest
				// keyword is applied on the UI thread.
				new Thread() {
					@Override
					public void run() {
						ArrayList<ProductEntity> result = productDao.searchProducts(
								ProductSearchActivity.this, queryKeywords);
						handler.obtainMessage(CODE_LOAD_NATIVE_DATAS_FINISH, seq,
								0, result).sendToTarget();
					}
				}.start();
			}
		}

	}

	/**
	 * 点击事件：清空输入框及进入购物车
	 */
	class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			// 清空输入框
			case R.id.iv_clear:
				LogUtil.i(TAG, "点击了'清空'输入框按钮");
				// Goes through onTextChanged; with isClearInput normally true, the results are
				// emptied too.
				keywordsEt.setText("");
				break;
			case R.id.btn_right:
				LogUtil.i(TAG, "点击了'右侧'按钮");
				Intent i = new Intent();
				i.setClass(ProductSearchActivity.this,
						ShoppingCartListActivity.class);
				startActivity(i);
				break;
			}
		}
	}

	/**
	 * 搜索结果列表项点击
	 */
	class OnItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// 跳过末尾的空白占位项
			if (products != null && position < products.size()) {
				imm.hideSoftInputFromWindow(keywordsEt.getWindowToken(), 0);
				// Makes the setText("") below keep the current results instead of clearing them.
				isClearInput = false;

				// The keyword is saved before the box is cleared so the header can name it.
				keywordsCache = keywordsEt.getText().toString();
				// setText fires onTextChanged at once, which shows the results list again, so the
				// visibility switch must come after this line.
				keywordsEt.setText("");

				searchResultsLv.setVisibility(View.GONE);
				selectedProductLv.setVisibility(View.VISIBLE);
				
				// 选中产品加载后启动加载產品详情
				product = products.get(position);
				// Detail loading goes through the handler, which starts
				// syncLoadNativeProductDetails.
				handler.sendEmptyMessage(CODE_PRODUCT_DETAILS);
			}
		}
	}

	/**
	 * Keeps the last real product from scrolling past the top: once it becomes the first visible
	 * row the list is pinned to it, so the blank padding rows added by ProductSearchAdapter only
	 * appear below it. The position seen during scrolling is re-applied when scrolling stops.
	 */
	class OnScrollEvent implements AbsListView.OnScrollListener {

		// 最后一屏选中项的相对顶部值
		private int selectedPosition = 0;
		private int scrollTop = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (products != null) {
				// 最后全屏显示，滚动到最后一条记录位置
				if (firstVisibleItem >= products.size() - 1) {
					searchResultsLv.setSelection(products.size() - 1);
					selectedPosition = products.size() - 1;
					scrollTop = 0;
				} else {
					selectedPosition = firstVisibleItem;
					View v = searchResultsLv.getChildAt(0);
					// The first child's top keeps the part-scrolled offset so the restore does not
					// jump to a row boundary.
					scrollTop = v == null ? 0 : v.getTop();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Re-applies the last recorded position once the list comes to rest.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				searchResultsLv.setSelectionFromTop(selectedPosition,
						scrollTop);
			}
		}
	}
}
