/*
 * Phone payment screen: shows the order amount and a list of payment methods, and a tap turns the
 * order details plus the chosen method into a PaymentRequestEntity. The request is sent with a
 * PayCenterTask, and the server's data is passed to PayManager. onCreate prepares PayCenter, the
 * method list, the views and sample order data before initData wires the list and fetches the
 * response and completion callbacks from PayCenter. payDetail, payManager and both callbacks are
 * fields shared by every later tap.
 */
package com.bravimex.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.pay.adapter.PaymentsAdapter;
import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.Utils.PaymentsRes;
import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.Utils.StringUtils;
import com.bravimex.pay.center.Utils.TimeUtil;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayDetail;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.PaymentEntity;
import com.bravimex.pay.center.model.PaymentRequestEntity;
import com.bravimex.pay.center.model.PaymentResponseEntity;
import com.bravimex.pay.center.task.PayCenterTask;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;
import com.bravimex.pay.manager.PayResponseCallback;

import java.util.List;

/**
 * 
 *手机支付主页面
 */
public class PhonePayActivity extends Activity{
	private String TAG = PhonePayActivity.class.getSimpleName();
	private Context context;
	private ListView payItemsView;
	private TextView payNumTv;
	private TextView helpTv;
	private LinearLayout callServiceLl;
	private ImageView callIv;
	private PayManager payManager;
	private PaymentsAdapter adapter;
	private List<PaymentEntity> payments;
	private PayResponseCallback responseCallback;
	private PayCompleteCallback completeCallback;
	private PayDetail payDetail;

	
	/**
	 * PayCenter.initPay must precede initData, which reads its callbacks, and initPayments and
	 * initView must precede initData, which uses the list and the views they set.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = getApplicationContext();
		setContentView(ResourceUtil.getLayoutId(context,"act_phone_main_pay_layout"));
		//初始化 支付中心的一些参数
		PayCenter.getInstance().initPay(this);
		initPayments();
		initView();
		// Sample data goes in first; initData swaps in the intent's "payDetail" extra only when
		// extras exist.
		testData();
		initData();
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView(){
		payItemsView = (ListView) findViewById(ResourceUtil.getId(context,"pay_method_list"));
		payNumTv = (TextView)findViewById(ResourceUtil.getId(context,"pay_total_num"));
		helpTv = (TextView)findViewById(ResourceUtil.getId(context,"pay_center_pay_help"));
		callServiceLl = (LinearLayout)findViewById(ResourceUtil.getId(context,"pay_center_call_service"));
		callIv = (ImageView)findViewById(ResourceUtil.getId(context,"pay_center_call_icon"));
		callIv.setImageResource(ResourceUtil.getDrawableId(context,"pay_center_phone_call_icon"));
	}
	
	private void initData() {
		Bundle bundle =getIntent().getExtras();
		if(bundle !=null){
			payDetail = (PayDetail) bundle.getSerializable("payDetail");
			Log.i(TAG, "initData=="+payDetail.toString());
		}
		payManager = ComponentEngine.getInstance().getComponent(PayManager.class);
		adapter = new PaymentsAdapter(this, payments,false);
		payItemsView.setAdapter(adapter);
		payItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap goes straight to doPay without recording a current selection in the
				// adapter.
				doPay(payments.get(position));
			}
		});
		/*
		 *  支付请求响应 的回调
		 * PaymentResponseEntity paymentResponse
		 */
		responseCallback = PayCenter.getInstance().getResponseCallback();
		/*
		 * 支付完成的 回调 
		 */
		completeCallback = PayCenter.getInstance().getCompleteCallback();
		// Runs after the extras check, so it shows the extra's payAmt when one was supplied and
		// the sample "0.01" otherwise, passed through StringUtils.textUtil.
		payNumTv.setText(StringUtils.textUtil(payDetail.payAmt));
		
	}
	/**
	 * 获取支付方式列表
	 * Return:void 
	 */
	private void initPayments() {
		payments = new PaymentsRes(context).getPaymentList();
	}
	/**
	 * 选择支付方式后去请求支付
	 * @param entity
	 * Return:void 
	 */
	private void doPay(PaymentEntity entity){
		// Re-creates the sample order if payDetail is null, so the reads below have an object to
		// read from.
		if (payDetail == null) {
			testData();
		}
		PaymentRequestEntity paymentrequest  = new PaymentRequestEntity();
		paymentrequest.channel=payDetail.channel;//支付渠道
		paymentrequest.overdueTsStr="20151218080000";//订单过期时间
		paymentrequest.payAmt=payDetail.payAmt;//支付金额
		// Only payCode "AWX" swaps in the fixed instance code "WXPO"; every other method keeps
		// payDetail's paymentInstanceCode.
		if(entity.payCode.equals("AWX")){
			paymentrequest.paymentInstanceCode="WXPO";
		}else{
			paymentrequest.paymentInstanceCode=payDetail.paymentInstanceCode;	
		}
		paymentrequest.paymentPlatform=entity.payCode;//扫码支付 传payCode
		// The transaction time is taken from the clock when the request is built, while the order
		// number and amounts come from payDetail.
		paymentrequest.payTsStr=TimeUtil.secondToDate(System.currentTimeMillis());//交易时间戳 时间戳转日期
		paymentrequest.remoteip=payDetail.remoteip;//客户端 ip
		paymentrequest.tradeSeq=payDetail.tradeSeq;
		paymentrequest.tradeDist=payDetail.tradeOrder;//pos 提交过来的 支付订单 号
		paymentrequest.totalAmt=payDetail.totalAm;
		getPayload(paymentrequest);
	}
	/**
	 * 测试数据
	 */
	private void testData() {
		// Each call builds a fresh sample order whose tradeOrder is the current millisecond count,
		// with 0.01 for both pay and total amount.
		payDetail = new PayDetail();
		payDetail.channel ="hub";
		payDetail.payAmt ="0.01";
		payDetail.totalAm="0.01";
		
		payDetail.tradeOrder =String.valueOf(System.currentTimeMillis());
		payDetail.remoteip ="127.0.0.1";
		payDetail.tradeSeq ="0";
		payDetail.paymentInstanceCode = "AOD";
		payDetail.payTsStr =TimeUtil.secondToDate(System.currentTimeMillis());
		
	}
	/**
	 * 请求 得到返回参数
	 */
	private void getPayload(final PaymentRequestEntity request) {
		 new PayCenterTask(request, this) {
			 	@Override
			 	protected void onPreExecute() {
			 		super.onPreExecute();
			 	}
				@Override
				protected void onPostExecute(PaymentResponseEntity paymentResponse) {
					super.onPostExecute(paymentResponse);
					try {
						// Dismissed before the checks, so the progress dialog closes whatever the
						// response holds.
						DialogUtil.dismissProgress();
						if (null == paymentResponse) {
							Toast.makeText(context, "请求支付失败！",
									Toast.LENGTH_LONG).show();
							return;
						}
						// A success flag with null data falls through silently, and a failure flag
						// shows the server's errorMsg as a toast.
						if (paymentResponse.success == true) {
							if (null != paymentResponse.data) {
								Log.i(TAG, "ge tPayload response == "+paymentResponse.toString());
								/*
								 * 根据服务 器返回的 数据  封装成 支付 vo 让支付中心处理
								 */
								PayInfo payInfo =new PayInfo(request.paymentPlatform, request.tradeDist, paymentResponse.data);
								/*
								 *  支付请求响应 的回调
								 * PaymentResponseEntity paymentResponse
								 */
								responseCallback.onGetPayResponse(paymentResponse.data);
								// Runs after responseCallback has received the data, and the
								// outcome goes to completeCallback.
								payManager.pay(PhonePayActivity.this, payInfo, completeCallback);
							}
						} else {
							Toast.makeText(context, paymentResponse.errorMsg,Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Exceptions from the callbacks or from PayManager.pay land here too and
						// are reported to completeCallback as a failed PayResult keyed by this
						// request's tradeDist.
						e.printStackTrace();
						apiError = new ApiError("88888888","网络错误！");
						PayResult fail = new PayResult(request.tradeDist, apiError);
						completeCallback.onPayCompleted(fail);
					}
				}
			}.execute();

	}

	/**
	 * Written only in the catch block above, with the last failure's error.
	 */
	private ApiError apiError;
}
