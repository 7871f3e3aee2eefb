/*
 * Shows a paged list of the user's orders of one ordering channel, either as combined (group)
 * orders or as single orders, chosen by intent extras. initView reads those extras into the title,
 * channel, query mode and month. initDatas then starts the first fetch on a background thread,
 * whose result goes to OrderListCallBack. The callback appends each page to the shared
 * orderRecords list, which the adapter displays, and decides whether the list may load more.
 * Scrolling to the end bumps the page number kept in the reused request object and fetches again,
 * and tapping a row opens a detail screen built from that record.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.StringUtil;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.RefreshListView;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.entity.CustomerEntity;
import com.bravimex.mshop.entity.OrderForPageDTO;
import com.bravimex.mshop.entity.OrderRecord;
import com.bravimex.mshop.modules.orderlist.biz.OrderListNetBiz;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;
import com.bravimex.mshop.modules.shippingaddress.dao.ShippingAddressDao;
import com.bravimex.mshop.netbiz.request.OrderListRequest;
import com.bravimex.mshop.netbiz.request.OrderType;
import com.bravimex.mshop.netbiz.response.OrderListPagerResponse;

import java.util.ArrayList;

/**
 * 功能描述：订单列表
 */
public class OrderListActivity extends PayBaseActivity {
    private static final String TAG = "OrderListActivity";
    int orderType;//类型（1001-商务伙伴订货，1002-优惠购商店订货、邮件，1003-网上自助订货，1004-商店自助系统，1005-电话订货,1006-传真订货）
    /**
     * 商务伙伴订货、优惠购商店订货、网上自助订货、商店自助系统、电话订货、传真订货
     */
    String title;
    RefreshListView listView;
    OrderListAdapter adapter;
    OrderListNetBiz orderListNetBiz;
    OrderListRequest entity;
    OrderListPagerResponse orderListPagerResponse;
    ShippingAddressDao shippingAddressDao;
    boolean isCombineOrder;
    int queryType;//分页加载时，查询条件:查询类型，页码查询
    int month;//查询月份
    ArrayList<OrderRecord> orderRecords = new ArrayList<>();
    OrderType orderTypeName;
    boolean toShoppingCart = false;

    @Override
    protected void initView() {
        setActivityStyle(0);
        setTitleStyle(1);
        setContentLayout(R.layout.ms_order_list);
        //检查参数
        Intent intent = getIntent();
        // Must run before any fetch, since the request built later reads queryType, month,
        // orderTypeName and isCombineOrder set here.
        getParamsFromIntent(intent);
        orderListNetBiz = new OrderListNetBiz();
        shippingAddressDao = new ShippingAddressDao();

        listView = (RefreshListView) findViewById(R.id.lv_order);
        listView.setSelector(R.drawable.ms_sl_product_list_item);
    }

