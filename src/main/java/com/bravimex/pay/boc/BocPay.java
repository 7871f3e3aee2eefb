/*
 * Sends one request string to the remote payment service and forwards the reply to the given
 * handler as msg.obj. If a RemoteException occurs it is logged and the handler receives null, so
 * receivers must treat null as failure.
 */
package com.bravimex.pay.boc;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.chinamworld.electronicpaymentpad.IRemoteServicePad;

/**
 * 把包装好的支付数据交给中行服务, 服务的 JSON 应答经 handler (BocPayHandler) 交回
 */
public class BocPay {
	private static BocPay instance;

	/**
	 * Lazily creates one shared instance; the method is synchronized so that concurrent first
	 * calls get the same object.
	 */
	public static synchronized BocPay getInstanse() {
		if (instance == null) {
			instance = new BocPay();
		}
		return instance;
	}

	public void bocPay(IRemoteServicePad service, Handler handler, String request) {
		String reply = null;
		try {
			reply = service.pay(request);
		} catch (RemoteException e) {
			Log.e("BocPay", "boc service failed: " + e.getMessage());
		}
		Message msg = handler.obtainMessage();
		msg.obj = reply;
		handler.sendMessage(msg);
	}
}
