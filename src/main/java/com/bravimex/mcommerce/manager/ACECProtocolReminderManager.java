/*
 * Checks whether the current user gets an ACEC protocol reminder, and otherwise hands over to the
 * message-centre pop and e-card data verification. getAECEProtocalInfo filters users by their
 * dstTypeCode, sends the request on a new thread and handles the reply on the main thread.
 * dealWithData then either shows a one-button CrmDialog or falls through to doOtherJob. A click on
 * that dialog reports the server's buttonId on a plain background thread. doOtherJob is the shared
 * fallback for users who don't qualify, for failed requests and for replies that ask for no
 * window.
 */
package com.bravimex.mcommerce.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.pad.pop.CrmDialog;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *         描述： ECardProtocal提醒相关的业务
 */
public class ACECProtocolReminderManager {
    public static void getAECEProtocalInfo(final Activity context) {
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        final User user = ShellSDK.getInstance().getCurrentLoginUser();
        // 仅AA/SA类型的用户查询ACEC协议提醒
        String dstTypeCode = user.getDstTypeCode();
        // This is a substring match, so a code such as "XSA1" also qualifies. A null or empty code
        // goes straight to doOtherJob.
        boolean isAA = !TextUtils.isEmpty(dstTypeCode) && (dstTypeCode.contains("AA") || dstTypeCode.contains("SA"));
        if (isAA) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", user == null ? "" : user.getApphubToken());
                        // This is a blocking call, kept off the main thread by
                        // subscribeOn(newThread). The reply string goes to the subscriber below.
                        String s = userManager.verifyUserECardData("GET", Environment.ACEC_PROTOCOL_REMIND_URL, map);
                        subscriber.onNext(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            doOtherJob(context);
                            return null;
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // An empty reply ends the chain with no dialog and no doOtherJob.
                            if (!TextUtils.isEmpty(s)) {
                                dealWithData(context, s);
                            }
                        }
                    });
        } else {
            doOtherJob(context);
        }

    }

    private static void dealWithData(Activity activity, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getBoolean throws when a key is missing or is not a boolean, and the catch below
            // only logs it. So a broken reply, like success=false, leads to neither a dialog nor
            // doOtherJob.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                if (jsonObject.getBoolean("isShowWin")) {
                    String buttonName = jsonObject.getString("buttonName");
                    String buttonId = jsonObject.getString("buttonId");
                    String content = jsonObject.getString("content");
                    showDialog(activity, buttonName, content, buttonId);
                } else {
                    doOtherJob(activity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 若该提醒没有的话 需要处理另外的提醒job
     */
    public static void doOtherJob(Activity activity) {
        // Pop messages are skipped when the app was opened from a notification, but the e-card
        // verification below runs either way.
        MessageCenterManager messageCenterManager = MessageCenterManager.getInstance();
        if (!messageCenterManager.isStartedFromNotifiction()) {
            messageCenterManager.getPopMessage(activity);
        }
        UserECardDataVerifyManager.verify(activity);
    }

    private static void showDialog(Context context, String buttonName, String content, final String buttonId) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setMiddleBtnTv(buttonName);
        crmDialog.setContentTv(content);
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                doReportToService(buttonId);
            }
        });
        // The cast holds because the only caller passes the Activity it was given.
        crmDialog.show(((Activity) context).getFragmentManager(), "");
    }

    private static void doReportToService(final String buttonId) {
        // The report runs on its own thread and its reply is discarded. The token is read when the
        // thread runs, that is, at click time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("buttonId", buttonId);
                map.put("token", ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
                ComponentEngine.getInstance().getComponent(UserManager.class).verifyUserECardData("GET", Environment.USER_DATA_VERIFY_CALL_RESPONSE_URL, map);
            }
        }).start();
    }
}
