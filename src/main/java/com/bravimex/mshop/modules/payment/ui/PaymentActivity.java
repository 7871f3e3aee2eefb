/*
 * Shows the payment choice screen with order totals, agreement and transfer links, and three
 * method rows. initView reads the intent and the first child order's delivery type before building
 * the links, so the link texts depend on that order of steps. A row click passes through the
 * agreement check and an optional transfer confirmation, then switchPay picks a method. Method "L"
 * goes through a password screen, while the others go to the inherited payOrder. The Alipay row
 * first needs MobileSecurePayHelper to detect its component. The install broadcast receiver is
 * registered in initDatas and released in onDestroy.
 */
package com.bravimex.mshop.modules.payment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.intf.ui.DialogManager.DialogOnclickLinstener;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.modules.customer.biz.CustomerNetBiz;
import com.bravimex.mshop.modules.orderlist.biz.OrderListBiz;
import com.bravimex.mshop.modules.payment.alipay.MobileSecurePayHelper;
import com.bravimex.mshop.modules.payment.cardpay.CheckPasswordActivity;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartNetBiz;
import com.bravimex.mshop.modules.shoppingcart.ui.ShoppingCartListActivity;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;

/**
 * 微商支付选择页
 */
public class PaymentActivity extends PayBaseActivity{
	
	/**
	 * Marks the CheckPasswordActivity request so that onActivityResult reacts only to it.
	 */
	private static final int REQUEST_CODE = 101;
	TextView sumDP;
	TextView sumBV;
	TextView sumOP;
	TextView descriptionView;
	TableRow mobilePayment;
	TableRow zhifubao;
	TableRow automaticTransfer;
	CheckBox confirmAgreement;
	
	String paymentTransferDescription;
	/**
	 * A separate instance field with the same name as the base class's static payMethod. switchPay
	 * and usingZFB set it, and it is passed as the argument to payOrder.
	 */
	String payMethod;

	Context context;

	ShoppingCartNetBiz shoppingCartNetBiz;
	CustomerNetBiz customerNetBiz;
	/**
	 * Stays 0 when no child order is found. With 0, the agreement shows the in-home link and the
	 * transfer link is not built.
	 */
	private int deliveryType;
	String grppfx;
	String grpnum;
	
