/*
 * Runs an ICBC card payment screen in two steps: the user enters a six-character card value and a
 * mobile number to request a captcha, then enters the six-character captcha to confirm payment.
 * Each request runs on a new Thread through PayBiz against the ICBC URL for the current ShellSDK
 * develop mode, and its outcome comes back as a Message to handlerICBCPay on the main thread. The
 * first captcha reply is kept in ICBCResp and reused to build both the re-request and the pay
 * request. A second Handler runs a countdown on the captcha button. Success or cancel goes to
 * PayCenter's completion callback, after which the activity finishes.
 */
package com.bravimex.pay.icbc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.pay.PayCenter;
import com.bravimex.pay.center.R;
import com.bravimex.pay.center.Utils.CheckTools;
import com.bravimex.pay.center.Utils.DialogUtil;
import com.bravimex.pay.center.biz.PayBiz;
import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.model.ICBCReq;
import com.bravimex.pay.center.model.ICBCRequest;
import com.bravimex.pay.center.model.ICBCResponse;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.PaymentResponseEntity;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the View click listener, so one onClick handles the exit text, the captcha button and
 * the pay button by view id.
 */
public class ICBCActivity extends Activity implements OnClickListener {

    // 提交支付
    private final int COMMIT_PAY = 3;

    // 首次获取验证码
    private final int GET_CAPTCHA_FIRST = 2;

    // 重新获取验证码
    private final int GET_CAPTCHA_RE = 1;

    // 请求失败
    private final int DO_FAILED = 4;

    private Button btn_pay;
    private Button btn_getCaptcha;
    /**
     * Card, mobile and captcha inputs; their text is also read from worker threads when request
     * bodies are built.
     */
    private EditText et_card, et_mobile, et_captcha;
    private TextView tv_exitPay;
    private TextView tv_payAmount;
    private TextView tv_cardTag, tv_mobileTag, tv_captchaTag;

    private String grpnum;
    private String grppfx;
    /**
     * Amount string taken from the payAmt key of the para JSON. It stays null when the extra is
     * empty or cannot be parsed.
     */
    private String parAmt;
    /**
     * Passed into every PayResult sent to the completion callback.
     */
    private String orderNumber;
    /**
     * Seconds left on the captcha countdown; 60 is the idle value. The countdown resets it to 60
     * when it reaches 0, and DO_FAILED re-enables the captcha button only while it reads 60.
     */
    private int mills = 60;
    /**
     * Chooses what getCaptcha sends. While true it sends the first request built from payData,
     * card and mobile. It turns false only after a first reply whose Result is "1"; after that,
     * presses send the re-request built from ICBCResp.
     */
    private boolean isFirstgetCaptcha = true;
    boolean isSuccess = false;

    /**
     * Assigned in onClick before show(), so the dialog's own buttons can dismiss it through this
     * field.
     */
    private Dialog exitWarnDialog;
    private InputMethodManager imm;

    private PayBiz payBiz;
    /**
     * Reply of the first successful captcha request, written on a worker thread. Later worker
     * threads read it to build the re-request and the pay request, and it stays null until that
     * first request succeeds.
     */
    private ICBCResponse ICBCResp;
    /**
     * Fetched once from the PayCenter singleton; both the success and the cancel result go to it.
     */
    private PayCompleteCallback payCompleteCallback;
    private Gson gson;
    /**
     * Raw JSON string from the para extra. The amount is parsed from it, and it is also passed
     * whole to createCaptchaRequestBody.
     */
    private String payData; // 调用支付之前的数据

