/*
 * Hosts one UnionPay payment. It reads the request message and order number from its launch
 * intent, starts the UnionPay payment screen after a delay, and reports the outcome through
 * UnionPayMethod.onCompleted before closing. isPaying and isStartFirst are saved across
 * recreation, so a payment screen already launched is not started again, while a launch still
 * waiting is scheduled anew. A missing request, a missing result, a fail or cancel result, or a
 * back key press is reported as a failure with code 88888888.
 */
package com.bravimex.pay.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class UnionPayActivity extends Activity {
    private static final String PAY_ORDER_NUMBER = "pay_order_number";
    private static final String PAY_STATUS = "pay_status";

    public static String tag="Sys";
    /**
     * Set when a launch is scheduled and cleared when a result arrives; if it is restored as true,
     * onCreate does not launch again.
     */
    boolean isPaying=false;
    public String luanchPay;
    private String orderNumber;
    /**
     * True from scheduling until the delayed runnable actually opens the payment screen.
     */
    boolean  isStartFirst;
    /**
     * Passed as the server mode argument of startPayByJAR.
     */
    String serverMode="00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag,"onCreate");

        // On recreation the saved values are read first; onRestoreInstanceState later sets the
        // same values again.
        if(null != savedInstanceState){
            this.isPaying = savedInstanceState.getBoolean(PAY_STATUS);
            this.orderNumber = savedInstanceState.getString(PAY_ORDER_NUMBER);
        }

        // Only a fresh start, or a recreation whose launch had not yet happened, gets past this
        // check.
        if(!isPaying){
            if(getIntent().hasExtra("request")){
                isPaying = true;
                isStartFirst = true;
                luanchPay=getIntent().getStringExtra("request"); //报文
                orderNumber = getIntent().getStringExtra("orderNumber");
                startUnionPay();
            }else{
                // Without a request extra, the payment is reported as failed at once and the
                // activity closes.
                payFailed();
            }
        }
    }
    //调用payActivity去支付
    public void startUnionPay(){
        try {
            // Skips the launch when the request is the empty string or no payment is in progress.
            if(!("").equals(luanchPay)&&isPaying) {
                Handler handler=new Handler();
                // The launch is delayed by 1000 ms after onCreate instead of starting at once; an
                // activity finished (back) or destroyed (turned) meanwhile launches nothing.
                handler.postDelayed(new Runnable(){
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        isStartFirst = false;
                        UPPayAssistEx.startPayByJAR(UnionPayActivity.this, PayActivity.class, null, null, luanchPay, UnionPayActivity.this.serverMode);
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    //支付结果参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result ends the in-progress state, so a later recreation does not launch again.
        isPaying=false;
        try {
            if(data==null){
                payFailed();
            }else{
                // A missing extras bundle or pay_result extra throws here and lands in the catch,
                // which reports a failure.
                String str=data.getExtras().getString("pay_result");
                // Matching ignores case; a value other than these three reports nothing.
                if (str.equalsIgnoreCase("success")){
                    paySuccess();
                } else if (str.equalsIgnoreCase("fail")){
                    payFailed();
                }else if (str.equalsIgnoreCase("cancel")){
                    payFailed();
                }
            }
        } catch (Exception e) {
            payFailed();
        }
    }

    /**
     * Walks the XML in data with a pull parser and returns the trimmed text of the first
     * merchantOrderId element, matched ignoring case. It returns null when there is no such
     * element or when parsing throws.
     */
    private String parseUnionPayData(byte[] data)
    {
        String merId=null;
        try
        {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int evtType = parser.getEventType();

            while (evtType != XmlPullParser.END_DOCUMENT)
            {
                switch (evtType)
                {
                    case XmlPullParser.START_DOCUMENT:
                    {
                        break;
                    }
                    case XmlPullParser.START_TAG:
                    {
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase("merchantOrderId"))
                        {
                            merId = parser.nextText().trim();
                            return merId;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        break;
                    }
                }
                evtType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the failure for orderNumber to the UnionPayMethod instance, which calls the callback
     * stored for that order, then closes this activity.
     */
    private void payFailed() {
        ApiError error = new ApiError("88888888", "支付失败");
        ComponentEngine.getInstance().getComponent(UnionPayMethod.class).onCompleted(orderNumber, error);
        finish();
    }

    /**
     * A null error marks the result as success for the stored callback.
     */
    private void paySuccess() {
        ComponentEngine.getInstance().getComponent(UnionPayMethod.class).onCompleted(orderNumber, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("UnionPayActivity", "==== is destroy ====");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as a failure and closes the activity; returning false marks the key as
        // not handled here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            payFailed();
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it only repeats what onCreate already read from the same bundle.
        this.isPaying = savedInstanceState.getBoolean(PAY_STATUS);
        this.orderNumber = savedInstanceState.getString(PAY_ORDER_NUMBER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A launch still waiting counts as not paying, so the recreated activity launches it.
        outState.putBoolean(PAY_STATUS, isPaying && !isStartFirst);
        outState.putString(PAY_ORDER_NUMBER, orderNumber);
    }
}
