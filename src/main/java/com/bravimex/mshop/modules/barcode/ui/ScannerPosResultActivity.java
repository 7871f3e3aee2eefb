/*
 * Shows the products behind a scanned POS QR code and lets the user add them to the shopping cart.
 * Product id strings arrive in the intent; initDatas loads each one with a quantity of 1, and
 * onRestart rebuilds the list using the quantities edited in the adapter. The put-in-cart action
 * checks the customer's ordering right, then a 99-unit limit per item that counts what is already
 * in the cart, and then adds items one by one. inCartQuantitys and productList are shared between
 * the loading code and that action.
 */
package com.bravimex.mshop.modules.barcode.ui;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;

import java.util.ArrayList;

/**
 * POS机扫码结果
 *
 */
public class ScannerPosResultActivity extends BaseActivity {

	/**
	 * ScannerActivity stores the server's productsIds array under this key.
	 */
	public static final String INTENT_DATA_PRODUCTS = "intent_data_products";	// 扫码结果key

	// 继续购买
	private Button btnGoOnBuy;
	// 继续扫描
	private Button btnGoOnScan;
	// 放入购物车
	private Button btnPutInCart;
	// 商品列表
	private ListView mListView;
	// 合计价格
	private TextView tvTotalPrice;
	// 合计数量
	private TextView tvTotalNum;

	/**
	 * Maps item number to the quantity already in the cart. SparseIntArray.get returns 0 for item
	 * numbers that are not present.
	 */
	private SparseIntArray inCartQuantitys;

	// productIds产品数组
	private String[] productsIds;
	// 适配器
	private ScannerPosResultAdapter mAdapter;
	/**
	 * A hidden field that takes focus away from the quantity inputs.
	 */
	private EditText etvGone;

	private ProductBiz productBiz;
	private ProductDao productDao;
	private ShoppingCartBiz shoppingCartBiz;

	// 扫码后传递回来的产品列表
	private ArrayList<ProductEntity> productList;

	@Override
	protected void initView() {
		setActivityStyle(1);
		setTitleStyle(0);
		setTitleValue(R.string.msBarcodeResult);
		setContentLayout(R.layout.ms_barcode_pos_result_layout);

		productsIds = getIntent().getStringArrayExtra(INTENT_DATA_PRODUCTS);
		btnGoOnBuy = (Button) findViewById(R.id.btn_go_on_buy);
		btnGoOnScan = (Button) findViewById(R.id.btn_go_on_scan);
		mListView = (ListView) findViewById(R.id.lv_barcode);
		btnPutInCart = (Button) findViewById(R.id.btn_put_into_cart);
		tvTotalPrice = (TextView) findViewById(R.id.tv_all_price);
		tvTotalNum = (TextView) findViewById(R.id.tv_product_num);
		etvGone = (EditText) findViewById(R.id.etv_pos_gone);
		rightBtn.setIcon(R.drawable.sl_title_icon_cart);
		// 显示购物车数量
		setAllProductNumOfCart();
	}

	@Override
	protected void bindEvents() {
		btnPutInCart.setOnClickListener(new PutInCartListener());
		btnGoOnBuy.setOnClickListener(new GoOnBuyListener());
		btnGoOnScan.setOnClickListener(new GoOnScanListener());
		rightBtn.setOnClickListener(new ShoppingCartListener());
	}

	@Override
	protected void onRestart() {
		// Reloads details and totals before the base class restarts, for example after returning
		// from the cart.
		reGetProductDatas();
		super.onRestart();
	}

	@Override
	protected void initDatas() {
		productBiz = new ProductBiz(this);
		productDao = new ProductDao();
		shoppingCartBiz = new ShoppingCartBiz(this);
		productList = new ArrayList<ProductEntity>();
		// 初始化列表
		getProductDatas();
	}