    /**
     * Order matters here: initData fills parAmt before initView displays it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_icbc_layout);
        initData();
        // Must be assigned before initView, which calls showSoftInput on it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        // Only the worker threads started from clicks use gson, so creating it after initView is
        // early enough.
        gson = new Gson();
    }

    private void initData() {
        payCompleteCallback = PayCenter.getInstance().getCompleteCallback();
        payBiz = new PayBiz(this);
        // If the extra is missing or empty, parsing is skipped and parAmt stays null.
        payData = getIntent().getStringExtra("para");

        if (!TextUtils.isEmpty(payData)) {
            try {
                JSONObject jsonObject = new JSONObject(payData);
                // For example, para {"payAmt":"12.50"} sets parAmt to "12.50". A missing key makes
                // getString throw JSONException, which is only printed.
                parAmt = jsonObject.getString("payAmt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views, puts focus and the soft keyboard on the card field, and registers the click
     * listener and the three text watchers, so every edit re-evaluates the pay button.
     */
    private void initView() {
        tv_payAmount = (TextView) findViewById(R.id.tv_icbc_amount);
        // 验证信息
        tv_cardTag = (TextView) findViewById(R.id.tv_icbc_card_tag);
        tv_mobileTag = (TextView) findViewById(R.id.tv_icbc_mobile_tag);
        tv_captchaTag = (TextView) findViewById(R.id.tv_icbc_captcha_tag);

        // 验证信息
        et_card = (EditText) findViewById(R.id.et_icbc_card);
        et_card.setFocusable(true);
        et_card.setFocusableInTouchMode(true);
        et_card.requestFocus();
        imm.showSoftInput(et_card, 0);
        et_mobile = (EditText) findViewById(R.id.et_icbc_mobile);
        et_captcha = (EditText) findViewById(R.id.et_icbc_captcha);

        btn_getCaptcha = (Button) findViewById(R.id.btn_get_captcha);
        btn_pay = (Button) findViewById(R.id.btn_icbc_pay);

        tv_exitPay = (TextView) findViewById(R.id.tv_exitPay);
        tv_exitPay.setOnClickListener(this);

        // 获取验证码
        btn_getCaptcha.setOnClickListener(this);
        // 确认支付
        btn_pay.setOnClickListener(this);

        et_card.addTextChangedListener(cardWatch);
        et_mobile.addTextChangedListener(phoneWatch);
        et_captcha.addTextChangedListener(captchaWatch);
        
        // Set once; the amount label is not updated afterwards.
        tv_payAmount.setText("￥" + parAmt);
    }

