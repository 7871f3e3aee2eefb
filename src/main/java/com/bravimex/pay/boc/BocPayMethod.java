/*
 * Pays through a remote bound service. If no service interface is held, pay binds to the service.
 * A worker thread then waits on lock until onServiceConnected stores the interface and notifies
 * it. The worker wraps the payload and passes it to BocPay.bocPay together with a BocPayHandler,
 * which turns the reply into a PayResult for the caller. While mbPaying is set, further pay calls
 * return with no callback; the worker clears the flag and unbinds after bocPay returns.
 */
package com.bravimex.pay.boc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.chinamworld.electronicpaymentpad.IRemoteServicePad;

public class BocPayMethod extends BaseComponent implements PayMethodProtocol {
	IRemoteServicePad mIRemoteClientService;
	
	/**
	 * Taken once when this object is built, not on each pay call.
	 */
	Context context = ShellSDK.getInstance().getCurrentContext();
	
	/**
	 * Monitor shared by the worker thread and onServiceConnected; the worker waits on it until the
	 * interface is set.
	 */
	Integer lock = 0;
	boolean mbPaying = false;
	@Override
	public String getMethodName() {
		// Same code PaymentsRes gives the matching entry in its list.
		return "AZD";
	}
	
	@Override
	public void pay(Activity activity, final PayInfo payInfo, final PayCompleteCallback callback) {
		
	// Created on the calling thread, so replies are handled on that thread's Looper.
	final Handler handler = new BocPayHandler(){

			@Override
			protected void onCompleted(ApiError result) {
				PayResult payResult = new PayResult(payInfo.getOrderNumber(), result);
				callback.onPayCompleted(payResult);
			}
		};
		
		//防止重复连续请求
		if(mbPaying){
			// A repeated call returns here without invoking its callback.
			return;
		}
		mbPaying = true;
		
		if(null==mIRemoteClientService) {
			// Binding is tried only when no interface is held; if bindService returns false, the
			// flag is reset and an empty message makes the handler report failure.
			if(!context.bindService(new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE), serviceConnection,
					Context.BIND_AUTO_CREATE)) {
				mbPaying = false;
				handler.sendEmptyMessage(0);
				return;
			}
		}

		// Waiting for the connection happens off the caller's thread so pay returns at once.
		new Thread() {
			@Override
			public void run() {
				try {
					synchronized (lock) {
						// Already connected, such as when the interface was kept from a bind,
						// skips the wait.
						if(null==mIRemoteClientService)
							lock.wait();
					}
					
					// 将支付数据包装后交给中行服务
					String bcl = "{\"result\":" + string2Json(payInfo.getPayload())
							+ ",\"isBewPay\"=\"0\",\"payType\"=\"0\"}";
					
					// The handler passed here is how the reply reaches onCompleted and the
					// callback.
					BocPay.getInstanse().bocPay(mIRemoteClientService,handler,bcl);
					
					//标识PAY中间标志位
					mbPaying = false;
					context.getApplicationContext().unbindService(
							serviceConnection);
					// Clearing the interface makes the next pay call bind again.
					mIRemoteClientService = null;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	public static final String SERVICE_ACTION = "com.chinamworld.electronicpayment.IRemoteServicePad";
	public static final String SERVICE_PACKAGE = "com.chinamworld.electronicpaymentpad";


	/**
	 * Stores the interface under lock and wakes the worker waiting on it.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			mIRemoteClientService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				mIRemoteClientService = IRemoteServicePad.Stub
						.asInterface(service);
				lock.notify();
			}

		}
	};


    /**
     * Drops every '\n' and '\r' and keeps all other characters as they are; "a\r\nb" becomes "ab",
     * and quotes and backslashes pass through unchanged.
     */
    public String string2Json(String s) {

        StringBuffer sb = new StringBuffer(); //构造一个StringBuffer对象
        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);

            switch (c) {
                case '\n'://如果字符为换行符号
                    sb.append("");
                    break;
                case '\r'://如果字符为回车符号
                    sb.append("");
                    break;
                default://其他字符原样保留
                    sb.append(c);
            }
        }
        return sb.toString(); //返回转换后的结果。
    }
	
}