    private void getParamsFromIntent(Intent intent) {
        if (intent != null) {
        	if(intent.hasExtra("Form_Tag")){
        		// Any Form_Tag value that StringUtil.isNull does not reject turns on the redirect
        		// performed in finish().
        		toShoppingCart=!StringUtil.isNull(intent.getStringExtra("Form_Tag"));
        	}
            if (intent.hasExtra("isCombineOrder") && intent.hasExtra("orderType")) {
                orderType = intent.getIntExtra("orderType", -1);
                // A missing orderType yields -1 here, so the screen only shows a toast and leaves
                // the title and channel unset.
                if (orderType < 0) {
                    ToastUtil.toastOnUiThread(this, R.string.msErrorNoNetTip);
                    return;
                }
                StringBuilder titleStart = new StringBuilder();
                int resId = 0;
                // Each known code picks both the title text and the OrderType sent with the
                // request and passed on to detail screens.
                switch (orderType) {
                    case 1001:
                        resId = R.string.msOrderBusinessAcompany;
                        orderTypeName = OrderType.BUSINESS;
                        break;
                    case 1002:
                        resId = R.string.msOrderShopSite;
                        orderTypeName = OrderType.SHOP_SITE;
                        break;
                    case 1003:
                        resId = R.string.msOrderBravimex;
                        orderTypeName = OrderType.NET;
                        break;
                    case 1004:
                        resId = R.string.msOrderShopSelfHelpSystem;
                        orderTypeName = OrderType.SHOP_SELT_HELP;
                        break;
                    case 1005:
                        resId = R.string.msOrderTelephony;
                        orderTypeName = OrderType.TEL;
                        break;
                    case 1006:
                        resId = R.string.msOrderFaxOrder;
                        orderTypeName = OrderType.FAX;
                        break;
                }
                // The title is the channel name followed by the combined-order or my-order suffix,
                // so code 1003 with isCombineOrder false gives the online self-service name plus
                // the my-order text.
                titleStart.append(getString(resId));
                isCombineOrder = intent.getBooleanExtra("isCombineOrder", false);
                if (isCombineOrder) {
                    titleStart.append(getString(R.string.msOrderCombineOrder));
                } else {
                    titleStart.append(getString(R.string.msOrderMyOrder));
                }
                title = titleStart.toString();
                //更新标题
                setTitleValue(title);
            }
            // Query mode 2 means a query by month and is the only mode that reads orderMonth;
            // without pageMode the mode falls back to 1.
            if (intent.hasExtra("pageMode")) {
                queryType = intent.getIntExtra("pageMode", 1);
                if (2 == queryType) {
                    if (intent.hasExtra("orderMonth")) {
                        month = intent.getIntExtra("orderMonth", 0);
                    }
                }
            } else {
                queryType = 1;
            }
        }
    }

    @Override
    protected void bindEvents() {
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnLoadMoreListener(new MyOnLoadMoreListener());
    }

    @Override
    protected void initDatas() {
        //加载订单列表,需要依赖queryType and month
        syncGetOrderList();
        // The receiver listens for the payment-app installing broadcast for as long as this screen
        // lives and is unregistered in onDestroy.
        receiver = new InstallZFBReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.amay.mcommerce.zfb_installing");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void usingZFB() {
        // Resumes the repayment that the adapter started once the payment app is ready.
        adapter.repay();
    }

