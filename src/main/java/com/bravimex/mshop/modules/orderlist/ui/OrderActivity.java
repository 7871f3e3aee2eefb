/*
 * Order management hub. A tab row switches between today's orders and history orders, and the
 * invoice tab only shows a toast. A month row picks the current month, the previous one or the one
 * before. Eight tiles each open OrderListActivity. The chosen tab and month are kept in pageMode
 * and month and read at the moment a tile is clicked. Six tiles map to channel codes 1001 to 1006,
 * and two more reuse 1001 and 1003 for combined orders. Finishing this page also starts
 * ProductCatalogActivity.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.modules.orderlist.util.DateTimeUtil;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;

/**
 * <p>订单管理主页面</p>
 * 
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener
{
	/** 标题区域 */
	LinearLayout titleView;

	/** 今日订单 */
	Button todayOrder;

	/** 历史订单 */
	Button historyOrder;

	/** 代填发票 */
	Button fillInvoice;

	/** 当前月 */
	TextView curMonth;

	/** 上个月 */
	TextView lastMonth;
	
	/** 上上个月 */
	TextView monthBeforeLast;

	/** 页面模式，默认为今天订单模式(1:今日订单, 2:历史订单) */
	int pageMode = 1;

	/** 当前月 */
	int month = DateTimeUtil.getMonthVal(0);

	/*==================Life Cycle =========================*/
	@Override
	protected void initView()
	{
		setActivityStyle(0);
		setTitleStyle(1);
		setContentLayout(R.layout.ms_order_manage);
		
		// The month row, shown only in history mode.
		titleView = (LinearLayout) findViewById(R.id.title_history);
		curMonth = (TextView) findViewById(R.id.tv_cur_month);
		lastMonth = (TextView) findViewById(R.id.tv_last_month);
		monthBeforeLast = (TextView) findViewById(R.id.tv_month_before_last);

		todayOrder = (Button) findViewById(R.id.btn_today_order);
		historyOrder = (Button) findViewById(R.id.btn_history_order);
		fillInvoice = (Button) findViewById(R.id.btn_fill_invoice);
		
		//初始化标题栏
		updateTitle();
		
		//初始化默认tab为今日订单
		todayOrder.setSelected(true);
		
		// Labels offsets 0, 1 and 2, the same offsets TimeClickListener passes to getMonthVal.
		initMonth();
	}

	@Override
	protected void bindEvents()
	{
		// All eight tiles share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.ll_my_order_business_accompany).setOnClickListener(this);
		findViewById(R.id.ll_my_order_bravimex).setOnClickListener(this);
		findViewById(R.id.ll_my_order_fax_order).setOnClickListener(this);
		findViewById(R.id.ll_my_order_shop_selfhelp_system).setOnClickListener(this);
		findViewById(R.id.ll_my_order_shop_site).setOnClickListener(this);
		findViewById(R.id.ll_my_order_shop_telephony).setOnClickListener(this);
		findViewById(R.id.ll_combine_order_business_accompany).setOnClickListener(this);
		findViewById(R.id.ll_combine_order_bravimex).setOnClickListener(this);
		//监听顶部菜单
		MenuClickListener mcListener = new MenuClickListener();
		todayOrder.setOnClickListener(mcListener);
		historyOrder.setOnClickListener(mcListener);
		fillInvoice.setOnClickListener(mcListener);
		//监听顶部时间
		TimeClickListener tcListener = new TimeClickListener();
		curMonth.setOnClickListener(tcListener);
		lastMonth.setOnClickListener(tcListener);
		monthBeforeLast.setOnClickListener(tcListener);
	}

	/** 初始化月份显示 */
	private void initMonth()
	{
		curMonth.setText(DateTimeUtil.getMonth(0));
		lastMonth.setText(DateTimeUtil.getMonth(1));
		monthBeforeLast.setText(DateTimeUtil.getMonth(2));
	}

	@Override
	protected void initDatas()
	{
		
	}

	/*===================== functional methods ===============*/
	/** 根据页面模式更新标题及标题区域的显示 */
	private void updateTitle()
	{
		// Any mode other than 2, including the default 1, shows the today title and hides the
		// month row.
		switch (pageMode)
		{
			case 2:
				setTitleValue(R.string.msTitleHistoryOrder);
				titleView.setVisibility(View.VISIBLE);
				break;
			default:
				setTitleValue(R.string.msTitleTodayOrder);
				titleView.setVisibility(View.GONE);
				break;
		}
	}

	/*=================== Event Handlers ===============*/
	/** 根据点击的选项卡不同 */
	class MenuClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btn_today_order:
					pageMode = 1;
					
					titleView.setVisibility(View.GONE);
					
					todayOrder.setSelected(true);
					historyOrder.setSelected(false);
					fillInvoice.setSelected(false);
					
					break;
				case R.id.btn_history_order:
					pageMode = 2;
					
					titleView.setVisibility(View.VISIBLE);
					
					todayOrder.setSelected(false);
					historyOrder.setSelected(true);
					fillInvoice.setSelected(false);
					
					break;
				case R.id.btn_fill_invoice:
					// This branch leaves pageMode as it was. After viewing history, choosing the
					// invoice tab moves only the button highlight; updateTitle keeps the history
					// title and the month row.
					ToastUtil.toastOnUiThread(OrderActivity.this,"本功能暂未开放！");
					
					todayOrder.setSelected(false);
					historyOrder.setSelected(false);
					fillInvoice.setSelected(true);
					
					break;
				default:
					break;
			}
			
			// Runs after every tab click, so the title always follows the current pageMode.
			updateTitle();
		}
	}
	
	/** 根据时间切换选项不同 */
	class TimeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			int gray = getResources().getColor(R.color.d_gray);
			int pink = getResources().getColor(R.color.d_pink);

			// Each case stores the month for its offset, colors its own label pink and the other
			// two gray, and shows only its own marker icon.
			switch (view.getId())
			{
				case R.id.tv_cur_month:
					//更新月份
					month = DateTimeUtil.getMonthVal(0);
					
					//显示文字颜色
					curMonth.setTextColor(pink);
					lastMonth.setTextColor(gray);
					monthBeforeLast.setTextColor(gray);

					//显示图标
					findViewById(R.id.imgv_cur_month).setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the hidden icons' space, so the labels
					// don't shift when the selection changes.
					findViewById(R.id.imgv_last_month).setVisibility(View.INVISIBLE);
					findViewById(R.id.imgv_month_before_last).setVisibility(View.INVISIBLE);
					break;
				case R.id.tv_last_month:
					//更新月份
					month = DateTimeUtil.getMonthVal(1);
					
					//显示文字颜色
					curMonth.setTextColor(gray);
					lastMonth.setTextColor(pink);
					monthBeforeLast.setTextColor(gray);

					//显示图标
					findViewById(R.id.imgv_cur_month).setVisibility(View.INVISIBLE);
					findViewById(R.id.imgv_last_month).setVisibility(View.VISIBLE);
					findViewById(R.id.imgv_month_before_last).setVisibility(View.INVISIBLE);
					break;
				case R.id.tv_month_before_last:
					//更新月份
					month = DateTimeUtil.getMonthVal(2);
					
					//显示文字颜色
					curMonth.setTextColor(gray);
					lastMonth.setTextColor(gray);
					monthBeforeLast.setTextColor(pink);

					//显示图标
					findViewById(R.id.imgv_cur_month).setVisibility(View.INVISIBLE);
					findViewById(R.id.imgv_last_month).setVisibility(View.INVISIBLE);
					findViewById(R.id.imgv_month_before_last).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = null;
		// Stays 0 for an unmatched id, and the list page is still opened with that value.
		int orderType = 0;
		
		//判断是否为合并订单
		boolean isCombineOrder = false;
		
		switch (view.getId())
		{
			case R.id.ll_my_order_business_accompany:
				orderType = 1001;
				break;
			case R.id.ll_my_order_bravimex:
				orderType = 1003;
				break;
			case R.id.ll_my_order_fax_order:
				orderType = 1006;
				break;
			case R.id.ll_my_order_shop_selfhelp_system:
				orderType = 1004;
				break;
			case R.id.ll_my_order_shop_site:
				orderType = 1002;
				break;
			case R.id.ll_my_order_shop_telephony:
				orderType = 1005;
				break;
			// Combined-order tiles exist only for channels 1001 and 1003.
			case R.id.ll_combine_order_business_accompany:
				orderType = 1001;
				isCombineOrder = true;
				break;
			case R.id.ll_combine_order_bravimex:
				orderType = 1003;
				isCombineOrder = true;
				break;
			default:
				break;
		}
		
		// The extras capture the current selection. For example, choosing the history tab and then
		// the previous month opens the list with pageMode 2 and getMonthVal(1).
		intent = new Intent(OrderActivity.this, OrderListActivity.class);
		//给intent传入数据，标识是组合还是订单
		intent.putExtra("isCombineOrder", isCombineOrder);
		//给intent传入数据，标识页面需要使用模式
		intent.putExtra("pageMode", pageMode);
		//月份，当前、上月、上上月
		intent.putExtra("orderMonth", month);
		//订单类型
		intent.putExtra("orderType", orderType);
		
		OrderActivity.this.startActivity(intent);
	}
	@Override
	public void finish() {
		// Any finish of this page first starts ProductCatalogActivity, so leaving the hub lands on
		// the catalog.
		Intent intent =new Intent(OrderActivity.this,ProductCatalogActivity.class);
		startActivity(intent);
		super.finish();
	}

	
}