    /**
     * Dispatches on view id. The captcha and pay branches disable their button before starting a
     * worker thread, which blocks a repeat tap until handlerICBCPay or the countdown enables it
     * again. Any text edit can also re-enable the pay button through updatePayButtonStatus.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Exit asks for confirmation. Choosing yes reports a cancel PayResult coded 88888888 and
        // finishes the activity.
        if (id == R.id.tv_exitPay) {
            // 退出支付确认
            exitWarnDialog = createConfirmExitPay(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ApiError err = new ApiError("88888888",
                            "取消支付");
                    PayResult result = new PayResult(orderNumber, err);
                    payCompleteCallback.onPayCompleted(result);
                    exitWarnDialog.dismiss();
                    finish();
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitWarnDialog.dismiss();
                }
            });
            exitWarnDialog.show();
        } else if (id == R.id.btn_get_captcha) {
            // The card field must be exactly six characters; with five characters the card error
            // toast shows and no request is sent.
            if (et_card.getText().toString().length() != 6) {
                Toast.makeText(this,
                        getString(R.string.pc_icbc_card_error),
                        Toast.LENGTH_SHORT).show();
            } else if (!CheckTools.isValidMobileNo(et_mobile.getText()
                    .toString())) {
                Toast.makeText(this,
                        getString(R.string.pc_icbc_mobile_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Re-enabled later either by the countdown that the reply starts, or by DO_FAILED
                // when no countdown is running.
                btn_getCaptcha.setEnabled(false);
                getCaptcha();
            }
        } else if (id == R.id.btn_icbc_pay) {
            // Pay checks the captcha length first, then the card length again; the mobile number
            // is not checked in this branch.
            if (et_captcha.getText().toString().length() != 6) {
                Toast.makeText(this,
                        getString(R.string.pc_icbc_captcha_error),
                        Toast.LENGTH_SHORT).show();
            } else if (et_card.getText().toString().length() != 6) {
                Toast.makeText(this,
                        getString(R.string.pc_icbc_card_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Stays disabled until a failed COMMIT_PAY or a DO_FAILED enables it; success
                // finishes the activity instead.
                btn_pay.setEnabled(false);
                commitPay();
            }
        }
    }

    /**
     * 获取验证码
     * 
     */
    public void getCaptcha() {
        // The progress dialog opened here is closed by hideLoading at the start of every
        // handlerICBCPay message. Each path through the thread below sends one such message.
        showLoading();
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // Read on every press, so the URL follows whatever develop mode ShellSDK
                    // reports at that moment.
                    DevelopMode developMode = ShellSDK.getInstance()
                            .getCurrentDevelopMode();
                    if (isFirstgetCaptcha) {
                        // The first request is built from the whole para JSON plus the typed card
                        // and mobile values.
                        ICBCRequest request = payBiz.createCaptchaRequestBody(
                                payData, et_card.getText().toString(), et_mobile
                                        .getText().toString());
                        PaymentResponseEntity responseEntity = payBiz
                                .getVerifiction(
                                        PayNetworkConstants.getICBCUrl(developMode), request,
                                        PaymentResponseEntity.class);
                        if (responseEntity.success) {
                            // A success with null data is handled as a failed request.
                            if (responseEntity.data != null) {
                                // Stored in the shared field rather than a local because the
                                // re-request and commitPay build their bodies from it.
                                ICBCResp = gson.fromJson(responseEntity.data, ICBCResponse.class);
                                // Obtained from the countdown handler, but sendMessage on
                                // handlerICBCPay retargets the message, so handlerICBCPay is the
                                // one that handles it.
                                Message msg = handler.obtainMessage();
                                msg.what = GET_CAPTCHA_FIRST;
                                msg.obj = ICBCResp;
                                handlerICBCPay.sendMessage(msg);
                            } else {
                                onError(responseEntity.errorMsg);
                            }
                        } else {
                            onError(responseEntity.errorMsg);
                        }
                    } else {
                        // The re-request is built from the stored first reply, the code "2"
                        // (commitPay passes "3") and the current captcha field text.
                        ICBCReq req = payBiz.createReCaptchaPayRequestBody(
                                ICBCResp, "2", et_captcha.getText().toString());
                        PaymentResponseEntity responseEntity = payBiz
                                .ICBCRequest(PayNetworkConstants.getICBCUrl(developMode), req,
                                        PaymentResponseEntity.class);

                        if (responseEntity.success) {
                            // Here empty data is rejected as well as null data.
                            if (!TextUtils.isEmpty(responseEntity.data)) {
                                ICBCResponse resp = gson.fromJson(
                                        responseEntity.data,
                                        ICBCResponse.class);
                                Message msg = handler.obtainMessage();
                                // GET_CAPTCHA_RE only restarts the countdown; the reply's Result
                                // is not examined.
                                msg.what = GET_CAPTCHA_RE;
                                msg.obj = resp;
                                handlerICBCPay.sendMessage(msg);
                            } else {
                                onError(responseEntity.errorMsg);
                            }
                        } else {
                            onError(responseEntity.errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // 所有异常都返回空实体类
                    Message msg = handler.obtainMessage();
                    // Sent as GET_CAPTCHA_RE even when the failed call was the first request. The
                    // countdown then runs, but isFirstgetCaptcha stays true, so the next press
                    // repeats the first request. A null responseEntity also lands here through its
                    // NullPointerException.
                    msg.what = GET_CAPTCHA_RE;
                    msg.obj = new ICBCResponse();
                    handlerICBCPay.sendMessage(msg);
                }
            }

        };
        thread.start();
    }

