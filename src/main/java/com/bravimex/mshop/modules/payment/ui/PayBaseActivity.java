/*
 * Runs the shared payment flow for the payment screens. getPramasFromIntent takes transaction ids
 * from the intent. payOrder builds an order request with each transaction's coupons and invoices
 * and sends it to the network layer. PayOrderResponseCallBack then either finishes method "L" at
 * once or stores the returned launch string and hands it to the Alipay ("O") or UnionPay ("H")
 * SDK. The flow state (tranIds, luanchPay, isFirstPay, payMethod) is static, so it is shared by
 * every instance and outlives the activity. getPramasFromIntent must therefore run before
 * payOrder. paySuccess removes the paid items from the cart, clears the cached child orders and
 * coupon caches, and shows a dialog that leads to the catalog or the order list.
 */
package com.bravimex.mshop.modules.payment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.intf.ui.DialogManager.DialogOnclickLinstener;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.entity.CouponDTO;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.orderlist.ui.OrderListActivity;
import com.bravimex.mshop.modules.payment.Payment;
import com.bravimex.mshop.modules.payment.alipay.AliPayment;
import com.bravimex.mshop.modules.payment.unionpay.UnionPayment;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.modules.shoppingcart.dao.ShoppingCartDao;
import com.bravimex.mshop.netbiz.request.Invoice;
import com.bravimex.mshop.netbiz.request.OrderInfoRequest;
import com.bravimex.mshop.netbiz.response.PayOrderResponse;

import java.util.ArrayList;

/**
 * Subclasses supply the views and override the usingZFB and setPaymentEnable hooks, which do
 * nothing here.
 */
public abstract class PayBaseActivity extends BaseActivity{
	public static final String TAG="PayBaseActivity";
    public static final String ACTION_ZFB_INSTALLING = "com.amay.mcommerce.zfb_installing";
    /**
     * Set only when an intent carries "tranIds" and cleared by repayOrder. Because it is static,
     * the ids stay in place across activity instances until one of those two calls replaces them.
     */
    public static String[] tranIds;
	/**
	 * Launch string from the server's PayOrderResponse. Null means no order has been created yet
	 * in the current flow, so payOrder must ask the server. Once it is set, later payOrder calls
	 * go straight to startPay.
	 */
	protected static String luanchPay;
	/**
	 * True after a new set of tranIds arrives and false after repayOrder. It picks the label and
	 * target of the second button in the pay result dialog.
	 */
	protected static boolean isFirstPay = false;
	/**
	 * Set by the response callback and true once the server has created the order.
	 */
	protected boolean isPaySuccess = false;
	protected InstallZFBReceiver receiver;
	protected static String payMethod;
	
	/**
	 * Does nothing unless the intent has "tranIds". In that case it resets luanchPay and payMethod
	 * so that a new set of transactions always goes through the server again.
	 */
	public void getPramasFromIntent(Intent i){
		if(i.hasExtra("tranIds")){
			isFirstPay = true;
			luanchPay = null;
			payMethod = null;
			tranIds = i.getStringArrayExtra("tranIds");
		}
	}

    protected void usingZFB() {
    }

    /**
     * Shown when InstallZFBReceiver gets the install broadcast. "Yes" calls the usingZFB hook and
     * "No" only closes the dialog.
     */
    protected void showRetryPayAlertDialog() {
        final DialogManager dialog = new DialogManager(this);
        DialogOnclickLinstener cancelListener = dialog.new DialogOnclickLinstener() {

            @Override
            public void clickEvent(View v) {
            }
        };

        DialogOnclickLinstener retryListener = dialog.new DialogOnclickLinstener() {

            @Override
            public void clickEvent(View v) {
                usingZFB();
            }
        };

        dialog.showCommonDialog(getString(R.string.msAlertInfoRetryPay), null, cancelListener, retryListener, getString(R.string.msNo), getString(R.string.msYes));
    }

