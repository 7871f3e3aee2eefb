/*
 * Lets the user edit the coupons applied to one child order, then saves them. initDatas builds a
 * tranId from the intent's ada and delivery type, loads that order and clones its coupons into
 * couponsCache, either from the order or from the stored edits that orderListBiz reports. It then
 * shows their summed cost and binds them to CouponAdapter. Leaving through the back key or the
 * back button posts a focus message and, 500 ms later, a save message. The save totals the coupon
 * costs, rejects totals that leave the payable amount or the net turnover too low, then saves or
 * clears the coupons and finishes with result code 8.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.entity.CouponDTO;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.view.MshopDialog;

import java.util.ArrayList;

/**
 * 使用优惠券界面
 */
public class CouponActivity extends BaseActivity {
	private static final String TAG = "CouponActivity";
	public static final String INTENT_PARAM_ADA = "param_ada";
	public static final String INTENT_PARAM_TRANID = "param_tranid";
	/**
	 * Read as a String extra and parsed to int, so it must hold a numeric string.
	 */
	public static final String INTENT_PARAM_DELIVERYTYPE = "param_deliverytype";
	/**
	 * Its messages carry a price delta in obj that is added to the running coupon total.
	 */
	public static final int CODE_USING_COUPON_PRICE_CHANGED = 0;
	public static final int CODE_FOCUS_HELP_EDIT = 1;
	private static final int CODE_SAVE_COUPON = 2;

	private TextView sumOfCouponTv;
	private ListView couponsLv;
	private EditText helpEt;
	/**
	 * Running sum of coupon costs, first computed in initDatas and then adjusted by price-change
	 * messages.
	 */
	private double sumOfCoupon;
	/**
	 * Working copies of the coupons; edits stay here until the save step stores them.
	 */
	private ArrayList<CouponDTO> couponsCache = new ArrayList<CouponDTO>();
	private OrderListBiz orderListBiz;
	private InputMethodManager imm;
	/**
	 * The order for the current tranId; the handler and getCoupons dereference it without a null
	 * check.
	 */
	private PdaChildOrderDTO childOrderCache;

	// 消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_USING_COUPON_PRICE_CHANGED:
				// obj is parsed through toString, so a delta of -5 after a total of 20 shows 15.
				double usingCoupon = Double.parseDouble(msg.obj.toString());
				sumOfCoupon += usingCoupon;
				sumOfCouponTv.setText(NumberFormatUtil.format(sumOfCoupon));
				break;
			case CODE_FOCUS_HELP_EDIT:
				// Posted ahead of the delayed save so the helper field takes focus and the
				// keyboard is hidden first.
				helpEt.requestFocus();
				imm.hideSoftInputFromWindow(helpEt.getApplicationWindowToken(),
						0); // 强制隐藏键盘
				break;
			case CODE_SAVE_COUPON:
				if (rightBtn.isEnabled()) {
					double allCostDP = 0, allCostBv = 0;
					// 获取优惠券改变时的差异化金额
					double couponPrice = 0;
					// couponPrice stays 0 when the cache is null or has no entry for this tranId.
					if (null != couponPricesCache) {
						if (couponPricesCache
								.containsKey(childOrderCache.tranId)) {
							couponPrice = couponPricesCache
									.get(childOrderCache.tranId);
						}
					}
					double couponBvPrice = 0;
					if (null != couponBvPricesCache) {
						if (couponBvPricesCache
								.containsKey(childOrderCache.tranId)) {
							couponBvPrice = couponBvPricesCache
									.get(childOrderCache.tranId);
						}
					}

					for (CouponDTO coupon : couponsCache) {
						// Coupons with costDP of -1 are left out. The BV share scales with the
						// cost, e.g. costDP 10, originalBV 40 and originalDP 50 give 8.
						if (-1D != coupon.costDP) {
							allCostDP += coupon.costDP;
							allCostBv += (coupon.costDP * (coupon.originalBV / coupon.originalDP));
						}
					}
					boolean isUsing = true;
					// A zero total clears the order's coupons instead of saving an empty set.
					if (0 == allCostDP) {
						isUsing = false;
					}

					LogUtil.d(TAG, TAG + " 共使用电子券——金额为：" + allCostDP
							+ "元,净营业额为：" + allCostBv + "元");
					LogUtil.d(TAG, TAG + " 当前订单的——应付款为："
							+ childOrderCache.op + "元,净营业额为："
							+ childOrderCache.bv + "元");
					/* 使用电子券后，应付款或净营业额不再为正时，不让用户保存 */
					if (((childOrderCache.dp + couponPrice) - allCostDP <= 0)
							|| (((childOrderCache.bv + couponBvPrice) - allCostBv < 0) && (0 == childOrderCache.bv))
							|| (((childOrderCache.bv + couponBvPrice) - allCostBv <= 0) && (0 != childOrderCache.bv))) {
						// Saving is blocked when dp plus couponPrice minus the coupons is 0 or
						// less, e.g. 100 + 0 - 100. It is also blocked when the remaining BV is
						// negative for an order whose bv is 0, or is 0 or less for any other
						// order.
						showDialog();
						return;
					}

					if (isUsing) {
						orderListBiz.saveCoupons(childOrderCache.tranId,
								couponsCache);
					} else {
						orderListBiz.clearCoupon(childOrderCache.tranId);
					}

					Intent intent = new Intent();
					// Result code 8 with an empty intent is returned to the caller.
					setResult(8, intent);
					finish();
				} else {
					// With rightBtn disabled the save is skipped and the button is re-enabled, so
					// the user has to leave again.
					rightBtn.setEnabled(true);
				}