    /**
     * 提交支付确认
     * 
     */
    public void commitPay() {
        // Follows the same one-message-per-path pattern as getCaptcha, so the dialog opened here
        // is closed by handlerICBCPay.
        showLoading();
        Thread thread = new Thread() {
            // Kept as a field of the anonymous Thread and only used inside run.
            PaymentResponseEntity responseEntity;

            public void run() {
                try {
                    // Built with the code "3", the stored ICBCResp (filled only by a successful
                    // first captcha request) and the typed captcha.
                    ICBCReq req = payBiz.createReCaptchaPayRequestBody(
                            ICBCResp, "3", et_captcha.getText().toString());
                    DevelopMode developMode = ShellSDK.getInstance()
                            .getCurrentDevelopMode();
                    responseEntity = payBiz.ICBCRequest(PayNetworkConstants.getICBCUrl(developMode),
                                    req, PaymentResponseEntity.class);
                    if (responseEntity.success) {
                        // If data is null, an empty response is sent and handled as a failed
                        // payment.
                        ICBCResponse resp = gson.fromJson(responseEntity.data, ICBCResponse.class);
                        if (resp == null) {
                            resp = new ICBCResponse();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = COMMIT_PAY;
                        msg.obj = resp;
                        handlerICBCPay.sendMessage(msg);
                    } else {
                        onError(responseEntity.errorMsg);
                    }
                } catch (Exception e) {
                    // 所有异常都返回空实体类
                    Message msg = handler.obtainMessage();
                    // Uses the same case as a real reply, so a thrown exception shows the generic
                    // failure text and re-enables the pay button.
                    msg.what = COMMIT_PAY;
                    // An empty response has a null Result, so it is handled as a failed payment.
                    msg.obj = new ICBCResponse();
                    handlerICBCPay.sendMessage(msg);
                }
            };
        };
        thread.start();
    }

    /**
     * Sends any failure text to handlerICBCPay as DO_FAILED. Worker threads can call it because
     * only the Handler touches the views.
     */
    private void onError(String msg) {
        // An empty error message is still sent, so the loading dialog closes and the buttons
        // are enabled again.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        Message message = handler.obtainMessage();
        message.what = DO_FAILED;
        message.obj = msg;
        handlerICBCPay.sendMessage(message);
    }

    /**
     * Created on the main thread with no explicit Looper, so it binds to the main Looper and every
     * case below runs on the UI thread. hideLoading runs first for every message.
     */
    private Handler handlerICBCPay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
            case GET_CAPTCHA_FIRST:
                ICBCResponse resp = (ICBCResponse) msg.obj;
                String Result = resp.Result;
                // Only "1" counts as success. Success locks the card and mobile fields and
                // switches later captcha presses to the re-request.
                if ("1".equals(Result)) {
                    isFirstgetCaptcha = false;
                    et_card.setEnabled(false);
                    et_mobile.setEnabled(false);
                } else {
                    Toast.makeText(ICBCActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                }
                // The countdown starts whatever the Result, so even after a refused first request
                // the button stays off for the full wait.
                btn_getCaptcha.setEnabled(false);
                // Posting runnable runs its first tick at once: mills goes from 60 to 59 and the
                // button shows the wait text.
                handler.post(runnable);
                break;

            case GET_CAPTCHA_RE:
                btn_getCaptcha.setEnabled(false);
                handler.post(runnable);
                break;

            case COMMIT_PAY:
                ICBCResponse response = (ICBCResponse) msg.obj;
                String result = response.Result;
                // Only Result "1" is success; the null error in PayResult tells the callback that
                // the payment went through.
                if ("1".equals(result)) {
                    PayResult payResult = new PayResult(orderNumber, null);
                    payCompleteCallback.onPayCompleted(payResult);
                    ICBCActivity.this.finish();
                } else {
                    // A failure shows the server's RetMsg when present. An empty ICBCResponse from
                    // the exception path has no RetMsg, so the generic text appears instead.
                    String RetMsg = response.RetMsg;

                    if (!TextUtils.isEmpty(RetMsg)) {
                        Toast.makeText(ICBCActivity.this, RetMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ICBCActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                    }
                    // The pay button is enabled again so the user can retry.
                    btn_pay.setEnabled(true);
                }
                break;

            case DO_FAILED:
                // obj is the String built by onError, which turns a null or empty message into "".
                String showMsg = msg.obj.toString();
                // Empty text shows no toast, but the buttons below are still re-enabled.
                if (!TextUtils.isEmpty(showMsg)) {
                    Toast.makeText(ICBCActivity.this, showMsg, Toast.LENGTH_LONG).show();
                }
                btn_pay.setEnabled(true);
                // mills equals 60 only when no countdown is running. During a countdown the
                // captcha button is left for the countdown to re-enable.
                if (mills == 60) {
                    btn_getCaptcha.setEnabled(true);
                }
                break;
                
            }
        }
    };