	// 获取商品详细信息
	private void getProductDatas(){
		// Counts in-stock products and adds up the unit prices of every product loaded, in stock
		// or not. For example, prices "10.5" and "4" with one item in stock give a count of 1 and
		// a total of 14.5. Ids that fail to parse or load throw inside the loop and are skipped,
		// so the list can be shorter than productsIds.
		int num = 0;
		double allPrice = 0;
		int productNum = productsIds.length;
		productList.clear();
		for(int i=0; i<productNum; i++){
			try {
				ProductEntity product = productBiz.getProductDetail(Integer.parseInt(productsIds[i]),
						curAdaCache, curLoginAdaCache, curDeliveryTypeCache);
				/**
				 * 扫码默认商品数量是1
				 */
				product.quantity = 1;
				if(product.hasStocks){
					num++;
				}
				allPrice += Double.parseDouble(product.price);
				productList.add(product);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		inCartQuantitys = productDao.getInCartQuantity(productList, this,
				curAdaCache, curDeliveryTypeCache);
		// 初始化适配器
		mAdapter = new ScannerPosResultAdapter(productList, this, tvTotalNum, tvTotalPrice, inCartQuantitys,etvGone);
		mListView.setAdapter(mAdapter);

		tvTotalNum.setText(getString(R.string.msProductAllNum, num));
		tvTotalPrice.setText(NumberFormatUtil.format(allPrice));
	}

	// 返回界面时获取之前每个商品设置过的数量，并重新计算合计
	private void reGetProductDatas(){
		// Both totals here are weighted by quantity. For example, quantities 2 and 3 at prices 10
		// and 4, both in stock, give a count of 5 and a total of 32. The index j moves forward
		// only when a product loads, so the adapter rows match the ids that load successfully.
		int num = 0;
		double allPrice = 0;
		ArrayList<ProductEntity> listGetToday = new ArrayList<ProductEntity>();
		int j=0;
		// 取得适配器中商品数据
		productList = mAdapter.getChangedData();
		int productNum = productsIds.length;
		for(int i=0; i<productNum; i++){
			try {
				ProductEntity product = productBiz.getProductDetail(Integer.parseInt(productsIds[i]),
						curAdaCache, curLoginAdaCache, curDeliveryTypeCache);
				product.quantity = productList.get(j).quantity;
				if(product.hasStocks){
					// Unlike the first load, this count adds up quantities, and the price below
					// is multiplied by quantity too.
					num+=product.quantity;
				}
				allPrice += Double.parseDouble(product.price) * product.quantity;
				listGetToday.add(product);
				j++;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The cart quantities come from the adapter's list, while the new adapter shows
		// listGetToday.
		inCartQuantitys = productDao.getInCartQuantity(productList, this,
				curAdaCache, curDeliveryTypeCache);
		// 初始化适配器
		mAdapter = new ScannerPosResultAdapter(listGetToday, this, tvTotalNum, tvTotalPrice,inCartQuantitys,etvGone);
		mListView.setAdapter(mAdapter);

		tvTotalNum.setText(getString(R.string.msProductAllNum, num));
		tvTotalPrice.setText(NumberFormatUtil.format(allPrice));
	}
	// 继续购买
	class GoOnBuyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScannerPosResultActivity.this,ProductCatalogActivity.class);
			startActivity(intent);
			finish();
		}

	}

	// 继续扫描
	class GoOnScanListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	// 放入购物车
	class PutInCartListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Focus leaves any quantity field before the adapter's edited data is read.
			etvGone.requestFocus();
			CustomerBiz bizUtil = new CustomerBiz(ScannerPosResultActivity.this);
			ShopStartResponse shopStartResponse = bizUtil
					.getCustomerRight(curAdaCache);
			// A missing or unsuccessful permission response shows a no-authority toast; an order
			// right of "N" shows the server's message instead.
			if (shopStartResponse != null
					&& shopStartResponse.isSuccess()) {
				// 权限为“N”时不能加入购物车
				if (!"N".equals(shopStartResponse.orderCompetence)) {
					// 保存输入的数量
					productList = mAdapter.getChangedData();

					// 判断商品加入购物车的数量与已有购物车中存在数量之和是否大于99
					// 若大于99，则此次没有商品被加入进购物车
					boolean bIsHasBigQuantity = false;
					int iBigQuantityIndex = 0;
					int productNum = productList.size();
					// All items are checked before any is added, so one over-limit item blocks the
					// whole batch. For example, quantity 60 plus 45 already in the cart gives 105,
					// which is over 99.
					for (int i = 0; i < productNum; i++) {
						ProductEntity entity = productList.get(i);
						int inCartQuantity = inCartQuantitys.get(entity.itemNumber);
						if (entity.quantity + inCartQuantity > 99) {
							bIsHasBigQuantity = true;
							iBigQuantityIndex = i;
							break;
						}
					}
					if (bIsHasBigQuantity) {
						if(!mAdapter.isDialogShow){
							// 列表中只有可见的行才有子视图
							View view = mListView.getChildAt(iBigQuantityIndex - mListView.getFirstVisiblePosition());
							if (view != null) {
								EditText etvQuantity = (EditText) view.findViewById(R.id.etv_common_item_quantity);
								etvQuantity.requestFocus();
							}
							etvGone.requestFocus();
							return;
						}
						return;
					}

					// Items with quantity 0 are skipped. A nonzero result code stops the loop, but
					// items added before it stay in the cart.
					int iResultCode = 0;
					for (int i = 0; i < productNum; i++) {
						ProductEntity entity = productList.get(i);
						if (entity.quantity > 0) {// 只更新数量大于0的数据
							iResultCode = shoppingCartBiz
									.addProduct2Cart(curAdaCache,
											curDeliveryTypeCache,
											entity.itemNumber,
											entity.quantity, entity.price,
											entity.itemName,
											entity.imageUpdateTime,
											entity.imageUrl);
							// 添加失败时停止添加后续商品
							if (iResultCode != 0) {
								break;
							}
						}
					}
					// 刷新购物车中商品总数量
					setAllProductNumOfCart();
					// The success dialog is shown only when every add succeeded and the adapter
					// is not showing its own dialog.
					if(iResultCode == 0 && !mAdapter.isDialogShow){
						DialogManager dialogManager = new DialogManager(ScannerPosResultActivity.this);
						String dialogContent = getString(R.string.msProductsPutIntoCartSuccessInfo);
						String leftBtnText = getString(R.string.msGoOnScan);
						String rightBtnText = getString(R.string.msProductsPayOrder);
						DialogManager.DialogOnclickLinstener leftBtnClickListener = dialogManager.new DialogOnclickLinstener() {
							
							@Override
							public void clickEvent(View v) {
								// Closing this screen returns to the scanner; the right button
								// opens the cart and keeps this screen on the back stack.
								finish();
								
							}
						};
						DialogManager.DialogOnclickLinstener rightBtnClickListener = dialogManager.new DialogOnclickLinstener(){

							@Override
							public void clickEvent(View v) {
								Intent i = new Intent();
								i.setClass(ScannerPosResultActivity.this, ShoppingCartListActivity.class);
								startActivity(i);
								
							}
						};
						dialogManager.showCommonDialog(dialogContent, null, leftBtnClickListener, rightBtnClickListener, leftBtnText, rightBtnText);
						
					}
				} else {
					ToastUtil.toastOnUiThread(ScannerPosResultActivity.this, shopStartResponse.message);
				}
			} else {
				ToastUtil.toastOnUiThread(ScannerPosResultActivity.this, R.string.msErrorNoAuthority);
			}
		}
	}
	// 购物车监听器类
	class ShoppingCartListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(ScannerPosResultActivity.this, ShoppingCartListActivity.class);
			startActivity(i);
		}

	}
}
