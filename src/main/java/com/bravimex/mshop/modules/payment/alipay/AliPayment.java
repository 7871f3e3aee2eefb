/*
 * Starts an Alipay payment through MobileSecurePayer and maps the asynchronous reply to the
 * calling activity's success or failure callbacks. pay checks for the secure pay service, and
 * payForAlipay stores the activity and hands mAliPayHandler to the payer. The handler verifies the
 * signed reply and passes it to processAlipayReturn. The stored activity is shared state: the
 * handler relies on payForAlipay having set it before a reply arrives.
 */
package com.bravimex.mshop.modules.payment.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.modules.payment.Payment;
import com.bravimex.mshop.modules.payment.ui.PayBaseActivity;

public class AliPayment implements Payment {
    protected static final String TAG = "AliPayment";
    private PayBaseActivity activity = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * replies are handled on that thread.
     */
    private Handler mAliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;
                Log.i("AssistantGroup", strRet);
                switch (msg.what) {
                    case AlixId.RQF_PAY: {
                        try {
                            String memo = "memo=";
                            int imemoStart = strRet.indexOf("memo=");
                            imemoStart += memo.length();
                            int imemoEnd = strRet.indexOf(";result=");
                            strRet.substring(imemoStart, imemoEnd);

                            // Any checkSign result other than 1 lets the reply through; exceptions
                            // here are printed and the message is otherwise ignored.
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            int retVal = resultChecker.checkSign();
                            // 1 means the signature check failed
                            if (retVal != 1) {
                                processAlipayReturn(strRet);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * @Title: processAlipayReturn
     * @Description: 处理支付宝返回结果
     * @param strRet
     * @return void
     */
    private void processAlipayReturn(String strRet) {
        String resultStatus = "resultStauts={";
        int imemoStart = strRet.indexOf(resultStatus);
        // The status is read from one character past the marker up to the first "};". If either is
        // missing, substring can throw, and the handler's catch absorbs it.
        imemoStart += resultStatus.length() + 1;
        int imemoEnd = strRet.indexOf("};");
        resultStatus = strRet.substring(imemoStart, imemoEnd);

        String statusCode = resultStatus;
        // 9000 calls paySuccess, 6000 and 6002 leave the activity untouched, and every other code
        // calls payFailed with null.
        if (statusCode.equals(AlixId.success)) {// 支付结果
            activity.paySuccess();
        } else if (statusCode.equals(AlixId.updating) || statusCode.equals(AlixId.networkError)) {// 支付结果确认
        } else { // 其他
            activity.payFailed(null);
        }
    }

    @Override
    public void pay(PayBaseActivity activity, String orderInfo, String outTradeNo) {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
        boolean isMobile_spExist = mspHelper.detectMobile_sp();

        if (isMobile_spExist) {// 安全支付服务已安装
            payForAlipay(activity, orderInfo);
        }
    }

    private void payForAlipay(PayBaseActivity activity, String payInfo) {
        this.activity = activity;
        try {
            MobileSecurePayer msp = new MobileSecurePayer();
            // If the payer cannot be reached, a short toast is shown and neither paySuccess nor
            // payFailed is called.
            msp.pay(payInfo, mAliPayHandler, AlixId.RQF_PAY, activity);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示用户等待安装的对话框
     * @param context
     */
    private void showWaitingInstallDialog(Context context) {
        final AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
        // Back presses cannot dismiss the dialog; each button's listener is empty, so tapping
        // either one just closes it.
        tDialog.setCancelable(false);
        tDialog.setIcon(R.drawable.info);
        tDialog.setTitle(context.getResources().getString(R.string.confirm_install_hint));
        tDialog.setMessage(context.getResources().getString(R.string.wait_install_hint));
        tDialog.setPositiveButton(R.string.Ensure, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        tDialog.setNegativeButton(context.getResources().getString(R.string.Cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        tDialog.show();
    }
}