    private void syncGetOrderList() {
        showSyncLoading();
        // The network call runs off the main thread, and its outcome is handled in
        // OrderListCallBack.callInMain.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is built only once, so its page number survives between calls and
                // load-more can advance it.
                if (entity == null) {
                    entity = new OrderListRequest(curLoginAdaCache, String.valueOf(queryType), orderTypeName);
                }
                // The month filter is reapplied on every call so that only mode 2 sends a month
                // and every other mode sends 0.
                if (queryType == 2) {
                    entity.monthDate = month;
                } else {
                    entity.monthDate = 0;
                }
                if (isCombineOrder) {
                    orderListNetBiz.viewGroupOrder(entity, new OrderListCallBack());
                } else {
                    orderListNetBiz.viewOrder(entity, new OrderListCallBack());
                }
            }
        }).start();

    }

    @Override
    public void finish() {
        // When the screen was opened with Form_Tag, leaving it opens OrderActivity instead of
        // closing, and this also happens when a failed load calls finish().
        if(toShoppingCart){
        	Intent intent = new Intent(this, OrderActivity.class);
        	startActivity(intent);
        }else{
        	super.finish();
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            OrderRecord order = (OrderRecord) adapterView.getItemAtPosition(position);
            if (order != null) {
                Intent intent;
                // Combined rows pass the group prefix and number plus four totals, including PV
                // and the paid amount, while single rows pass the order prefix and number with
                // only DP and BV.
                if (isCombineOrder) {
                    intent = new Intent(OrderListActivity.this, CombineOrderDetailActivity.class);
                    intent.putExtra("pfx", order.grppfx);
                    intent.putExtra("num", order.grpnum);
                    intent.putExtra("sumDP", String.valueOf(order.totalDP));
                    intent.putExtra("sumBV", String.valueOf(order.totalBV));
                    intent.putExtra("sumPV", String.valueOf(order.totalPV));
                    intent.putExtra("sumOP", String.valueOf(order.payAmount));

                } else {
                    intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("pfx", order.ordpfx);
                    intent.putExtra("num", order.ordnum);
                    intent.putExtra("sumDP", String.valueOf(order.orderDP));
                    intent.putExtra("sumBV", String.valueOf(order.orderBV));
                }
                intent.putExtra("orderType", orderType);
                // This reads the OrderType picked in getParamsFromIntent, so a row can only be
                // opened after a known channel code was parsed.
                intent.putExtra("orderTypeName", orderTypeName.type);
                startActivity(intent);
            }

        }
    };

    class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            //翻到下一页后重新请求
            entity.pageNo += 1;
            syncGetOrderList();
        }

    }

    class OrderListCallBack implements UICallBack<OrderListPagerResponse> {

        @Override
        public void callInMain(ResponseResult response) {
            // The loading state is cleared on every outcome so the spinner and the load-more
            // footer never stay visible.
            hideSyncLoading();
            listView.onLoadMoreComplete();
            if (response.isNoNet()) {
                LogUtil.e(TAG, "网络异常");
                ToastUtil.toastOnUiThread(OrderListActivity.this, R.string.msErrorNoNetTip);
                // With no network or a failed response the screen closes, and a server message is
                // preferred over the generic network text when one is present.
                finish();
            } else if (!response.isSuccess()) {
                LogUtil.e(TAG, "请求服务端获取订单列表失败");
                ToastUtil.toastOnUiThread(OrderListActivity.this, TextUtil.isNotEmpty(response.message) ? response.message : getString(R.string.msErrorNoNetTip));
                finish();
            } else {
                LogUtil.d(TAG, "请求服务端获取订单列表成功");
                OrderListPagerResponse result = (OrderListPagerResponse) response;
                OrderForPageDTO orderForPageDTO = result.orderForPageDTO;
                if (orderForPageDTO == null) {
                    listView.setHasMore(false);
                } else {
                    // Pages are appended to the same list the adapter holds, so earlier pages stay
                    // on screen.
                    orderRecords.addAll(orderForPageDTO.recordList);
                    // More pages exist while the total is larger than the rows fetched so far, for
                    // example 25 records at 10 rows per page give true after page 2 (25 > 20) and
                    // false after page 3 (25 > 30).
                    listView.setHasMore(orderForPageDTO.totalRecords>entity.pageNo*entity.pageRowNum);
                }
                // The empty hint replaces the list only when no page so far has returned any
                // record.
                if (orderRecords == null || orderRecords.size() == 0) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.tv_empty_hint).setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_empty_hint).setVisibility(View.GONE);
                    // The adapter is created once and reused, and later pages only refresh it.
                    if (adapter == null) {
                        adapter = new OrderListAdapter(OrderListActivity.this, orderRecords, isCombineOrder, orderType);
                        listView.setAdapter(adapter);
                    }
                    if (orderForPageDTO == null) {
                        // Without page data the name set by an earlier page is kept.
                    } else if (orderForPageDTO.ada == curLoginAdaCache) {
                        adapter.customerName = getLoginedUserName();
                    } else {
                        CustomerEntity entity = shippingAddressDao.getStoreAddressInfo(OrderListActivity.this, orderForPageDTO.ada, curDeliveryTypeCache, false);
                        adapter.customerName = entity.customerName;
                    }
                    // The account, delivery type and list are copied to the adapter before every
                    // refresh so that row rendering and repayment use the current values.
                    adapter.ada = curLoginAdaCache;
                    adapter.deliveryType = curDeliveryTypeCache;
                    adapter.orderList = orderRecords;
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
