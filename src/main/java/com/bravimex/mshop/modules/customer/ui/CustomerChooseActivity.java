/*
 * Shows a list where the user picks which purchaser to shop for and whether goods are delivered
 * home or picked up in store, then switches to that purchaser. The logged-in account is always the
 * first row, and saved purchasers are read from the local database on a background thread. Each
 * reload posts a message to the handler, which may reorder the rows, refreshes the adapter and
 * resizes the list. Confirm starts syncProduct for the checked row. processAfterSyncProduct then
 * saves the choice, checks the purchaser's order permission and updates the inherited
 * current-purchaser caches.
 */
package com.bravimex.mshop.modules.customer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.customer.dao.CustomerDao;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.view.DeliveryButton;

import java.util.ArrayList;
import java.util.Date;

/**
 * 切换采购人
 * <p>
 * Label:changing purchaser
 * <p>
 * Note:changing purchaser includes choosing delivery type<br>
 * 
 */
@SuppressLint("HandlerLeak")
public class CustomerChooseActivity extends BaseActivity {

	private static final String TAG = "ChangeCustomerActivity";

	/** 当前登陆人 */
	public static final String CUSTOMER_TYPE_OF_MYSELF = "自用";

	/** 添加采购人页面返回的新增采购人ada参数名 */
	public static final String RESPONSE_PARAM_INSERT_ADA = "insert_ada";

	/**
	 * Posted once after the login row is added and again after each database load, so the handler
	 * may run several times.
	 */
	private static final int CODE_LOAD_DATAS_FINISH = 0;

	/** 添加采购人 */
	private View footView;

	/** "新增采购人"ID */
	private static final int ID_FOOT_OF_LIST = 2013;

	/** 选择配送方式 */
	private DeliveryButton chooseDeliveryBtn;

	/** 确定 */
	private Button confirmBtn;

	/** 当前登录帐号(所有采购人中的一个) */
	private CustomerEntity curLoginCustomer;

	private ListView customersLv;

	/** 采购人展示数据缓存 */
	private ArrayList<CustomerEntity> customersCache = new ArrayList<CustomerEntity>();

	private CustomerAdapter customerAdapter;

	private CustomerDao customerDao;

	private CustomerBiz customerBiz;

	/**
	 * Cleared in onPause, so the row reordering in the handler only happens before the screen is
	 * first paused, and not after returning from the add screen.
	 */
	private boolean isFirstTimeCall = true;

	/** 标记新添加的采购人的ada */
	private long newAddCustomerAda = -1l;

	/**
	 * Runs on the main thread. It is the only place customersCache is given to the adapter, so
	 * every change to the list from the loader thread reaches the UI through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case CODE_LOAD_DATAS_FINISH:
				/** 当前登录采购人与选测专区采购人一样时,数据库中的数据按原先显示 */
				if (-1l == newAddCustomerAda && curLoginAdaCache == curAdaCache) {
					customerAdapter.setResource(customersCache,true);
				} else {
					/** 首次加载时若第2位不是当前采购人，则将第3位移至第2位 */
					if (null != customersCache && customersCache.size() > 2 && isFirstTimeCall && curAdaCache != customersCache.get(1).ada) {
						CustomerEntity moveTo = customersCache.get(2);
						customersCache.remove(2);
						customersCache.add(1, moveTo);
					}
					customerAdapter.setResource(customersCache,false);
				}

