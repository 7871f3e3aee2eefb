/*
 * Fetches one pop-up reminder from the server, shows the dialog for its type and reports the
 * user's choice back. getReminderInfo sends the request on a new thread and passes the reply to
 * dealWithData on the main thread. dealWithData dispatches on popId to the generic, ACEC,
 * make-up-ID-card or message-centre dialog builder. Button clicks go through btnClickAction or the
 * message-centre listeners, which open targets via loadTargetUrl and report on background threads
 * through doReportToService or doPostReportToService. The lazily created singleton holds the
 * UserManager, Gson and MessageService that all of these share.
 */
package com.bravimex.mcommerce.manager;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.hub.crm.pad.pop.CrmDialog;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dialog.MSPicDialog;
import com.bravimex.mcommerce.intf.MessageHandlerListenerImpl;
import com.bravimex.mcommerce.model.ReminderDialogBtnInfo;
import com.bravimex.mcommerce.util.ZGTrackUtil;
import com.bravimex.message.center.entity.DialogButton;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.pay.center.component.ComponentEngine;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类名：DialogReminderManager
 * <br>功能描述：弹框提醒逻辑
 */
public class DialogReminderManager {
    /**
     * The reminder types are matched exactly against the reply's popId. Any other popId shows
     * nothing.
     */
    public static final String REMINDER_TYPE_SDIS = "sdisPop";
    public static final String REMINDER_TYPE_ACEC = "acecPop";
    public static final String REMINDER_TYPE_3E = "3ePop";
    public static final String REMINDER_TYPE_MAKE_UP_IDCARD = "makeupIDCardPop";
    public static final String REMINDER_TYPE_MSG = "msgPop";

    /**
     * Codes 1 to 3 are what the server sends as actionType strings. SELECT is used only locally,
     * so that loadTargetUrl picks the redirect from the url itself.
     */
    public static final int BTN_ACTION_TYPE_SELECT = -1;
    public static final int BTN_ACTION_TYPE_CLOSE = 1;
    public static final int BTN_ACTION_TYPE_REDIRECT_CORDOVA = 2;
    public static final int BTN_ACTION_TYPE_REDIRECT_NORMAL = 3;
    /**
     * Set by the first getInstance call, inside the class lock with a second null check. The
     * fields below are set once in the constructor and reused by every dialog.
     */
    private static DialogReminderManager reminderManager;
    private UserManager userManager;
    private Gson gson;
    private MessageService messageService;

    private DialogReminderManager() {
        userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        gson = new Gson();

        messageService = MessageService.getInstance();
    }

    public static DialogReminderManager getInstance() {
        if (reminderManager == null) {
            synchronized (DialogReminderManager.class) {
                if (reminderManager == null) {
                    reminderManager = new DialogReminderManager();
                }
            }
        }
        return reminderManager;
    }

