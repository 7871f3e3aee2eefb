/*
 * Shows one order's details: it reads the order key and display hints from the launching Intent,
 * fetches the order on a background thread, and fills header, product and payment sections from
 * the response. initView binds the views and reads the Intent, and initDatas starts the request.
 * OrderDetailCallBack then either closes the screen on failure or builds the three sections. For
 * store-pickup orders whose payment succeeded, the order-type row also opens a dialog that loads a
 * barcode image for the order.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.DensityUtil;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.OrderDetail;
import com.bravimex.mshop.entity.Payment;
import com.bravimex.mshop.entity.ProductItem;
import com.bravimex.mshop.modules.orderlist.biz.OrderListNetBiz;
import com.bravimex.mshop.modules.orderlist.util.DateTimeUtil;
import com.bravimex.mshop.netbiz.request.OrderDetailRequest;
import com.bravimex.mshop.netbiz.request.OrderType;
import com.bravimex.mshop.netbiz.response.OrderDetailResponse;
import com.bravimex.mshop.view.CacheableImageView;

import java.math.BigDecimal;

public class OrderDetailActivity extends BaseActivity {

    LinearLayout productListContainer;

    LinearLayout payoffInfoContainer;

    TextView orderType;

    TextView orderPayoffStatus;

    TextView orderDeliverStatus;

    TextView orderBV;

    TextView orderBuyingMoney;

    TextView orderBuyingTime;

    TextView orderPayer;

    TextView orderBuyer;

    TextView orderDeliverAddress;

    TextView orderPostCode;

    TextView orderSaleDate;

    String totalBV;

    String totalDP;

    /**
     * The order-type row. It becomes the barcode click target and is the vertical anchor used to
     * place the barcode dialog.
     */
    View item;


    /**
     * Inflates the per-product and per-payment rows added to the two containers.
     */
    LayoutInflater layoutInflater;

    OrderListNetBiz orderListNetBiz;

    /**
     * Order prefix and number. They are joined as "prefix-number" in the header text and in the
     * barcode URL, and both stay 0 unless the Intent carries both extras.
     */
    long ordpfx;

    long ordnum;

    private static final String TAG = "OrderDetailActivity";

    /**
     * 订单类型编号
     */
    int type;

    /**
     * 存储订单分类名称
     */
    OrderType orderTypeName;

    /**
     * 订单所属经销商编号
     */
    long orderDistributor;

    @Override
    protected void initView() {
        setActivityStyle(0);
        setTitleStyle(1);
        setContentLayout(R.layout.ms_order_detail);
        // Obtained once here so the callback can inflate rows without looking the service up
        // again.
        layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        orderListNetBiz = new OrderListNetBiz();
        productListContainer = (LinearLayout) findViewById(R.id.ll_product_list_container);
        payoffInfoContainer = (LinearLayout) findViewById(R.id.ll_payoff_list_container);
        orderType = (TextView) findViewById(R.id.tv_order_type);
        orderPayoffStatus = (TextView) findViewById(R.id.tv_payoff_status);
        orderDeliverStatus = (TextView) findViewById(R.id.tv_deliver_status);
        orderBV = (TextView) findViewById(R.id.tv_bv);
        orderBuyingMoney = (TextView) findViewById(R.id.tv_buying_money);
        orderBuyingTime = (TextView) findViewById(R.id.tv_buying_date);
        orderSaleDate = (TextView) findViewById(R.id.tv_sale_date);
        orderPayer = (TextView) findViewById(R.id.tv_payer);
        orderBuyer = (TextView) findViewById(R.id.tv_buyer);
        orderDeliverAddress = (TextView) findViewById(R.id.tv_deliver_address);
        orderPostCode = (TextView) findViewById(R.id.tv_post_code);
        item = findViewById(R.id.ll_order_type_item);
        Intent intent = getIntent();
        // Runs after every view is bound, because the Intent values for sumDP and sumBV are
        // written straight into orderBuyingMoney and orderBV.
        getParamsFromIntent(intent);
    }

    /**
     * 描述：从Intent中获取传递过来的参数
     */
    private void getParamsFromIntent(Intent intent) {
        if (intent != null) {
            // The prefix and number are read only as a pair, so an Intent with only one of them
            // leaves both at 0.
            if (intent.hasExtra("pfx") && intent.hasExtra("num")) {
                ordpfx = intent.getLongExtra("pfx", 0);
                ordnum = intent.getLongExtra("num", 0);
            }

            if (intent.hasExtra("orderTypeName")) {
                String orderTypeVal = intent.getStringExtra("orderTypeName");
                orderTypeName = OrderType.valueOf(orderTypeVal);
            }

            // Without this extra, type keeps its field default of 0, and createTitle falls to its
            // default branch.
            if (intent.hasExtra("orderType")) {
                type = intent.getIntExtra("orderType", 1001);
            }

            // The distributor falls back to curLoginAdaCache both when the extra is absent and as
            // the getLongExtra default, so the request always carries a distributor number.
            if (intent.hasExtra("orderDistributor")) {
                orderDistributor = intent.getLongExtra("orderDistributor", curLoginAdaCache);
            } else {
                orderDistributor = curLoginAdaCache;
            }
            // Both totals must be present. They fill the header amounts before the request
            // finishes, and are separate from the footer totals computed in createProductListView.
            if (intent.hasExtra("sumDP") && intent.hasExtra("sumBV")) {
                orderBuyingMoney.setText(NumberFormatUtil.format(intent.getStringExtra("sumDP")));
                orderBV.setText(NumberFormatUtil.format(intent.getStringExtra("sumBV")));
            }

            createTitle();
        }
    }

    /**
     * Builds the title as the order-source string followed by the detail suffix. A type outside
     * 1001–1006, including 0, keeps the initial business-company string.
     */
    private void createTitle() {
        // 用于设置标题
        int resId = R.string.msOrderBusinessAcompany;

        switch (type) {
            case 1001:
                resId = R.string.msOrderBusinessAcompany;
                break;
            case 1002:
                resId = R.string.msOrderShopSite;
                break;
            case 1003:
                resId = R.string.msOrderBravimex;
                break;
            case 1004:
                resId = R.string.msOrderShopSelfHelpSystem;
                break;
            case 1005:
                resId = R.string.msOrderTelephony;
                break;
            case 1006:
                resId = R.string.msOrderFaxOrder;
                break;
            default:
                break;
        }
        setTitleValue(getString(resId) + getString(R.string.msOrderDetail));
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
        syncGetOrderDetail();
    }

    /**
     * 描述：同步查询订单详情
     */
    private void syncGetOrderDetail() {
        // The loading indicator is cleared in every branch of OrderDetailCallBack.callInMain.
        showSyncLoading();
        // The network call runs off the calling thread, and its outcome reaches the screen only
        // through OrderDetailCallBack.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request pairs the logged-in curLoginAdaCache with the order key and the
                // orderTypeName taken from the Intent. distributorNumber is then replaced with the
                // order's own distributor resolved in getParamsFromIntent.
                OrderDetailRequest entity = new OrderDetailRequest(curLoginAdaCache, ordpfx, ordnum,
                        orderTypeName, false);
                entity.distributorNumber = orderDistributor;
                orderListNetBiz.viewOrderDetail(entity, new OrderDetailCallBack());
            }
        }).start();
    }

    /**
     * 描述：获取订单的类型
     */
    private String getOrderType() {
        // 用于设置标题
        int resId = R.string.msOrderBusinessAcompany;

        // Maps the same type codes as createTitle, but also overwrites orderTypeName from the
        // numeric type. For an unknown type, orderTypeName keeps whatever getParamsFromIntent set.
        switch (type) {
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
            default:
                break;
        }

        return getString(resId);
    }

    /**
     * 订单条形码点击事件
     */
    class OnClickEvent implements View.OnClickListener {
        /**
         * Builds a fresh dialog on each tap, so each click creates and loads its own barcode view.
         */
        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.Theme_CustomDialog);

            WindowManager wm = getWindowManager();
            Display p = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is half the display width. Later the barcode view and its image are also
            // set to a square of half the width.
            lp.width = (int) (p.getWidth() * 0.5);
            int[] locations = new int[2];
            item.getLocationOnScreen(locations);
            // p.getHeight() / 11 uses integer division. Example on a 1080×1920 display with the
            // row top at 300 px and row height 100: 960 − 270 − 174 − 300 − 100 = 116.0.
            double height = (p.getHeight() * 0.5) - (p.getWidth() * 0.25) - p.getHeight()
                    / 11
                    - locations[1] - item.getLayoutParams().height;
            String heightStr = String.valueOf(height);
            // Takes the integer part by cutting the decimal text at the point ("116.0" becomes
            // 116), subtracts 3 dp in pixels, and negates the result to get the window's y offset.
            lp.y = -(Integer.parseInt(heightStr.substring(0, heightStr.indexOf("."))) - DensityUtil.dip2px(OrderDetailActivity.this, 3));

            dialog.getWindow().setAttributes(lp);
            View view = LayoutInflater.from(OrderDetailActivity.this)
                    .inflate(R.layout.ms_order_barcode, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(p.getWidth() / 2, p.getWidth() / 2));
            CacheableImageView iv = (CacheableImageView) view.findViewById(R.id.iv_barcode);
            // 加载条形码需要的参数
            String url = MShopConfigurations.get("url.orderdetail.barcode") + ordpfx + "-" + ordnum;
            System.out.println("OrderDetailActivity url = " + url);
            String parameter = "";
            final ImageParams params = new ImageParams(url, parameter);

            // The params are stored as the view's tag before showImg is called, and ms_product_pic
            // is passed as the drawable shown for the image.
            iv.setTag(params);
            iv.showImg(params, getResources().getDrawable(R.drawable.ms_product_pic));

            iv.setLayoutParams(new LinearLayout.LayoutParams(p.getWidth() / 2, p.getWidth() / 2));
            // Tapping the barcode closes the dialog. Touching outside also closes it because of
            // setCanceledOnTouchOutside(true).
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 描述：内部类 订单详情回调类
     */
    class OrderDetailCallBack implements UICallBack<OrderDetailResponse> {

        @Override
        public void callInMain(ResponseResult e) {
            // The no-network and other-failure branches show the same no-network tip and finish
            // the activity, so the user never sees a half-filled detail screen.
            if (e.isNoNet()) {
                LogUtil.e(TAG, "网络异常");
                hideSyncLoading();
                ToastUtil.toastOnUiThread(OrderDetailActivity.this, R.string.msErrorNoNetTip);
                finish();
            } else if (!e.isSuccess()) {
                LogUtil.e(TAG, "请求服务端获取订单详情失败");
                hideSyncLoading();
                ToastUtil.toastOnUiThread(OrderDetailActivity.this, R.string.msErrorNoNetTip);
                finish();
            } else {
                LogUtil.d(TAG, "请求服务端获取订单详情成功");
                OrderDetailResponse result = (OrderDetailResponse) e;
                hideSyncLoading();
                // createDetailView runs first, and its call to getOrderType updates orderTypeName
                // as a side effect.
                createDetailView(result);
                createProductListView(result);
                createPayoffInfoView(result);
            }
        }

        /**
         * 描述：创建支付信息视图
         */
        private void createPayoffInfoView(OrderDetailResponse result) {
            // Ensures the payment date is taken only from the first payment in the list.
            boolean isPayoffDateCreated = false;

            if (result.orderDetail.payments != null && result.orderDetail.payments.size() > 0) {
                findViewById(R.id.ll_payoff_info_container).setVisibility(View.VISIBLE);
                // This loop variable named item shadows the field item, so inside this loop item
                // means the Payment, not the order-type row.
                for (Payment item : result.orderDetail.payments) {
                    ImageView ivSelector = createSelectorView();

                    // 创建支付信息Item视图
                    View payoffItem = layoutInflater.inflate(R.layout.ms_order_detail_payoff_item, null);

                    TextView payoffType = (TextView) payoffItem.findViewById(R.id.tv_order_detail_payoff_type);
                    TextView payoffMoney = (TextView) payoffItem.findViewById(R.id.tv_order_detail_payoff_money);

                    payoffType.setText(item.paymentMethod);
                    payoffMoney.setText(NumberFormatUtil.format(String.valueOf(item.paymentValue)));

                    if (!isPayoffDateCreated) {
                        TextView payoffDate = (TextView) findViewById(R.id.tv_order_detail_payoff_date);
                        payoffDate.setText(DateTimeUtil.formatDate(String.valueOf(item.paymentDate)));
                        isPayoffDateCreated = true;
                    }

                    // 给支付信息列表增加视图
                    if (payoffInfoContainer.getChildCount() > 0) {
                        payoffInfoContainer.addView(ivSelector);
                    }

                    payoffInfoContainer.addView(payoffItem);
                }
            } else {
                // With a null or empty payments list, the whole payment section is hidden.
                findViewById(R.id.ll_payoff_info_container).setVisibility(View.GONE);
            }
        }

        /**
         * 描述：创建产品列表视图
         */
        private void createProductListView(OrderDetailResponse result) {
            // 有产品的情况下才显示
            if (result.orderDetail.itemDetail != null && result.orderDetail.itemDetail.size() > 0) {
                // Starts at zero and accumulates each line's price × quantity. The footer purchase
                // total comes from this sum, not from a server total.
                BigDecimal orderDP = new BigDecimal("0");

                for (ProductItem item : result.orderDetail.itemDetail) {
                    ImageView ivSelector = createSelectorView();

                    // 创建产品Item视图
                    View productItem = layoutInflater.inflate(R.layout.ms_order_detail_product_item, null);

                    TextView productName = (TextView) productItem.findViewById(R.id.tv_order_detail_product_name);
                    TextView productNumber = (TextView) productItem.findViewById(R.id.tv_order_detail_product_number);
                    TextView buyingPrice = (TextView) productItem.findViewById(R.id.tv_order_detail_buying_price);
                    TextView bv = (TextView) productItem.findViewById(R.id.tv_order_detail_bv);
                    TextView count = (TextView) productItem.findViewById(R.id.tv_order_detail_count);
                    TextView sum = (TextView) productItem.findViewById(R.id.tv_order_detail_sum);

                    productName.setText(item.itemName);
                    productNumber.setText(String.valueOf(item.itemNum));
                    buyingPrice.setText(NumberFormatUtil.format(String.valueOf(item.itemDP)));
                    bv.setText(NumberFormatUtil.format(String.valueOf(item.itemBV)));
                    count.setText(String.valueOf(item.orderQuantity));
                    // Example: itemDP 12.50 with quantity 3 gives 37.50. A second line of 8 × 2
                    // adds 16, so orderDP becomes 53.50.
                    BigDecimal sumVal = item.itemDP.multiply(new BigDecimal(item.orderQuantity));
                    sum.setText(NumberFormatUtil.format(String.valueOf(sumVal)));

                    orderDP = orderDP.add(sumVal);

                    // 给产品列表增加视图
                    if (productListContainer.getChildCount() > 0) {
                        productListContainer.addView(ivSelector);
                    }

                    productListContainer.addView(productItem);
                }

                // 设置订单总的BV和购货金额
                TextView sumBV = (TextView) findViewById(R.id.tv_order_detail_sum_bv);
                TextView sumBuyingMoney = (TextView) findViewById(R.id.tv_order_detail_sum_buying_money);

                // Unlike the purchase amount, total BV is taken directly from orderDetail.orderBV
                // rather than summed from the rows.
                sumBV.setText(NumberFormatUtil.format(String.valueOf(result.orderDetail.orderBV)));
                sumBuyingMoney.setText(NumberFormatUtil.format(String.valueOf(orderDP)));
            }
        }

        /**
         * 描述：创建产品列表之间的分隔符
         */
        private ImageView createSelectorView() {
            // 分隔符
            ImageView ivSelector = new ImageView(OrderDetailActivity.this);
            ivSelector.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ivSelector.setImageResource(R.drawable.line);
            // FIT_XY stretches the line drawable across the full parent width set by FILL_PARENT.
            ivSelector.setScaleType(ImageView.ScaleType.FIT_XY);

            return ivSelector;
        }

        /**
         * 描述：创建订单详情视图
         */
        private void createDetailView(OrderDetailResponse result) {
            OrderDetail orderDetail = result.orderDetail;

            // The header reads "prefix-number(source)". Calling getOrderType here also resets
            // orderTypeName from the numeric type.
            orderType.setText(ordpfx + "-" + ordnum + "(" + getOrderType() + ")");
            orderPayoffStatus.setText(orderDetail.paymentStatusDescription);
            orderDeliverStatus.setText(orderDetail.deliveryStatusDescription);
            orderBuyingTime.setText(DateTimeUtil.formatDate(String.valueOf(result.orderDetail.processDate)));
            orderSaleDate.setText(DateTimeUtil.formatDate(String.valueOf(result.orderDetail.saleDate)));
            orderPayer.setText(orderDetail.giftType + "(" + "编号:" + orderDetail.pickDistributor + ")");
            orderBuyer.setText(result.orderDetail.displayName
                    + "(" + "编号:" + orderDetail.orderDistributor + ")");
            // 配送方式 1：店铺提货，2：送货上门
            if (String.valueOf(1).equals(orderDetail.deliveryType)) {
                findViewById(R.id.ll_payer).setVisibility(View.GONE);
                // The barcode icon and its click handler appear only when the payment status text
                // exactly equals this success literal. Otherwise the row stays non-clickable.
                if ("付款成功".equals(orderDetail.paymentStatusDescription)) {
                    findViewById(R.id.iv_barcoder).setVisibility(View.VISIBLE);
                    item.setOnClickListener(new OnClickEvent());
                }
            }

            // The address and post code are filled only when homeAddressVo is present, even for
            // store pickup. For pickup, the address line shows a hint formatted with giftType.
            if (result.orderDetail.homeAddressVo != null) {
                if (String.valueOf(1).equals(orderDetail.deliveryType)) {
                    orderDeliverAddress.setText(getString(R.string.msOrderDeliveryInShopHint, orderDetail.giftType));
                } else if (String.valueOf(2).equals(orderDetail.deliveryType)) {
                    orderDeliverAddress.setText(result.orderDetail.homeAddressVo.deliveryAddr);
                } else {
                    // Any deliveryType other than "1" or "2" shows the buy-at-store text instead
                    // of an address.
                    orderDeliverAddress.setText(R.string.msToShopBuy);
                }

                // The post code is trimmed before display. This assumes postCode is non-null
                // whenever homeAddressVo is present.
                orderPostCode.setText(result.orderDetail.homeAddressVo.postCode.trim());
            }
        }
    }

}