    /**
     * 获取验证码已发送，读秒
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each tick decrements mills. Trace: after the first post, ticks read 59, 58 … 1, each
        // rescheduling runnable one second later. The tick that reaches 0 resets mills to 60,
        // restores the label and enables the button, about 59 seconds after the first tick.
        public void handleMessage(android.os.Message msg) {
            mills--;
            if (mills == 0) {
                mills = 60;
                btn_getCaptcha.setText(getString(R.string.pc_icbc_get_captcha));
                btn_getCaptcha.setEnabled(true);
                // Drops any pending tick; no further postDelayed is made, so the countdown stops.
                handler.removeCallbacks(runnable);
            } else {
                btn_getCaptcha.setText(getString(R.string.pc_icbc_get_captcha_later,
                        mills));
                btn_getCaptcha.setEnabled(false);
                // Schedules the next tick one second later.
                handler.postDelayed(runnable, 1000);
            }
        };
    };

    /**
     * 定时器
     */
    private Runnable runnable = new Runnable() {
        // Only sends an empty message, so each tick's work runs in the countdown handler on the
        // main thread.
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * cardNO输入监听
     */
    private TextWatcher cardWatch = new TextWatcher() {

        // Only afterTextChanged does any work; the other two callbacks are empty. The same holds
        // for all three watchers.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates the pay button after each card edit.
            updatePayButtonStatus();
        }

    };

    /**
     * mobile输入监听
     */
    private TextWatcher phoneWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates the pay button after each mobile edit.
            updatePayButtonStatus();
        }

    };

    /**
     * captcha输入监听
     * 
     */
    private TextWatcher captchaWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates the pay button after each captcha edit.
            updatePayButtonStatus();
        }
    };

    /**
     * Enables pay once all three fields hold any text; the six-character checks are left to
     * onClick. It runs on every edit, so an edit also overrides a disabled state set by onClick.
     */
    private void updatePayButtonStatus() {
        if ((et_card.getText().toString().length() != 0)
                && (et_mobile.getText().toString().length() != 0)
                && (et_captcha.getText().toString().length() != 0)) {
            btn_pay.setEnabled(true);
        } else {
            btn_pay.setEnabled(false);
        }
    }

    /**
     * Builds the exit confirmation dialog. No only dismisses it. Yes dismisses it, reports a
     * cancel PayResult coded 88888888 and finishes the activity.
     */
    public Dialog createConfirmExitPay(OnClickListener confirmListener,
            OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pc_icbc_dialog_message);
        builder.setNegativeButton(R.string.pc_icbc_dialog_no,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.pc_icbc_dialog_yes,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ApiError err = new ApiError("88888888",
                                "取消支付");
                        PayResult result = new PayResult(orderNumber, err);
                        payCompleteCallback.onPayCompleted(result);
                        // exitWarnDialog is the dialog returned from here, assigned in onClick
                        // before show(), so it is set by the time this runs.
                        exitWarnDialog.dismiss();
                        finish();
                    }
                });

        Dialog dialog = builder.create();
        // Neither an outside touch nor the back key closes it, so the user must pick yes or no.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private void showLoading() {
        DialogUtil.showProgress(this, "");
    }

    private void hideLoading() {
        DialogUtil.dismissProgress();
    }

    /**
     * Toggles the soft keyboard that initView opened on the card field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