	/**
	 * Continues with Alipay only when detectMobile_sp reports the component. Otherwise this method
	 * does nothing more.
	 */
	@Override
	protected void usingZFB() {
		// 安装完成后，启动支付流程   
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);   
        boolean isMobile_spExist = mspHelper.detectMobile_sp();  
        if (isMobile_spExist) {
            payMethod = "O";
            syncPayOrder();
        }
	}
	
	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(1);
		setContentLayout(R.layout.ms_payment);
		setTitleValue(R.string.msTitlePayment);
		
		sumDP = (TextView)findViewById(R.id.tv_payment_buying_money);
		sumBV = (TextView)findViewById(R.id.tv_payment_bv);
		sumOP = (TextView)findViewById(R.id.tv_payment_payable_money);
		descriptionView = (TextView)findViewById(R.id.tv_payment_transfer_description);
		mobilePayment = (TableRow)findViewById(R.id.tr_mobile_payment);
		zhifubao = (TableRow)findViewById(R.id.tr_zhifubao);
		automaticTransfer = (TableRow)findViewById(R.id.tr_automatic_transfer);
		confirmAgreement = (CheckBox)findViewById(R.id.cbk_confirm_agreement);
		
		Intent intent = getIntent();
		// Must run after the TextViews are looked up, because it writes into them. It must also
		// run before the two link builders, because it sets deliveryType.
		getPramasFromIntent(intent);

		context = this;
		shoppingCartNetBiz = new ShoppingCartNetBiz();
		customerNetBiz = new CustomerNetBiz();
		initAgreementLink();
		initTransferLink();
		
		// A null response or bankCompetence "N" disables the automatic transfer row.
		ShopStartResponse shopStart = customerNetBiz.getCustomerRight(curLoginAdaCache);
		if (shopStart == null || "N".equals(shopStart.bankCompetence)) {
			setEnable(automaticTransfer, false);
		}
	}
	
	@Override
	public void getPramasFromIntent(Intent i){
		if(i != null){
			super.getPramasFromIntent(i);
			if(i.hasExtra("sumDP")){
				sumDP.setText(NumberFormatUtil.format(i.getStringExtra("sumDP")));
			}
			if(i.hasExtra("sumBV")){
				sumBV.setText(NumberFormatUtil.format(i.getStringExtra("sumBV")));
			}
			if(i.hasExtra("sumOP")){
				sumOP.setText(NumberFormatUtil.format(i.getStringExtra("sumOP")));
			}
			// Reads the static tranIds. The first transaction's child order alone decides
			// deliveryType for the whole screen.
			if(tranIds.length > 0){
				OrderListBiz orderListBiz = new OrderListBiz();
				PdaChildOrderDTO pdaChildOrderDTO = orderListBiz.getChildOrderByTranId(tranIds[0]);
				if(pdaChildOrderDTO != null){
					deliveryType = Integer.parseInt(pdaChildOrderDTO.deliveryType);
				}
			}
			if(i.hasExtra("paymentTransferDescription")){
				paymentTransferDescription = i.getStringExtra("paymentTransferDescription");
				descriptionView.setText(paymentTransferDescription);
			}else{
				// With no description extra, the text is hidden and paymentTransferDescription
				// stays null, so row clicks skip the transfer confirmation.
				descriptionView.setVisibility(View.GONE);
			}
		}
	}
	
	private void initTransferLink(){
		TextView transfer = (TextView) findViewById(R.id.tv_transfer_info_link);
		// Only delivery type 2 gets a transfer link. The URL is the configured root, then the
		// transfer path, then the logged-in ada.
		if(deliveryType == 2){
			URLSpan urlSpan = new URLSpan(String.valueOf(MShopConfigurations.get("url.mshop.root"))
					+ MShopConfigurations.get("url.payment.transfer")
					+ String.valueOf(curLoginAdaCache));
			SpannableString ss = new SpannableString(getString(R.string.msPayTransferLink));
			// Characters 5 to 8 of msPayTransferLink become the clickable link, so that string
			// must be at least 9 characters long.
			ss.setSpan(urlSpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			transfer.setText(ss);
			transfer.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	private void initAgreementLink(){
		TextView agreement = (TextView) findViewById(R.id.tv_agreement_link);
		
		// Type 1 gets plain in-shop text. Every other value, including 0, gets the in-home text
		// with a link to the order help page for this ada.
		if(deliveryType == 1){
			agreement.setText(R.string.msPayAgreementInshopText);
		} else {
			URLSpan urlSpan = new URLSpan(String.valueOf(MShopConfigurations.get("url.mshop.root"))
					+ MShopConfigurations.get("url.orderhelp.house")
					+ "&ada="
					+ String.valueOf(curLoginAdaCache));
			String deliveryTypeStr = getString(R.string.msCustomerInHome);
			SpannableString ss = new SpannableString(getString(R.string.msPayAgreementText, deliveryTypeStr));
			// Characters 0 to 7 stay in normal style and characters 8 to 26 are the link. This
			// assumes the formatted agreement text is at least 27 characters long.
			ss.setSpan(new StyleSpan(Typeface.NORMAL ), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(urlSpan, 8, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreement.setText(ss);
			agreement.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	@Override
	protected void bindEvents() {
		// All three payment rows share one gate listener. The checkbox listener does nothing, so
		// its checked state is only read at click time.
		confirmAgreement.setOnClickListener(new CkbOnClickListener());
		mobilePayment.setOnClickListener(new ItemOnClickListener());
		zhifubao.setOnClickListener(new ItemOnClickListener());
		automaticTransfer.setOnClickListener(new ItemOnClickListener());
	}

	@Override
	protected void initDatas() {
		// Lets an install broadcast bring up the base class's retry dialog, which leads back to
		// usingZFB.
		receiver = new InstallZFBReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ZFB_INSTALLING);
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is null only if initDatas never ran, so it is unregistered only when it was
		// registered.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

    @Override
    public void setPaymentEnable(boolean alipayEnable, boolean unionpayEnable) {
        setEnable(zhifubao, alipayEnable);
        setEnable(mobilePayment, unionpayEnable);
        setEnable(automaticTransfer, false);
    }

    /**
     * The row must have at least two children. The row and its first two children get the same
     * enabled state.
     */
    void setEnable(ViewGroup parent, boolean enable) {
        parent.setEnabled(enable);
        parent.getChildAt(0).setEnabled(enable);
        parent.getChildAt(1).setEnabled(enable);
    }

	/**
	 * Maps the clicked row to a method code. The mobile row sets "H", transfer sets "L", and the
	 * Alipay row defers to usingZFB, which sets "O".
	 */
	private void switchPay(View v){
		switch(v.getId()){
		case R.id.tr_mobile_payment:
			payMethod = "H";
			syncPayOrder();
			break;
		case R.id.tr_zhifubao:
            usingZFB();
			break;
		case R.id.tr_automatic_transfer:
			payMethod = "L";
			syncPayOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the transfer description for confirmation. Confirm continues with the row that was
	 * originally clicked, and cancel only closes the dialog.
	 */
	private void showPaymentTransferAlertDialog(final View view){
		final DialogManager dialog = new DialogManager(this);
		DialogOnclickLinstener cancleLinstener = dialog.new DialogOnclickLinstener(){
			@Override
			public void clickEvent(View v) {
			}
		};
		DialogOnclickLinstener confirmLinstener = dialog.new DialogOnclickLinstener(){
			@Override
			public void clickEvent(View v) {
				switchPay(view);
			}
		};
		dialog.showCommonDialog(paymentTransferDescription, null, cancleLinstener, confirmLinstener, getString(R.string.msCancle), getString(R.string.confirm));
		
	}
	
    /**
     * A dialog that cannot be cancelled, whose two buttons only dismiss it.
     */
    private void showWaitingInstallDialog(Context context) {
        AlertDialog.Builder tDialog;
        tDialog = new AlertDialog.Builder(context);
        tDialog.setCancelable(false);
        tDialog.setIcon(R.drawable.info);
        tDialog.setTitle(context.getResources().getString(R.string.confirm_install_hint));
        tDialog.setMessage(context.getResources().getString(R.string.wait_install_hint));
        tDialog.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        tDialog.setNegativeButton(context.getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        tDialog.show();
    }

	/**
	 * Reminds the user to accept the agreement before paying. The text follows the same
	 * delivery-type split as the agreement link.
	 */
	private void showPayAgreementHintAlertDialog(){
		final DialogManager dialog = new DialogManager(this);
		DialogOnclickLinstener confirmLinstener = dialog.new DialogOnclickLinstener(){

			@Override
			public void clickEvent(View v) {
			}
		};
		String deliveryTypeStr;
        if(deliveryType == 1){
        	deliveryTypeStr = getString(R.string.msPayAgreementInshopHint);
        } else {
        	deliveryTypeStr = getString(R.string.msPayAgreementHint, getString(R.string.msCustomerInHome));
        }
        dialog.showCommonDialog(deliveryTypeStr, null, confirmLinstener, null, getString(R.string.msConfirm), null);
	}
    
	/**
	 * "L" first requires the password screen, which receives the tranIds when they exist. Every
	 * other code goes straight to payOrder.
	 */
	private void syncPayOrder(){
		if("L".equals(payMethod)){
			Intent intent = new Intent();
			intent.setClass(this, CheckPasswordActivity.class);
			if(tranIds != null){
				intent.putExtra("tranIds", tranIds);
			}
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			payOrder(payMethod);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the password request closes this screen. A cancelled check leaves
		// it open.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
	
    @Override
    protected void onBackBtnClick(){
    	// Once the server has created an order, going back opens the cart list before the usual
    	// back handling runs.
    	if(isPaySuccess){
    		Intent intent = new Intent(this, ShoppingCartListActivity.class);
    		startActivity(intent);
    	}
    	super.onBackBtnClick();
    }

	class CkbOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * The checks run in order: an unchecked agreement shows a hint, then a non-empty transfer
	 * description asks for confirmation, and only then does switchPay run.
	 */
	class ItemOnClickListener implements OnClickListener{
		@Override
		public void onClick(final View v) {
			if(!confirmAgreement.isChecked()){
				showPayAgreementHintAlertDialog();
			} else if(TextUtil.isNotEmpty(paymentTransferDescription)){
				showPaymentTransferAlertDialog(v);
			} else {
				switchPay(v);
			}
		}
	}
	
}
