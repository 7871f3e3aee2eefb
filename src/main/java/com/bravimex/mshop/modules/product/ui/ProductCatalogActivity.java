/*
 * Shows the product catalog screen: it sets up the layout, menu buttons and a cart icon in the
 * title bar, and loads product info on a background thread. It may also show a shipping notice
 * late on the last day of the month. The cart icon opens the shopping cart list, while the back
 * key or back button returns to the main page and closes this screen. The notice flag is a static
 * field on AssistantGroup, so once set it is seen by every later instance of this screen in the
 * process.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.CrashHandler;
import com.bravimex.mshop.modules.product.biz.ProductBiz;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.view.MenuButton;

import java.util.Calendar;

public class ProductCatalogActivity extends BaseActivity {

	private MenuButton quickOrderBtn;
	private MenuButton orderManagerBtn;
	private MenuButton myfavoriteBtn;
	private MenuButton searchBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CrashHandler replaces the default handler only when one is already installed; if none is
		// set, nothing changes here.
		if (Thread.getDefaultUncaughtExceptionHandler() != null) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
	}

	@Override
	public void bindEvents() {
		rightBtn.setOnClickListener(new OnClickEvent());
	}

	@Override
	public void initView() {
		setActivityStyle(3);
		this.setTitleStyle(0);
		setContentLayout(R.layout.ms_product_catalog);
		setMenuLayout(R.layout.ms_product_catalog_menu);

		quickOrderBtn = (MenuButton) findViewById(R.id.btn_quick_order);
		quickOrderBtn.setUnfinishActivity();
		orderManagerBtn = (MenuButton) findViewById(R.id.btn_order_manager);
		orderManagerBtn.setUnfinishActivity();
		myfavoriteBtn = (MenuButton) findViewById(R.id.btn_my_favorite);
		myfavoriteBtn.setUnfinishActivity();
		searchBtn = (MenuButton) findViewById(R.id.btn_search);
		searchBtn.setUnfinishActivity();

		rightBtn.setIcon(R.drawable.sl_title_icon_cart);
		setAllProductNumOfCart();
	}

	@Override
	protected void initDatas() {
		initProducts();

		// The shipping notice is shown once, between 20:00 and 23:59 on the last day of the month
		Calendar calendar = Calendar.getInstance();
		// Setting the day to 1 before moving the month avoids rollover: on 31 January, setting
		// February directly would land in March. Instead it goes 1 Jan, then 1 Feb, then back one
		// day to 31 Jan. In December the month becomes 12, which Calendar rolls into January of
		// the next year.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Both bounds are offsets from that day's midnight: 20:00 and 23:59:00, compared
		// inclusively.
		long startTime = calendar.getTime().getTime() + (20 * 3600 * 1000);
		long endTime = calendar.getTime().getTime() + (23 * 3600 * 1000) + (59 * 60 * 1000);
		long curTime = Calendar.getInstance().getTimeInMillis();
		System.out.println("startTime = " + startTime + " , endTime = " + endTime + " , curTime = " + curTime);
		// The flag is set after showing, so the notice appears once per process even if this
		// screen is recreated.
		if (!AssistantGroup.hasAlartInfo && curTime >= startTime && curTime <= endTime) {
			DialogManager.showAlertDialog(this, false, getString(R.string.msOnlineShippingInfo), getString(R.string.msConfirm));
			AssistantGroup.hasAlartInfo = true;
		}
	}

	private void initProducts() {
		new Thread() {
			@Override
			public void run() {
				ProductBiz productBiz = new ProductBiz(ProductCatalogActivity.this);
				productBiz.initProductsInfo(ProductCatalogActivity.this);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true consumes the back key, so onBackBtnClick does the navigation instead of
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackBtnClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onBackBtnClick() {

		Intent mIntent = new Intent(this, PageActivity.class);

		startActivity(mIntent);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Finishing removes this screen from the back stack after PageActivity starts.
		finish();
	}

	/**
	 * Handles the title bar's right (cart) button; it opens the cart list without finishing this
	 * screen.
	 */
	class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent i = new Intent();
			i.setClass(ProductCatalogActivity.this, ShoppingCartListActivity.class);
			ProductCatalogActivity.this.startActivity(i);
		}

	}

}