	/**
	 * Creates the order on the first call of a flow and reuses the stored launch string after
	 * that. The loading indicator shown here is hidden by the callback in every result branch.
	 */
	public void payOrder(String method){
		payMethod = method;
		if(luanchPay == null){
            // Without tranIds there is nothing to order, so the call stops here.
            if (tranIds == null) {
                Log.e(TAG, "payOrder() tranIds == null!");
                return;
            }
			showSyncLoading();
			OrderListBiz baseOrderListBiz=new OrderListBiz();
			OrderInfoRequest request = new OrderInfoRequest();
			request.ada = curLoginAdaCache;
            request.payMethod = payMethod;
			request.tranIds = tranIds;

			ArrayList<String> couponIds = new ArrayList<String>();
			ArrayList<String> couponAmts = new ArrayList<String>();
			ArrayList<Invoice> invoices = new ArrayList<Invoice>();
			// Collects invoices and coupons for every transaction. A transaction without an
			// invoice adds nothing to the invoice list.
			for(String tranId : tranIds){
				ArrayList<CouponDTO> coupons = baseOrderListBiz.getCoupons(tranId);
				Invoice invoice = baseOrderListBiz.getInvoice(tranId);
				if(invoice != null){
					invoices.add(invoice);
				}
				if(coupons!=null && coupons.size()>0){
					for (int i=0; i<coupons.size(); i++) {
						// A coupon whose costDP is exactly -1 is left out. Example: coupons
						// costing 10.0 and -1 send one id, with the amount "10.0".
						if (-1d != coupons.get(i).costDP) {
							couponIds.add(coupons.get(i).id);
							couponAmts.add(String.valueOf(coupons.get(i).costDP));
						}
					}
				}
			}
			
			// couponIds and couponAmts grow in step, so both arrays have the same length and
			// order. When no coupon qualifies, the request's coupon fields are not set at all.
			if(couponIds!=null && couponIds.size()>0){
				String[] cids = new String[couponIds.size()];
				String[] cams = new String[couponIds.size()];
				for(int i=0;i<couponIds.size();i++){
					cids[i] = couponIds.get(i);
					cams[i] = couponAmts.get(i);
				}
				request.couponIds = cids;
				request.couponAmts = cams;
			}
			// Invoices are always sent, even as an empty list.
			request.invoices = invoices;

			ShoppingCartNetBiz shoppingCartNetBiz = new ShoppingCartNetBiz();
			// The callback keeps its own copy of the method, so a later change to the static
			// payMethod cannot change how this response is handled.
			shoppingCartNetBiz.payOrder(request, new PayOrderResponseCallBack(payMethod));
		}else{
			// An order already exists for this flow, so the SDK is started again with the stored
			// string and no new server call is made.
			startPay(payMethod, luanchPay);
		}
	}
	
	/**
	 * Pays an existing order group rather than new cart transactions. Clearing tranIds means
	 * deleteCartByTransId skips cart rows, and isFirstPay=false makes the result dialog show the
	 * plain confirm button. luanchPay is left as it was.
	 */
	public void repayOrder(long ada, String grppfx, String grpnum, String payMethod) {
		isFirstPay = false;
		tranIds = null;
		showSyncLoading();
		ShoppingCartNetBiz shoppingCartNetBiz = new ShoppingCartNetBiz();
		shoppingCartNetBiz.repayOrder(ada, payMethod, grppfx, grpnum, new PayOrderResponseCallBack(payMethod));
	}
	
	/**
	 * Handles the result of payOrder and repayOrder on the main thread, with the method captured
	 * at request time.
	 */
	protected class PayOrderResponseCallBack implements UICallBack<PayOrderResponse>{
        String payMethod;
        public PayOrderResponseCallBack(String payMethod){
            this.payMethod = payMethod;
        }
        @Override
		public void callInMain(ResponseResult result) {
            if(result.isNoNet()){
                isPaySuccess = false;
                LogUtil.e(TAG, "网络异常");
                ToastUtil.toastOnUiThread(PayBaseActivity.this, R.string.msErrorNoNetTip);
                hideSyncLoading();
            } else if(!result.isSuccess()){
                isPaySuccess = false;
                hideSyncLoading();
                LogUtil.e(TAG, "服务端生成订单失败！");
                // "order.created" is handled apart from other failures. For each known child
                // order, the matching cart products are deleted, then all child orders are cleared
                // and the server message is shown. Any other failure only shows a toast.
                if("order.created".equals(result.msgCode)){
                    DBUtil dbUtil = new DBUtil();
                    OrderListBiz orderListBiz = new OrderListBiz();
                    ShoppingCartDao shoppingCartDao = new ShoppingCartDao();
                    // tranIds is the static array from the last intent. A null array and null
                    // entries are skipped.
                    for(String tranId : tranIds != null ? tranIds : new String[0]){
                        if(tranId != null){
                            PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChildOrderByTranId(tranId);
                            if(pdaChildOrderDTO != null){
                                ProductEntity productEntity = new ProductEntity();
                                productEntity.ada = pdaChildOrderDTO.orderAda;
                                // deliveryType must be a numeric string, since Integer.parseInt
                                // throws otherwise.
                                productEntity.deliveryType = Integer.parseInt(pdaChildOrderDTO.deliveryType);
                                shoppingCartDao.delProductInCart(productEntity, dbUtil.getWritableDB(PayBaseActivity.this));
                            }
                        }
                    }
                    // Runs even when tranIds is null and nothing was deleted.
                    orderListBiz.clearAllChildOrders();
                    DialogManager.showPayOrderAlertDialog(PayBaseActivity.this, result.message);
                } else {
                    showFaildMsg(result.message);
                }
            } else {
                isPaySuccess = true;
                Log.d(TAG, "服务端生成订单成功！");
                // Method "L" needs no external SDK, so the server's success counts as a completed
                // payment.
                if(payMethod.equals("L")){
                    paySuccess();
                } else {
                    PayOrderResponse payOrderResponse = (PayOrderResponse)result;
                    // Storing the string lets a retry through payOrder skip the server.
                    luanchPay = payOrderResponse.luanchPay;
                    startPay(payMethod, luanchPay);
                }
                // Hidden after startPay or paySuccess has run, so the loading indicator covers the
                // SDK launch.
                hideSyncLoading();
            }
		}
		
	}
	
