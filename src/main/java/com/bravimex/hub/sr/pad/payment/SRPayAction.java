/*
 * Runs one annual-fee payment and records its outcome. startPay maps the method string to a
 * PayMethod, builds an SRApply and runs an SRPayTask in the background. Back on the main thread, a
 * request error is saved as "0_" plus a message. Otherwise a PayInfo goes to PayManager with this
 * object as the callback, and onPayCompleted then saves "0" or "1". Every outcome is stored in the
 * "srpay_status" preferences under "srpay_applyid_" plus the apply id, and getPayStatus reads it
 * back as a small JSON-like string.
 */
package com.bravimex.hub.sr.pad.payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.bravimex.pay.manager.PayManager;

/**
 * 年费支付
 */
public class SRPayAction implements PayCompleteCallback {

    public int srApplyId;

    public String payMethodStr;

    public String status;

    /**
     * Extra request fields passed through to SRApplyManager.pay; a repayment does not send them.
     */
    private String rsv4;

    private String rsv7;

    // 年费支付状态 保存状态
    public static final String PREFERENCES_PCPAY_STATUS = "srpay_status";
    public static final String PREFERENCES_PCPAY_APPLYID = "srpay_applyid_";

    public SRPayAction(int srApplyId, String payMethodStr, String status, String rsv4, String rsv7) {
        this.srApplyId = srApplyId;
        this.payMethodStr = payMethodStr;
        this.status = status;
        this.rsv4 = rsv4;
        this.rsv7 = rsv7;
    }

    @Override
    public void onPayCompleted(PayResult payResult) {
        if (payResult.getError() != null) {
            // Any error from the payment SDK saves "0" and no error saves "1"; neither value
            // carries a message.
            savePayStatus(srApplyId + "", "0");
        } else {
            savePayStatus(srApplyId + "", "1");
        }

        Log.d("--PayAction--pcApplyIdPref--", srApplyId + "");
    }

    // 保存支付状态
    public static void savePayStatus(String pcApplyId, String pcPayStauts) {
        SharedPreferences mPreferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editoer = mPreferences.edit();

        // Key example: apply id 42 gives "srpay_applyid_42".
        String pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
        editoer.putString(pcApplyIdPref, pcPayStauts);

        Log.d("-savePayStatus--pcApplyId--", pcApplyId);
        Log.d("-savePayStatus--pcApplyIdPref--", pcApplyIdPref);

        editoer.commit();
    }

    // 获取支付状态
    public static String getPayStatus(String pcApplyId) {
        SharedPreferences mPreferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);

        String pcApplyIdPref = PREFERENCES_PCPAY_APPLYID + pcApplyId;
        Log.d("--getPayStatus--pcApplyId--", pcApplyIdPref);

        // "-1" marks an apply id with no recorded outcome.
        String pcPayStatus = mPreferences.getString(pcApplyIdPref, "-1");

        // The value is split on "_": "0_支付失败" gives success '0' and errm '支付失败', and "1" gives an
        // empty errm. Only the first two pieces are used, so a message that itself contains "_" is
        // cut off there.
        String[] pcApplyStatusList = pcPayStatus.split("_");
        String result = "{success:'" + pcApplyStatusList[0] + "',"
                + "errm:'" + ((pcApplyStatusList.length > 1) ? pcApplyStatusList[1] : "") + "'}";

        // Unrecorded ids return the bare "-1" instead of the object string.
        return pcPayStatus.equals("-1") ? pcPayStatus : result;
    }

    // 支付开始
    public void startPay(final Activity activity) {
        // Only "H" selects UNION; any other string selects ALIPAY.
        final PayMethod payMethod = payMethodStr.equals("H") ? PayMethod.UNION : PayMethod.ALIPAY;
        SRApply SRApply = new SRApply();
        SRApply.setSRApplyID(Long.valueOf(srApplyId));
        // A null or empty status leaves the SRApply at 0, so the task makes a new payment; a
        // non-numeric status throws NumberFormatException here.
        if (null != status && !"".equals(status)) {
            SRApply.setStatus(Integer.valueOf(status));
        }
        SRPayTask recTask = new SRPayTask(SRApply, payMethod, rsv4, rsv7) {

            @Override
            protected void onPostExecute(Result result) {

                super.onPostExecute(result);
                if (result.getError() != null) {
                    String errorMsg = result.getError().getMessage();

                    //错误码对照
                    if (result.getError().getCode().equals("99999")) {
                        errorMsg = "访问网络失败，请检查网络然后重试";
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "支付失败";
                    }
                    SharedPreferences mPreferences = ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_PCPAY_STATUS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editoer = mPreferences.edit();

                    // Uses the same key as savePayStatus, but the value carries the message after
                    // "0_" so getPayStatus can return it as errm.
                    editoer.putString(PREFERENCES_PCPAY_APPLYID + SRPayAction.this.srApplyId, "0_" + errorMsg);
                    editoer.commit();
                    // On error no payment is started.
                    return;
                }

                PayManager payMax = ComponentEngine.getInstance().getComponent(PayManager.class);
                // Pay type is "AAL" for ALIPAY and "AUP" for UNION; the order number and payload
                // follow SRApplyManager's mapping for that method.
                PayInfo payInfo = new PayInfo(
                        payMethod == PayMethod.ALIPAY ? "AAL" : "AUP",
                        result.getPaymentInfo().getOrderNumber(),
                        result.getPaymentInfo().getPayload());
                // This action is passed as the callback, so onPayCompleted records the final
                // result under the same apply id.
                payMax.pay(activity, payInfo, SRPayAction.this);
            }
        };
        recTask.execute();
    }
}
