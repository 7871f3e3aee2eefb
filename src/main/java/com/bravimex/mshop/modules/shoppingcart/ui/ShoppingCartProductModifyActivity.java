/*
 * Lets the user edit the items of one order and save the result. A background thread loads the
 * items for the tranId passed in the intent, clones each one, runs them through
 * shoppingCartDao.getProductsInCart and signals the handler. The handler then builds the adapter
 * on the main thread. The adapter is given the same list object, so its row deletions and quantity
 * edits change productInCartList directly. On save, the adapter's collected deletions and edits
 * are written through ShoppingCartBiz, the whole list is stored back under the tranId, and the
 * activity finishes. The database handle opened in initView stays open until onDestroy.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;

import java.util.ArrayList;

public class ShoppingCartProductModifyActivity extends BaseActivity {

	private static final String TAG = "ShoppingCartProductModifyActivity";
	public static final String INTENT_DATA_PRODUCT_LIST = "ShoppingCartProductModifyActivity_intent_data_product_list";
	public static final String INTENT_DATA_HAS_DATA_CHANGE = "intent_data_has_data_change";
	public static final String INTENT_DATA_DELIVER_TYPE = "ShoppingCartProductModifyActivity_intent_data_delivery_type";
	public static final String INTENT_DATA_ADA = "ShoppingCartProductModifyActivity_intent_data_ada";
	public static final String INTENT_PARAM_TRANID = "param_tranId";

	public static final int GET_PRODUCTS_IN_CART_COMPLETED = 0x1;
	/**
	 * Stays -1 when the intent carries no such extra.
	 */
	private long ada = -1;
	private int deliverType = -1;
	private ListView mListView;
	private ShoppingCartProductModifyAdapter mAdapter;
	private ShoppingCartDao shoppingCartDao;
	private ShoppingCartBiz shoppingCartBiz;
	private TextView tvTotalPrice;
	private TextView tvTotalQuantity;
	private DBUtil dbUtil;
	private SQLiteDatabase db;
	private OrderListBiz orderListBiz;
	private String key;

	private ArrayList<PdaItemDTO> productInCartList;

	private EditText etvGone;
	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(0);
		setTitleValue(R.string.msBaseEdit);
		setContentLayout(R.layout.ms_shopping_cart_product_modify_layout);

		rightBtn.setContent(R.string.msSave);

		ada = getIntent().getLongExtra(INTENT_DATA_ADA, -1);
		String deliveryTypeStr = getIntent().getStringExtra(
				INTENT_DATA_DELIVER_TYPE);
		// parseInt throws on a null or non-numeric extra; the exception is only printed and
		// deliverType keeps -1.
		try {
			deliverType = Integer.parseInt(deliveryTypeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		key = getIntent().getStringExtra(INTENT_PARAM_TRANID);
		LogUtil.d(TAG, "页面跳转传值：tranId:"+key);
		
		etvGone = (EditText) findViewById(R.id.etv_gone);
		mListView = (ListView) findViewById(R.id.lv_product_list);
		mListView.setSelector(R.drawable.ms_sl_transparent);
		tvTotalPrice = (TextView) findViewById(R.id.tv_product_total_price);
		tvTotalQuantity = (TextView) findViewById(R.id.tv_product_total_quantity);
		
		dbUtil = new DBUtil();
		// This handle is used on save to delete the cart row, and it is closed in onDestroy.
		db = dbUtil.getWritableDB(ShoppingCartProductModifyActivity.this);
	}
	
	
	@Override
	protected void onDestroy() {
		dbUtil.closeDB(db);
		super.onDestroy();
	}

	@Override
	protected void bindEvents() {
		rightBtn.setOnClickListener(new SaveListen());
	}

	@Override
	protected void initDatas() {
		shoppingCartDao = new ShoppingCartDao();
		shoppingCartBiz = new ShoppingCartBiz(this);
		orderListBiz = new OrderListBiz();
		
		
		
		// 获取购物车中的商品
		getProductInCart();
	}

	// 获取购物车中的商品
	private void getProductInCart() {
		LogUtil.i(TAG, "开始获取购物车商品数据");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<PdaItemDTO> tempList = null;
				tempList = orderListBiz.getPdaItemDTOs(key);
				
				// Each item is cloned, so edits act on copies rather than on the objects returned
				// by getPdaItemDTOs. An item whose clone throws is skipped, and a null result
				// leaves an empty list.
				productInCartList = new ArrayList<PdaItemDTO>();
				if(tempList != null){
					for(PdaItemDTO pdaItemDTO:tempList){
						try {
							productInCartList.add((PdaItemDTO)pdaItemDTO.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// The returned list replaces the field. The handler is bound to the main thread's
				// looper, because the activity creates it there.
				productInCartList = shoppingCartDao.getProductsInCart(
						productInCartList, ShoppingCartProductModifyActivity.this);
				
				// The adapter is created only in the handler. Until then mAdapter is null, and a
				// save tap does nothing.
				handler.sendEmptyMessage(GET_PRODUCTS_IN_CART_COMPLETED);
			}
		}).start();
	}

	/**
	 * 
	 类描述：保存
	 */
	class SaveListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Moving focus to the hidden field makes any quantity field lose focus, and that fires
			// its listener. A typed quantity is therefore committed to modifyData before the
			// checks below.
			etvGone.requestFocus();
			// The focus change above may have just opened the dialog. Saving is abandoned so the
			// user can resolve it first, and also while the rows have not loaded yet.
			if (mAdapter == null || mAdapter.isDialogShow)
				return;
			final Intent intent = new Intent();
			ProductEntity entity;

			// When every row has been deleted, the whole cart entry for this ada and delivery type
			// is removed through the activity's own database handle, before the item-level deletes
			// below run.
			if(mAdapter.getCount()<1){
				// 此订单下的所有都修改或都删掉了
				entity = new ProductEntity();
				entity.ada=ada;
				entity.deliveryType = deliverType;
				shoppingCartDao.delShoppingCart(entity, db);
			}
			
			if (mAdapter.delProductList.size() > 0) {
				shoppingCartBiz.delOrderProductsInCart(mAdapter.delProductList,
						ada, deliverType);
			}
			if (mAdapter.modifyData.size() > 0) {
				shoppingCartBiz.modifyProductsInCart(mAdapter.modifyData, ada,
						deliverType);
			}
			
			// productInCartList is the same object the adapter edits. The saved list therefore
			// already lacks deleted rows and carries the new quantities.
			orderListBiz.savePdaItem(key,productInCartList);
			
			// Result code 4, with an intent that carries no extras.
			setResult(4, intent);
			finish();

		}
	}

	// 更新列表
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PRODUCTS_IN_CART_COMPLETED:
				mAdapter = new ShoppingCartProductModifyAdapter(
						productInCartList, ShoppingCartProductModifyActivity.this, tvTotalQuantity,
						tvTotalPrice);
				mListView.setAdapter(mAdapter);
				// The totals are computed from the freshly loaded list. After this, the adapter
				// keeps the labels up to date.
				tvTotalPrice.setText(getTotalPrice());
				tvTotalQuantity.setText(getString(R.string.msProductAllNum, getTotalQuantity()));
				// An empty result hides the list instead of showing an empty ListView.
				if (productInCartList == null
						|| productInCartList.size() < 1) {
					mListView.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Adds up the item quantities; for example, rows with 2 and 3 give 5.
	 */
	private int getTotalQuantity() {
		int count = 0;
		if (productInCartList == null) {
			count = 0;
		} else {
			for (PdaItemDTO entity : productInCartList) {
				count += entity.quantity;
			}
		}
		return count;
	}

	/**
	 * Sums quantity times dp for each item. For example, 2 at 1.5 plus 3 at 2.0 gives 9.0, which
	 * is then formatted. An exception on one item is swallowed, and that item simply adds nothing.
	 */
	private String getTotalPrice() {
		if (productInCartList != null) {
			double totalProceLong = 0;
			for (PdaItemDTO entity : productInCartList) {
				try {
					totalProceLong += entity.quantity * entity.dp;
				} catch (Exception e) {
				}
			}
			return NumberFormatUtil.format(totalProceLong);
		} else {
			return "0.00";
		}
	}
	
	
}