	/**
	 * "O" starts Alipay and "H" starts UnionPay. Any other code does nothing. setPaymentEnable is
	 * called first so that the subclass can leave only the chosen row enabled.
	 */
	private void startPay(String payMethod, String luanchPay){
		if("O".equals(payMethod)){
			setPaymentEnable(true,false);
			Payment payment = new AliPayment();
			payment.pay(this, luanchPay, null);
		} else if ("H".equals(payMethod)) {
			setPaymentEnable(false,true);
			Payment payment = new UnionPayment();
			payment.pay(this, luanchPay, null);
		}
	}

    public void setPaymentEnable(boolean alipayEnable, boolean unionpayEnable) {
    }
	
	public void paySuccess(){
        deleteCartByTransId();
		showPayAlertDialog(getString(R.string.msPaySuccessHint), null);
        // Both coupon caches are emptied and set to null once a payment ends, so the next order
        // starts without them.
        if (couponPricesCache != null) {
            couponPricesCache.clear();
            couponPricesCache = null;
        }
        if (couponBvPricesCache != null) {
            couponBvPricesCache.clear();
            couponBvPricesCache = null;
        }
	}
	
	/**
	 * Does the same cleanup as paySuccess but shows the failure title with the given message.
	 */
	public void payFailed(String msg){
        deleteCartByTransId();
		showPayAlertDialog(getString(R.string.msPayFailed), msg);
        if (couponPricesCache != null) {
            couponPricesCache.clear();
            couponPricesCache = null;
        }
        if (couponBvPricesCache != null) {
            couponBvPricesCache.clear();
            couponBvPricesCache = null;
        }
	}
	
    public void showFaildMsg(String message){
        // A null or empty message falls back to the no-network tip.
        String errorHint = TextUtil.isNotEmpty(message)?message:getString(R.string.msErrorNoNetTip);
        ToastUtil.toastOnUiThread(this,errorHint);
    }

	/**
	 * The left button opens the catalog with SINGLE_TOP. The right button opens the order list. On
	 * a first payment it passes combined-order extras with CLEAR_TOP. For a repayment it uses
	 * NEW_TASK and CLEAR_TOP with no extras.
	 */
	private void showPayAlertDialog(String title, String msg){
		final DialogManager dialog = new DialogManager(this);
		DialogOnclickLinstener cancelListener = dialog.new DialogOnclickLinstener(){

			@Override
			public void clickEvent(View v) {
				Intent intent = new Intent(PayBaseActivity.this, ProductCatalogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}};
			
		DialogOnclickLinstener detetionListener = dialog.new DialogOnclickLinstener(){

			@Override
			public void clickEvent(View v) {
				if(isFirstPay){
					Intent intent = new Intent(PayBaseActivity.this, OrderListActivity.class);
					intent.putExtra("isCombineOrder", true);
					intent.putExtra("Form_Tag", "paypage");
					intent.putExtra("pageMode", 1);
					intent.putExtra("orderType", 1001);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PayBaseActivity.this, OrderListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}};
			
		dialog.showCommonDialog(title, msg, cancelListener, detetionListener, getString(R.string.msPayBackToShopping), isFirstPay?getString(R.string.msPayCheckOrder):getString(R.string.confirm));
	}

    /**
     * Removes cart entries for each child order found for the current tranIds. It opens and closes
     * a writable database for each order, then always clears all cached child orders.
     */
    private void deleteCartByTransId(){
        OrderListBiz orderListBiz = new OrderListBiz();
        ShoppingCartDao shoppingCartDao = new ShoppingCartDao();
        DBUtil dbUtil=new DBUtil();
        if(tranIds != null){
            for(String tranId : tranIds){
                PdaChildOrderDTO pdaOrder = orderListBiz.getChildOrderByTranId(tranId);
                if(pdaOrder != null){
                    SQLiteDatabase db = dbUtil.getWritableDB(this);
                    ProductEntity productEntity = new ProductEntity();
                    productEntity.ada = pdaOrder.orderAda;
                    productEntity.deliveryType = Integer.parseInt(pdaOrder.deliveryType);
                    shoppingCartDao.delShoppingCart(productEntity, db);
                    dbUtil.closeDB(db);
                }
            }
        }
        orderListBiz.clearAllChildOrders();
    }

    /**
     * A subclass must register this receiver. It reacts only to ACTION_ZFB_INSTALLING and answers
     * by offering a retry.
     */
    public class InstallZFBReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context,Intent intent) {
            String action = intent.getAction();
            if(ACTION_ZFB_INSTALLING.equals(action)){
                showRetryPayAlertDialog();
            }
        }

    }
}