    /**
     * Fetches at most one reminder for the current user. The request runs on a new thread and the
     * result is handled on the main thread. Errors are only logged by the subscriber's error
     * handler.
     */
    public void getReminderInfo(final Activity activity) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    User user = ShellSDK.getInstance().getCurrentLoginUser();
                    // The server gets a pad device tag, the user's token (empty when nobody is
                    // logged in) and the app version.
                    map.put("device", "pad");
                    map.put("token", user == null ? "" : user.getApphubToken());
                    map.put("version",DeviceManager.getAppVersion(activity));
                    String s = userManager.verifyUserECardData("GET", Environment.GET_DIALOG_REMINDER_INFO_URL, map);
                    subscriber.onNext(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            dealWithData(activity, s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Runs on the main thread. Every exception, including a field of the wrong type, is logged by
     * the catch at the end, so a bad reply never reaches the caller.
     */
    private void dealWithData(Activity activity, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optBoolean gives false for a missing key, so a reply without success or isPop is
            // ignored without a trace.
            boolean success = jsonObject.optBoolean("success");
            boolean isPop = jsonObject.optBoolean("isPop");

            if (!success || !isPop) {
                return;
            }
            String popId = jsonObject.optString("popId");
            // getJSONObject throws for a missing or non-object popVo. The catch below logs that
            // and no dialog appears.
            JSONObject pupVo = jsonObject.getJSONObject("popVo");
            if (pupVo == null) {
                return;
            }
            if (REMINDER_TYPE_SDIS.equals(popId)) {
                // sdisPop and 3ePop share the generic button-list dialog. The other types read
                // their own popVo fields.
                defaultPopAction(activity, popId, pupVo);
            } else if (REMINDER_TYPE_ACEC.equals(popId)) {
                // Unlike ACECProtocolReminderManager, a false isShowWin here just ends the flow
                // and triggers no other job.
                if (pupVo.getBoolean("isShowWin")) {
                    String buttonName = pupVo.getString("buttonName");
                    String buttonId = pupVo.getString("buttonId");
                    String content = pupVo.getString("content");
                    showACECDialog(activity, buttonName, content, buttonId);
                }
            } else if (REMINDER_TYPE_3E.equals(popId)) {
                defaultPopAction(activity, popId, pupVo);
            } else if (REMINDER_TYPE_MAKE_UP_IDCARD.equals(popId)) {
                showMakeUpIDCardDialog(activity, pupVo);
            } else if (REMINDER_TYPE_MSG.equals(popId)) {
                // The msgPop body is mapped by field name onto PopMsgEntity using the shared Gson.
                PopMsgEntity popMsgEntity = gson.fromJson(pupVo.toString(), PopMsgEntity.class);
                showMessageCenterReminderDialog(activity, popMsgEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void defaultPopAction(final Activity activity, String popId, JSONObject pupVo) throws JSONException {
        LinkedList<ReminderDialogBtnInfo> btnInfos = getButtonInfos(pupVo);
        String content = pupVo.optString("popContent");
        String title = pupVo.optString("title");
        showDefaultDialog(activity, content, title, btnInfos);
        // The popId is reported under the key buttonId as soon as the dialog is requested. This
        // happens apart from any click, and even when an empty button list made showDefaultDialog
        // return early.
        Map<String, String> map = new HashMap<>();
        map.put("buttonId", popId);
        doReportToService(map);
    }

    private LinkedList<ReminderDialogBtnInfo> getButtonInfos(JSONObject popVo) throws JSONException {
        // A missing buttons array throws up to dealWithData's catch. Missing fields inside a
        // button become empty strings through optString. The list keeps server order, and that
        // order decides which button goes left and which right.
        JSONArray buttons = popVo.getJSONArray("buttons");
        LinkedList<ReminderDialogBtnInfo> arrays = new LinkedList<>();
        int length = buttons.length();
        JSONObject button = null;
        String buttonId = null;
        String buttonName = null;
        String url = null;
        String actionType = null;
        for (int i = 0; i < length; i++) {
            button = buttons.getJSONObject(i);
            buttonId = button.optString("buttonId");
            buttonName = button.optString("buttonName");
            url = button.optString("url");
            actionType = button.optString("actionType");
            ReminderDialogBtnInfo btnInfo = new ReminderDialogBtnInfo();
            btnInfo.setButtonId(buttonId);
            btnInfo.setUrl(url);
            btnInfo.setActionType(actionType);
            btnInfo.setButtonName(buttonName);
            arrays.add(btnInfo);
        }
        return arrays;
    }

    private void showDefaultDialog(final Activity activity, String content, String title, final LinkedList<ReminderDialogBtnInfo> infos) {
        if (infos.size() == 0) {
            return;
        }
        // One button goes in the middle. With two or more, the first goes left and the second
        // right, and any further entries are not shown. With none, no dialog is built.
        final boolean irisMiddleShow = (infos.size() == 1);
        final CrmDialog crmDialog = new CrmDialog();
        // One map serves every button of this dialog. Each click stores its own buttonId before
        // reporting, and doReportToService adds the token.
        final Map<String, String> map = new HashMap<>();
        if (irisMiddleShow) {
            final ReminderDialogBtnInfo infos1 = infos.get(0);
            crmDialog.setContentType(0);
            crmDialog.setTitleTv("" + title);
            crmDialog.setContentTv("" + content);
            crmDialog.setMiddleBtnTv("" + infos1.getButtonName());
            crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
                @Override
                public void onClickMiddleBtn() {
                    crmDialog.dismiss();
                    map.put("buttonId", infos1.getButtonId());
                    // An empty or non-numeric actionType is treated as a close action.
                    btnClickAction(activity, parseActionType(infos1.getActionType()), map, infos1.getUrl());
                }
            });
        } else {
            final ReminderDialogBtnInfo infos1 = infos.get(0);
            final ReminderDialogBtnInfo infos2 = infos.get(1);
            crmDialog.setContentType(0);
            crmDialog.setTitleTv("" + title);
            crmDialog.setContentTv("" + content);
            crmDialog.setLeftBtnTv(infos1.getButtonName());
            crmDialog.setLeftBtnColor(activity.getResources().getColor(R.color.l_blue));
            crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
                @Override
                public void onClickLeftBtn() {
                    crmDialog.dismiss();
                    map.put("buttonId", infos1.getButtonId());
                    btnClickAction(activity, parseActionType(infos1.getActionType()), map, infos1.getUrl());
                }
            });
            crmDialog.setRightBtnTv(infos2.getButtonName());
            crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
                @Override
                public void onClickRightBtn() {
                    crmDialog.dismiss();
                    map.put("buttonId", infos2.getButtonId());
                    btnClickAction(activity, parseActionType(infos2.getActionType()), map, infos2.getUrl());
                }
            });
        }
        crmDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * For example, "2" gives the Cordova redirect and "3" the normal one. "abc" or null make
     * parseInt throw, so they fall back to 1 and the button only reports.
     */
    private static int parseActionType(String actionType) {
        try {
            return Integer.parseInt(actionType);
        } catch (NumberFormatException e) {
            return BTN_ACTION_TYPE_CLOSE;
        }
    }