				customerAdapter.notifyDataSetChanged();
				// Resize runs after notifyDataSetChanged so the measurement sees the new row
				// count.
				setListViewHeightBasedOnChildren();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		/** 添加采购人 */
		case 2:
			// Request code 2 is the one OnclickEvent uses to open CustomerAddActivity.
			if (CustomerAddActivity.CODE_ADD_CUSTOMER_SUCCESS == resultCode) {
				// 采购人刷新列表会由消息回调处理
				newAddCustomerAda = data.getLongExtra(RESPONSE_PARAM_INSERT_ADA, -1l);
				syncLoadLocalCustomers();

				// A newly added purchaser starts with delivery type 2, the home delivery type per
				// the click logs.
				chooseDeliveryBtn.setDeliverType(2);
			}
			break;
		}
	}

	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(1);
		setContentLayout(R.layout.ms_customer_choose);
		setTitleValue(R.string.msTitleChooseCustomer);

		customersLv = (ListView) findViewById(R.id.lv_customers);
		// listView布局先于footView实例化之前，因此布局文件中不引用
		footView = LayoutInflater.from(this).inflate(R.layout.ms_customer_choose_list_bottom, null);
		footView.setId(ID_FOOT_OF_LIST);
		footView.setOnClickListener(new OnclickEvent());
		// 必须放在customersLv.setAdapter之前
		customersLv.addFooterView(footView, null, false);

		/** 选择采购人的进行选择操作的控件 */
		customerAdapter = new CustomerAdapter(customersLv, this, customersCache);
		customersLv.setAdapter(customerAdapter);
		customersLv.setItemsCanFocus(false);
		// Single choice makes getCheckedItemPosition in confirm and in processAfterSyncProduct
		// return the one row the user picked.
		customersLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		customersLv.setVerticalScrollBarEnabled(false);

		chooseDeliveryBtn = (DeliveryButton) findViewById(R.id.btn_choose_delivery);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		// 直接以缓存的配送方式为选取的配送方式
		chooseDeliveryBtn.setDeliverType(curDeliveryTypeCache);

		customersLv.setOnItemClickListener(new OnItemClickEvent());
	}

	@Override
	protected void bindEvents() {
		OnclickEvent clickEvent = new OnclickEvent();
		chooseDeliveryBtn.setOnClickListener(clickEvent);
		confirmBtn.setOnClickListener(clickEvent);
	}

	@Override
	protected void initDatas() {
		customerDao = CustomerDao.getInstance();
		customerBiz = new CustomerBiz(this);

		/** 当前登陆人是作为一条实体存在 */
		curLoginCustomer = new CustomerEntity();
		curLoginCustomer.ada = curLoginAdaCache;
		curLoginCustomer.customerName = CUSTOMER_TYPE_OF_MYSELF;
		/** 登陆人即当前采购人时沿用当前配送方式，否则默认送货上门 */
		if (curLoginAdaCache == curAdaCache) {
			curLoginCustomer.deliveryType = curDeliveryTypeCache;
		} else {
			curLoginCustomer.deliveryType = 2;
		}
		// The login account is a synthetic entity at index 0. It is not read from the database, so
		// it has to be re-inserted after every query.
		customersCache.add(0, curLoginCustomer);
		// Shows the login row at once, before the background query finishes.
		handler.sendEmptyMessage(CODE_LOAD_DATAS_FINISH);
		syncLoadLocalCustomers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFirstTimeCall = false;
	}

	/**
	 * 从sqlite中同步获取采购人的数据
	 */
	private void syncLoadLocalCustomers() {
		new Thread() {
			public void run() {
				// Swaps in a new list object rather than filling the old one. The handler passes
				// this new reference to the adapter through setResource.
				customersCache = customerBiz.query();
				customersCache.add(0, curLoginCustomer);
				handler.sendEmptyMessage(CODE_LOAD_DATAS_FINISH);
			}
		}.start();
	}

	/**
	 * 选择采购人、方式事件
	 * <p>
	 * Label:choose purchaser and type event<br>
	 * <p>
	 * Note:choose purchaser and type event<br>
	 * 
	 */
	class OnItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
			LogUtil.d(TAG, "OnItemClickEvent onItemClick() position = " + position);
			// The footer was added as not selectable, so clicks only arrive for purchaser rows,
			// whose positions index customersCache directly.
			final CustomerEntity customer = customersCache.get(position);

			if (null != customer) {
				/** 选中采购人时配送方式重置为送货上门 */
				chooseDeliveryBtn.setDeliverType(2);
			}
		}
	}

	class OnclickEvent implements android.view.View.OnClickListener {
		@Override
		public void onClick(final View v) {
			int id = v.getId();
			switch (id) {
			/** 点击'添加购货人' */
			case ID_FOOT_OF_LIST:
			case R.id.btn_right:
				LogUtil.i(TAG, "点击了'添加购货人'");
				Intent i = new Intent();
				i.setClass(CustomerChooseActivity.this, CustomerAddActivity.class);
				startActivityForResult(i, 2);
				break;

			/** 点击'选择配送方式' */
			case R.id.btn_choose_delivery:
				// Toggles between 2 and 1. The logs name 2 as home delivery and 1 as store pickup.
				int deliveryType = chooseDeliveryBtn.getDeliveryType();
				if (deliveryType == 2) {
					chooseDeliveryBtn.setDeliverType(1);
					LogUtil.d(TAG, "你选择了'店铺自提'送货方式");
				} else {
					chooseDeliveryBtn.setDeliverType(2);
					LogUtil.d(TAG, "你选择了'家居送货'送货方式");
				}
				break;

			/** 点击'确定'更改购货人 */
			case R.id.btn_confirm:
				LogUtil.i(TAG, "点击了'确定'更改购货人");

				/** 取选中的采购人 */
				int checkedPosition = customersLv.getCheckedItemPosition();

				// Reads the row from the current customersCache, which the loader thread may have
				// replaced since the list was shown.
				final CustomerEntity customer = customersCache.get(checkedPosition);

				/* 异步切换用户 */
				syncProduct(customer.ada, chooseDeliveryBtn.getDeliveryType(), false);

				break;
			}
		}
	}

	/**
	 * 切换商品库，见父类
	 * 
	 * @param isProductSyncSuccess
	 */
	@Override
	protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
		// When isRunning is false, the else branch only saves the inherited current purchaser and
		// delivery type, without name or time, and shows nothing.
		if (isRunning) {
			int checkedPosition = customersLv.getCheckedItemPosition();

			final CustomerEntity customer = customersCache.get(checkedPosition);
			// The checked row's entity is changed in place, so the list keeps the chosen delivery
			// type and time.
			customer.deliveryType = chooseDeliveryBtn.getDeliveryType();
			customer.updateTime = new Date().getTime();

			// The logged-in account is never written through insertOrUpdate. Only other purchasers
			// are saved, and a failed save stops before the permission check.
			if (curLoginAdaCache != customer.ada) {
				boolean isSuccess = customerDao.insertOrUpdate(CustomerChooseActivity.this, customer);
				if (!isSuccess) {
					hideSyncLoading();
					ToastUtil.toastOnUiThread(this, R.string.msErrorCustomerChooseFail);
					return;
				}
			}

			/* 校验采购人下单权限 */
			ShopStartResponse response = customerBiz.getCustomerRight(customer.ada);
			if (null == response) {
				LogUtil.d(TAG, "验证权限响应为空");
				hideSyncLoading();
				ToastUtil.toastOnUiThread(this, R.string.msErrorNoAuthority);
			} else if (!"Y".equals(response.orderCompetence)) {
				hideSyncLoading();
				if (null != response.message && !"".equals(response.message)) {
					ToastUtil.toastOnUiThread(this, response.message);
				} else {
					ToastUtil.toastOnUiThread(this, R.string.msErrorNoAuthority);
				}
			} else {
				super.processAfterSyncProduct(isProductSyncSuccess);

				// If neither purchaser nor delivery type changed, the screen just closes with no
				// confirmation dialog.
				if (curAdaCache == customer.ada && curDeliveryTypeCache == customer.deliveryType) {
					finish();
				} else {
					curAdaCache = customer.ada;
					curDeliveryTypeCache = customer.deliveryType;
					curCustomerNameCache = customer.customerName;

					/** 提示切换成功 */
					String deliveryTypeStr;
					if (curDeliveryTypeCache == 2) {
						deliveryTypeStr = getString(R.string.msCustomerInHome);
					} else {
						deliveryTypeStr = getString(R.string.msCustomerInShop);
					}
					String nameStr;
					if (curAdaCache == curLoginAdaCache) {
						nameStr = getString(R.string.msCustomerMyself) + "-";
					} else {
						// Example: name "Li" with ada 1001 and type 2 gives "Li(1001)-" followed
						// by the in-home string. The login account uses the "myself" string
						// instead.
						nameStr = curCustomerNameCache + "(" + curAdaCache + ")" + "-";
					}
					DialogManager.showAlertDialog(CustomerChooseActivity.this, true, CustomerChooseActivity.this
							.getString(R.string.msCustomerChangeSuccess, nameStr + deliveryTypeStr), getString(R.string.msConfirm));
				}
			}
		} else {
			CustomerEntity customer = new CustomerEntity();
			customer.ada = curAdaCache;
			customer.deliveryType = curDeliveryTypeCache;

			if (curLoginAdaCache != customer.ada) {
				customerDao.insertOrUpdate(CustomerChooseActivity.this, customer);
			}
		}
	}

	/**
	 * 设置listView的高度
	 */
	private void setListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = customersLv.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// i表示第几个
			View listItem = listAdapter.getView(i, null, customersLv);
			// measure(0, 0) passes UNSPECIFIED specs for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = customersLv.getLayoutParams();
		// Counts every adapter row including the footer, plus one divider between each pair.
		// Example: three rows of 60px with a 1px divider give 180 + 2 = 182.
		params.height = totalHeight + (customersLv.getDividerHeight() * (listAdapter.getCount() - 1));
		customersLv.setLayoutParams(params);
	}
}
