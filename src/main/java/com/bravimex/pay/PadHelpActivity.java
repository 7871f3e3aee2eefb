/*
 * Payment help screen: lists the payment methods from PaymentsRes, and when one is tapped it marks
 * that row as the adapter's current selection and loads the method's helpUrl into the WebView. The
 * list and the click handler share the payments field, so a tapped position maps straight to its
 * PaymentEntity. The WebView stays empty until the first tap, and the cancel text closes the
 * screen.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.pay.adapter.PaymentsAdapter;
import com.bravimex.pay.center.Utils.PaymentsRes;
import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.model.PaymentEntity;

import java.util.List;

/**
 * 
 *PDA  paymentsLv 支付帮助
 */
public class PadHelpActivity extends Activity{
	private TextView backTv;
	private ListView paymentsLv;
	private PaymentsAdapter adapter;
	private List<PaymentEntity> payments;
	private WebView webView;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept for the ResourceUtil name lookups and for building the
		// adapter.
		context = getApplicationContext();
		setContentView(ResourceUtil.getLayoutId(context,"act_pad_help_layout"));
		initView();
	}
	
	private void initView(){
		paymentsLv = (ListView) findViewById(ResourceUtil.getId(context,"pad_pay_help_payments_lv"));
		// Must run before the adapter is built, because the adapter and the click handler both
		// read the payments list this fills.
		initPayments();
		adapter = new PaymentsAdapter(context, payments, true);
		adapter.setShowArrow(false);
		paymentsLv.setAdapter(adapter);
		paymentsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setCurrentSelect(position);
				showHelp(payments.get(position));
			}
		});
		// This only scrolls the list to its first row; it does not fire the click handler, so no
		// help page is loaded here.
		paymentsLv.setSelection(0);
		webView = (WebView) findViewById(ResourceUtil.getId(context,"pad_pay_help_web"));
		// Each overridden callback just defers to WebViewClient; having a client set keeps
		// followed links inside this WebView rather than handing them to another app.
		webView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
			}

			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		backTv = (TextView)findViewById(ResourceUtil.getId(context,"pay_cancel_tv"));
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 获取支付帮助的HTML
	 * @param entity
	 */
	private void showHelp(PaymentEntity entity){
		// A null or empty helpUrl leaves whatever page is already showing in place.
		if(!TextUtils.isEmpty(entity.helpUrl)){
			webView.loadUrl(entity.helpUrl );
		}
	}
	/**
	 * 获取支付方式列表
	 * Return:void 
	 */
	private void initPayments() {
		payments = new PaymentsRes(context).getPaymentList();
	}
}