    private void showACECDialog(final Activity activity, String buttonName, String content, final String buttonId) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setMiddleBtnTv(buttonName);
        crmDialog.setContentTv(content);
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                Map map = new HashMap();
                map.put("buttonId", buttonId);
                // The ACEC button only reports its buttonId. With a null url, btnClickAction opens
                // no page.
                btnClickAction(activity, BTN_ACTION_TYPE_CLOSE, map, null);
            }
        });
        crmDialog.show(activity.getFragmentManager(), "");
    }

    private void showMakeUpIDCardDialog(final Activity activity, JSONObject pupVo) {
        try {
            // Returns without a dialog if isShowWin is false. If any of buttonName, buttonId,
            // buttonIdwait, url or content is missing, getString throws and the catch below ends
            // the method the same way.
            if (!pupVo.getBoolean("isShowWin")) {
                return;
            }
            String buttonName = pupVo.getString("buttonName");
            final String buttonId = pupVo.getString("buttonId");
            final String buttonIdWait = pupVo.getString("buttonIdwait");
            final String url = pupVo.getString("url");
            String content = pupVo.getString("content");
            final Map map = new HashMap();
            final CrmDialog crmDialog = new CrmDialog();
            crmDialog.setRightBtnTv(buttonName);
            crmDialog.setContentTv(content);
            crmDialog.setLeftBtnTv("暂不");
            crmDialog.setLeftBtnColor(activity.getResources().getColor(R.color.l_blue));
            crmDialog.setRightBtnColor(activity.getResources().getColor(R.color.l_blue));
            crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
                @Override
                public void onClickLeftBtn() {
                    crmDialog.dismiss();
                    map.put("buttonIdwait", buttonIdWait);
                    // With CLOSE, loadTargetUrl ignores the url, so declining only reports
                    // buttonIdwait. The right button instead reports buttonId and opens the url
                    // through Cordova.
                    btnClickAction(activity, BTN_ACTION_TYPE_CLOSE, map, url);
                }
            });
            crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
                @Override
                public void onClickRightBtn() {
                    crmDialog.dismiss();
                    map.put("buttonId", buttonId);
                    btnClickAction(activity, BTN_ACTION_TYPE_REDIRECT_CORDOVA, map, url);
                }
            });
            crmDialog.show(activity.getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btnClickAction(final Activity activity, int actionType, final Map<String, String> map, String url) {

        // Navigation comes before the report, and an empty url skips it. The map is reported in
        // every case.
        if (!TextUtils.isEmpty(url)) {
            loadTargetUrl(activity, url, actionType);
        }
        doReportToService(map);
    }

    /**
     * @param activity
     * @param popMsgEntity 消息中心弹框消息
     * @function 显示消息中心的弹框显示 包括pop中心
     */
    private void showMessageCenterReminderDialog(final Activity activity, final PopMsgEntity popMsgEntity) {
        final int type = popMsgEntity.popType;
        final String content = popMsgEntity.popContent;
        final Map map = new HashMap();
        // popType 1 and 3 build a plain text dialog. Any other type shows MSPicDialog, which can't
        // be cancelled and gets no report from this method.
        if (type != 1 && type != 3) {
            MSPicDialog popMsgPicFragment = new MSPicDialog();
            popMsgPicFragment.setCancelable(false);
            popMsgPicFragment.setPopMsgEntity(popMsgEntity);
            popMsgPicFragment.show(activity.getFragmentManager(), "");
        } else {
            // 纯文本弹框显示
            map.put("token", ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
            map.put("popId", popMsgEntity.popId);
            map.put("popType", String.valueOf(popMsgEntity.popType));
            String trackContent = content;
            // Tracking gets at most the first 10 characters. For example, a 25-character content
            // is cut to characters 0 to 9.
            if (content != null && content.length() > 10) {
                trackContent = content.substring(0, 10);
            }
            // Without server buttons, the fixed 查看/取消 pair is used, and 查看 opens popMsgEntity.url.
            boolean buttonsExist = popMsgEntity.isShowButtons;
            final DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
            entity.message = content;
            entity.title = popMsgEntity.popTitle;
            final String finalTrackContent = trackContent;
            if (!buttonsExist) {
                entity.rightBtnText = "查看";
                entity.leftBtnText = "取消";
                entity.leftListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = entity.dialog;
                        ZGTrackUtil.trackClick("消息提醒放弃", finalTrackContent, "按钮", popMsgEntity.popTitle);
                        // Every button of this dialog posts the same map of token, popId and
                        // popType. Only the tracking label tells the choices apart.
                        doPostReportToService(map);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                entity.rightListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPostReportToService(map);
                        Dialog dialog = entity.dialog;
                        ZGTrackUtil.trackClick("消息提醒查看", finalTrackContent, "按钮", popMsgEntity.popTitle);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        loadTargetUrl(activity,popMsgEntity.url,BTN_ACTION_TYPE_SELECT);
                    }
                };
            } else {
                List<DialogButton> buttons = popMsgEntity.buttons;
                // If isShowButtons is set but the list is null or empty, the method returns before
                // building a dialog, so nothing is shown or reported.
                if (buttons == null || buttons.size() == 0) {
                    return;
                }
                boolean isLoadOne = (buttons.size() == 1);
                if (isLoadOne) {
                    // 只加载中间按钮
                    // TODO 这边有一个BUG 就是buttons的个数超过2个的情况 这边并没有处理
                    final DialogButton dialogButton = buttons.get(0);
                    final String bUrl = dialogButton.bUrl;
                    entity.centerBtnText = dialogButton.bText;
                    entity.centerListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = entity.dialog;
                            ZGTrackUtil.trackClick("消息提醒放弃", finalTrackContent, "按钮", popMsgEntity.popTitle);
                            doPostReportToService(map);
                            // The single button loads its url before dismissing, and is tracked
                            // under the 消息提醒放弃 label.
                            loadTargetUrl(activity, bUrl, BTN_ACTION_TYPE_SELECT);
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    };
                } else {
                    final DialogButton dialogButton0 = buttons.get(0);
                    final DialogButton dialogButton1 = buttons.get(1);
                    // With two or more buttons, buttons[0] goes left and buttons[1] right. Both
                    // open their url with SELECT, so a url containing "cordova" goes through
                    // Cordova.
                    entity.rightBtnText = dialogButton1.bText;
                    entity.leftBtnText = dialogButton0.bText;
                    final String bUrl0 = dialogButton0.bUrl;
                    final String bUrl1 = dialogButton1.bUrl;

                    entity.leftListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = entity.dialog;
                            doPostReportToService(map);
                            ZGTrackUtil.trackClick("消息提醒放弃", finalTrackContent, "按钮", popMsgEntity.popTitle);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            loadTargetUrl(activity, bUrl0, BTN_ACTION_TYPE_SELECT);
                        }
                    };
                    entity.rightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPostReportToService(map);
                            ZGTrackUtil.trackClick("消息提醒查看", finalTrackContent, "按钮", popMsgEntity.popTitle);
                            Dialog dialog = entity.dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            loadTargetUrl(activity, bUrl1, BTN_ACTION_TYPE_SELECT);
                        }
                    };
                }
            }
            // popType 3 left-aligns the message text, while popType 1 keeps DialogManager's
            // default placement.
            if (type == 3) {
                entity.messageGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            Dialog alertDialog = DialogManager.createDialog(activity, entity);
            // Touching outside and the back key can't close the dialog. A button click, which
            // always reports, is the only way out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * 上报
     *
     * @param reportPop
     */
    private void reportPop(ReportPop reportPop) {
        messageService.reportPopMessage(reportPop);
    }

    /**
     * 加载目标url 包括通用方式和cordova方式
     *
     * @param activity
     * @param url
     * @param actionType
     */
    private void loadTargetUrl(Activity activity, String url, int actionType) {
        // An empty url or CLOSE does nothing. So does any code other than -1, 2 and 3, for example
        // 4.
        if (!TextUtils.isEmpty(url)) {
            if (actionType == BTN_ACTION_TYPE_CLOSE) {
                return;
            }
            if (actionType == BTN_ACTION_TYPE_REDIRECT_CORDOVA) {
                redirectByCordova(activity, url);
            } else if (actionType == BTN_ACTION_TYPE_REDIRECT_NORMAL) {
                redirectByMSG(url);
            } else if (actionType == BTN_ACTION_TYPE_SELECT) {
                // SELECT decides by a plain substring test on the whole url, query included.
                if (url.contains("cordova")) {
                    redirectByCordova(activity, url);
                } else {
                    redirectByMSG(url);
                }
            }
        }
    }

    /**
     * @param activity
     * @param url
     * @function 如果是cordova方式跳转到目标页面 则使用MessageHandlerListenerImpl里面的onMessageDetailClick方法
     */
    private void redirectByCordova(Activity activity, String url) {
        MessageHandlerListenerImpl callback = new MessageHandlerListenerImpl();
        // MessageHandlerListenerImpl decides whether the title bar is hidden. When it is shown,
        // its title is the url's navTitle query parameter, or empty when that is absent.
        boolean isHiddenTitleBar = callback.isHiddenTitleBar(url);
        MSOperationEntity entity = new MSOperationEntity();
        entity.type = 1;
        entity.hiddenNavigationBar = isHiddenTitleBar ? 1 : 0;
        if (!isHiddenTitleBar) {
            Uri uri = Uri.parse(url);
            String navTitle = uri.getQueryParameter("navTitle");
            entity.navTitle = TextUtils.isEmpty(navTitle) ? "" : navTitle;
        }
        entity.url = url;
        // Opening the page is left to onMessageDetailClick with the entity built here.
        callback.onMessageDetailClick(activity, entity);
    }


    /**
     * @param url
     * @function 普通方式跳转到目标页面
     */
    private void redirectByMSG(String url) {
        messageService.redirectPage(url);
    }

    /**
     * 向服务器提交用户的选择
     *
     * @param map
     */
    private void doReportToService(final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token is added on the background thread, so the caller's map changes after
                // this method returns. The server reply is discarded.
                map.put("token", ShellSDK.getInstance().getCurrentLoginUser().getApphubToken());
                userManager.verifyUserECardData("GET", Environment.USER_DATA_VERIFY_CALL_RESPONSE_URL, map);
            }
        }).start();
    }

    /**
     * pop的动作上报
     *
     * @param map
     */
    public void doPostReportToService(final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike doReportToService, this adds no token. Callers must put it in the map
                // themselves, as showMessageCenterReminderDialog does.
                userManager.verifyUserECardData("GET", Environment.DIALOG_USER_ACTION_REPORT_URL, map);
            }
        }).start();
    }
}