				break;
			default:
			}
		};
	};

	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(1);
		setTitleValue(R.string.msCouponTitle);
		setContentLayout(R.layout.ms_coupon_layout);

		sumOfCouponTv = (TextView) findViewById(R.id.tv_sum_of_coupon);
		couponsLv = (ListView) findViewById(R.id.lv_coupon_list);
		helpEt = (EditText) findViewById(R.id.et_focus_help);
		helpEt.clearFocus();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void bindEvents() {
		backIbtn.setOnClickListener(new OnClickEvent());
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the screen closes only through finish() in the save
		// step.
		handler.sendEmptyMessage(CODE_FOCUS_HELP_EDIT);
		handler.sendEmptyMessageDelayed(CODE_SAVE_COUPON, 500);
	}

	private void showDialog() {
		String info = getString(R.string.msCouponUseMoreThanDP);
		String okBtnText = getString(R.string.msClosed);
		DialogManager.showAlertDialog(this, false, info, okBtnText);
	}

	@Override
	protected void initDatas() {
		// Moves focus to the helper field and hides the keyboard as the screen opens.
		handler.sendEmptyMessage(CODE_FOCUS_HELP_EDIT);
		orderListBiz = new OrderListBiz();
		// 处理传递过来的参数
		Intent intent = this.getIntent();
		long ada = intent.getLongExtra(INTENT_PARAM_ADA, -1);
		int deliveryType = Integer.parseInt(intent
				.getStringExtra(INTENT_PARAM_DELIVERYTYPE));
		// The tranId has the form "ada,deliveryType", e.g. ada 1024 and type 2 give "1024,2".
		String tranId = ada + "," + deliveryType;
		childOrderCache = orderListBiz.getChilOrder(tranId);
		// Must run after childOrderCache is loaded, because getCoupons reads it.
		getCoupons();

		// The total skips coupons with costDP of -1, in the same way as the save step.
		sumOfCoupon = 0;
		for (CouponDTO coupon : couponsCache) {
			if (-1D != coupon.costDP) {
				sumOfCoupon += coupon.costDP;
			}
		}
		sumOfCouponTv.setText(NumberFormatUtil.format(String.valueOf(sumOfCoupon)));
		// The adapter gets the total label, rightBtn and the helper field alongside the working
		// coupon list.
		CouponAdapter couponsAdapter = new CouponAdapter(this, couponsCache,
				sumOfCouponTv, rightBtn, helpEt);
		couponsLv.setAdapter(couponsAdapter);
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取临时缓存中的优惠券信息
	 * 
	 */
	private void getCoupons() {
		ArrayList<CouponDTO> coupons = null;
		// 检查是否有修改过电子券……
		if (!orderListBiz.hasUsingCoupon(childOrderCache.orderAda, Integer
				.parseInt(childOrderCache.deliveryType))) {
			coupons = childOrderCache.coupons;// 临时取出子单中的优惠券信息
		} else {
			coupons = orderListBiz.getCoupons(childOrderCache.tranId);
		}

		if (coupons != null) {
			// Coupons are cloned so edits stay local until saved; couponsCache stays empty when no
			// coupons exist, and a clone failure leaves the list partly filled.
			couponsCache = new ArrayList<CouponDTO>();
			try {
				for (CouponDTO coupon : coupons) {
					couponsCache.add((CouponDTO) coupon.clone());
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对话框左按钮点击事件
	 * 
	 */
	class LeftClickEvent implements View.OnClickListener {
		private MshopDialog mDialog;

		public LeftClickEvent(MshopDialog dialog) {
			mDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes only the dialog that was passed to the constructor.
			mDialog.dismiss();
		}
	}

	/**
	 * 页面点击事件
	 * 
	 */
	class OnClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				LogUtil.i(TAG, "用户点击了'返回'按钮");
				handler.sendEmptyMessage(CODE_FOCUS_HELP_EDIT);
				// The back button follows the same focus-then-delayed-save sequence as the back
				// key.
				handler.sendEmptyMessageDelayed(CODE_SAVE_COUPON, 500);
				break;
			}
		}
	}
}
