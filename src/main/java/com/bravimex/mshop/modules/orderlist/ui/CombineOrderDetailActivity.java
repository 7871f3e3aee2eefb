/*
 * Shows the orders inside one combined order. It reads the combined order's prefix, number, order
 * type, channel code and totals from the starting intent, and titles the page from the channel
 * code. It then fetches the group's details on a background thread and hands
 * GroupOrderDetailCallBack the response. The callback either closes the page with a toast, shows
 * an empty hint, or turns each entry into an OrderRecord for OrderListAdapter. Tapping a row opens
 * OrderDetailActivity for that single order. The fetch reads ordpfx, ordnum and orderTypeName, so
 * the intent must be parsed before initDatas runs.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.GroupOrderDetail;
import com.bravimex.mshop.entity.OrderRecord;
import com.bravimex.mshop.modules.orderlist.biz.OrderListNetBiz;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;
import com.bravimex.mshop.netbiz.request.OrderDetailRequest;
import com.bravimex.mshop.netbiz.request.OrderType;
import com.bravimex.mshop.netbiz.response.GroupOrderDetailResponse;

import java.util.ArrayList;

/**
 * <p>
 * 合并订单详情
 * </p>
 * 
 */
public class CombineOrderDetailActivity extends PayBaseActivity
{
	private static final String TAG = "CombineOrderDetailActivity";
	
	/**
	 * Created in initView and used only by the background fetch.
	 */
	OrderListNetBiz orderListNetBiz;
	
	ListView listView;
	
	/** 合并订单信息 */
	long ordpfx, ordnum;

	/**
	 * Channel code, 1001 to 1006. It stays 0 when the orderType extra is absent, and createTitle
	 * then falls back to the business-accompany title. The same code is passed to OrderListAdapter
	 * and forwarded to the detail page.
	 */
	int type;

	/**
	 * Stays null when the orderTypeName extra is absent. It is used both in the request and in the
	 * row-click intent.
	 */
	OrderType orderTypeName;

	/** 底部业务催生商城统计总值 */
	TextView sumDP, sumBV, sumPV, sumOP;
	
	/*===========================Life Cycle==============================*/
	
	@Override
	protected void initView()
	{
		setActivityStyle(0);
		setTitleStyle(1);
		// Must come before the findViewById calls below, since they look up views in this layout.
		setContentLayout(R.layout.ms_combine_order_detail);
		
		orderListNetBiz = new OrderListNetBiz();
		
		listView = (ListView) findViewById(R.id.lv_combine_order_detail);
		listView.setSelector(R.drawable.ms_sl_product_list_item);
		
		sumDP = (TextView) findViewById(R.id.tv_sum_buying_money);
		sumBV = (TextView) findViewById(R.id.tv_sum_bv);
		sumPV = (TextView) findViewById(R.id.tv_sum_sale_index);
		sumOP = (TextView) findViewById(R.id.tv_sum_payable_money);
		
		Intent intent = getIntent();
		// Runs after the four sum views are found, because parsing the intent writes the totals
		// straight into them.
		getParamsFromIntent(intent);
	}
	
	/**
	 * <p>从前一页面传递数据中解析参数</p>
	 *
	 * @param intent 
	 */
	private void getParamsFromIntent(Intent intent)
	{
		// With a null intent every field keeps its default and createTitle is skipped, so no title
		// is set.
		if (intent != null)
		{
			// get combine order pfx and num
			if (intent.hasExtra("pfx") && intent.hasExtra("num"))
			{
				// Both extras must be present; if either is missing, both stay 0.
				ordpfx = intent.getLongExtra("pfx", 0l);
				ordnum = intent.getLongExtra("num", 0l);
			}

			// get order type
			if (intent.hasExtra("orderTypeName"))
			{
				String orderTypeVal = intent.getStringExtra("orderTypeName");
				// Enum valueOf needs the exact constant name and throws IllegalArgumentException
				// for any other string.
				orderTypeName = OrderType.valueOf(orderTypeVal);
			}
			
			if (intent.hasExtra("orderType"))
			{
				// hasExtra already guarantees the key exists, so 1001 applies only if the stored
				// value is not an int.
				type = intent.getIntExtra("orderType", 1001);
			}
			
			//get sum param
			if (intent.hasExtra("sumDP") && intent.hasExtra("sumBV") && intent.hasExtra("sumPV")
					&& intent.hasExtra("sumOP"))
			{
				// The totals arrive as strings and are formatted by NumberFormatUtil. They are
				// shown only when all four extras exist, otherwise the sum views keep their layout
				// text.
				sumDP.setText(NumberFormatUtil.format(intent.getStringExtra("sumDP")));
				sumBV.setText(NumberFormatUtil.format(intent.getStringExtra("sumBV")));
				sumPV.setText(NumberFormatUtil.format(intent.getStringExtra("sumPV")));
				sumOP.setText(NumberFormatUtil.format(intent.getStringExtra("sumOP")));
			}
			
			//create title by order type param
			createTitle();
		}
		
	}

	/**
	 * <p>根据订单类型生成标题栏</p>
	 *
	 */
	private void createTitle()
	{
		// Preset so that an unmatched code, such as the default 0, falls through to this title.
		int titleId = R.string.msOrderBusinessAcompany;
		switch (type)
		{
			case 1001:
				titleId = R.string.msOrderBusinessAcompany;
				break;
			case 1002:
				titleId = R.string.msOrderShopSite;
				break;
			case 1003:
				titleId = R.string.msOrderBravimex;
				break;
			case 1004:
				titleId = R.string.msOrderShopSelfHelpSystem;
				break;
			case 1005:
				titleId = R.string.msOrderTelephony;
				break;
			case 1006:
				titleId = R.string.msOrderFaxOrder;
				break;
			default:
				break;
		}
		
		// Title is the channel name, then the combine-order word, then the detail word, e.g.
		// channel 1003 gives the Bravimex combine order detail title.
		setTitleValue(getString(titleId) 
				+ getString(R.string.msOrderCombineOrder) 
				+ getString(R.string.msDetail));
	}

	@Override
	protected void bindEvents()
	{
		// The listener is a field initializer, so it already exists by the time this runs.
		listView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void initDatas()
	{
		// Starts the remote fetch; the result comes back through GroupOrderDetailCallBack.
		syncGetCombineOrderDetail();
	}
	
	/*=========================== Event Listeners ==========================*/
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The cast relies on the adapter returning the OrderRecord objects built in the
			// callback.
			OrderRecord order = (OrderRecord) parent.getItemAtPosition(position);
			if (order != null)
			{
				Intent intent = new Intent(CombineOrderDetailActivity.this,
						OrderDetailActivity.class);
				// Forwards this row's own prefix, number, DP and BV under the same keys this page
				// reads. The PV and payable totals are not sent.
				intent.putExtra("pfx", order.ordpfx);
				intent.putExtra("num", order.ordnum);
				
				intent.putExtra("sumDP",String.valueOf(order.orderDP));
				intent.putExtra("sumBV",String.valueOf(order.orderBV));
				intent.putExtra("orderType",type);
				intent.putExtra("orderDistributor",order.orderDistributor);
				intent.putExtra("orderTypeName",orderTypeName.type);
				
				
				CombineOrderDetailActivity.this.startActivity(intent);
			}
		}
	};
	
	/*=========================== Biz Utils ==========================*/
	/**
	 * <p>获取合并订单详情</p>
	 *
	 */
	private void syncGetCombineOrderDetail()
	{
		// Every branch of the callback hides this loading indicator again.
		showSyncLoading();
		
		// The request is made on a new thread; viewGroupOrderDetail receives the callback that
		// handles the response.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Built inside the thread, so it reads ordpfx, ordnum and orderTypeName as they
				// are when the thread runs.
				OrderDetailRequest entity = new OrderDetailRequest(curLoginAdaCache, ordpfx, ordnum,
						orderTypeName,
						true);
				
				orderListNetBiz.viewGroupOrderDetail(entity, new GroupOrderDetailCallBack());
			}
		}).start();
	}
	
	/*=========================== Callback Classes ==========================*/
    /**
     * <p>获取合并订单详情的回调,并在主线程对返回结果进行处理</p>
     */
	class GroupOrderDetailCallBack implements UICallBack<GroupOrderDetailResponse>
	{
		@Override
		public void callInMain(ResponseResult responseResult)
		{
		    // A no-network result and a failed result behave alike: both toast the same no-network
		    // message and finish the page.
		    if(responseResult.isNoNet()){
		        LogUtil.e(TAG, "网络异常");
		        hideSyncLoading();
	        	ToastUtil.toastOnUiThread(CombineOrderDetailActivity.this,
	 				   R.string.msErrorNoNetTip);
	        	CombineOrderDetailActivity.this.finish();
	        } else if (!responseResult.isSuccess())
			{
				LogUtil.e(TAG, "请求服务端获取合并订单详情失败");
				hideSyncLoading();
	        	ToastUtil.toastOnUiThread(CombineOrderDetailActivity.this,
	 				   R.string.msErrorNoNetTip);
	        	CombineOrderDetailActivity.this.finish();
			}
			else
			{
				LogUtil.d(TAG, "请求服务端获取合并订单详情成功");
				// The cast is made only on the success branch, where the response carries the
				// groupOrderDetail list.
				GroupOrderDetailResponse result = (GroupOrderDetailResponse) responseResult;
				
				ArrayList<GroupOrderDetail> groupOrderDetails = result.groupOrderDetail;
				// A null list and an empty list are treated alike: the list is hidden and the
				// empty hint is shown.
				if(groupOrderDetails == null || groupOrderDetails.size() == 0){
					hideSyncLoading();
					listView.setVisibility(View.GONE);
					findViewById(R.id.tv_empty_hint).setVisibility(View.VISIBLE);
				}else{
					hideSyncLoading();
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.tv_empty_hint).setVisibility(View.GONE);

					// Copies only the fields the rows and the row click use. Null entries are
					// skipped, so three entries with one null give a two-row list.
					ArrayList<OrderRecord> orderList = new ArrayList<OrderRecord>();
					for (GroupOrderDetail item : groupOrderDetails)
					{
					    if(item != null){
					        OrderRecord order = new OrderRecord();
	                        order.ordpfx = item.ordpfx;
	                        order.ordnum = item.ordnum;
	                        order.processDate = item.processDate;
	                        order.deliveryStatusDescription = item.deliveryStatusDescription;
	                        order.paymentStatusDescription = item.paymentStatusDescription;
	                        order.orderDP = item.orderDP;
	                        order.orderBV = item.orderBV;
	                        order.orderDistributor = item.orderDistributor;
	                        orderList.add(order);
					    }
                    }
					// The false flag and the channel code are passed to the adapter unchanged.
					OrderListAdapter adapter = new OrderListAdapter(CombineOrderDetailActivity.this,
							orderList,false,type);
					listView.setAdapter(adapter);
				}
			}
		}
	}
}
