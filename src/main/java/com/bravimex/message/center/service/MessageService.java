/*
 * Public entry point that the host app drives. init stores the context and configuration, creates
 * the notification channel and starts push; addUserInfo saves the user, then starts data loading
 * and push-token registration. The remaining methods open message pages by building intents for
 * MainActivity or WebViewActivity, forward pop-up requests and reports to LoadMessageTransaction,
 * and hold listeners that MSPushService reads when a message arrives. Many methods use the context
 * saved by init, so init must be called first.
 */
package com.bravimex.message.center.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.intf.AbstractUnReadMessageUpdateListener;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.intf.OnReceiverPopMessageListener;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.page.WebViewActivity;
import com.bravimex.message.center.utils.MSNotificationHelper;
import com.iss.push.GTPush;

import java.util.List;

public class MessageService {
    private Context context;
    private ConfigManager configManager;

    private GTPush gtPush;
    private UnReadMessageUpdateListener unReadMessageUpdateListener;
    private MessageHandlerListener handlerListener;
    private ComponentName launchComponent;
    /**
     * Both collaborators are fetched once here and reused for the singleton's lifetime.
     */
    private MessageService() {
        configManager =
                SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        gtPush = GTPush.getInstance();
    }

    private static MessageService service;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static MessageService getInstance() {
        if (service == null) {
            service = new MessageService();
        }
        return service;
    }

    public void init(Context context, MsgConfig config) {
        // The context is kept for the singleton's lifetime and used by later calls.
        this.context = context;
        configManager.initConfig(config);
        UrlManager.getInstance();

        MSNotificationHelper.initNotificationChannel(context);
        //初始化推送
        gtPush.init(this.context);
    }

    public void addUserInfo(UserInfo userInfo) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        // userInfo must not be null, since its ada field is read first; it is saved under USER_ADA
        // in preferences before the config receives the user.
        preferenceHelper.saveString("USER_ADA", userInfo.ada);
        configManager.getConfig().setUserInfo(userInfo);

        //初始化获取数据
        LoadMessageTransaction.getInstance(context).getData();
        //注册通道号
        LoadMessageTransaction.getInstance(context).registerToService();
        //注销历史通道号
        LoadMessageTransaction.getInstance(context).unregisterPushTokenFromOlder();
    }

    public void loadMainPage() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", UrlManager.getInstance().getMainPageUrl());
        context.startActivity(intent);
    }

    /**
     * A flag of 0 means FLAG_ACTIVITY_NEW_TASK; any other value replaces it, so passing
     * FLAG_ACTIVITY_CLEAR_TOP alone leaves out NEW_TASK, which Android requires when the stored
     * context is not an Activity.
     */
    public void loadPageWithData(String url, int flag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", url);
        if (flag != 0) {
            intent.addFlags(flag);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    //携带数据跳转（可返回）
    public void loadPageWithData(Activity activity, String url) {
        // Started from the caller's activity without NEW_TASK, so the page joins that task and
        // Back returns to it.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    //携带数据跳转（可返回）
    public void loadPageWithData(Activity activity, String url, String msgId) {
        Intent intent = new Intent(activity, MainActivity.class);
        // Also passes the message id under "id" alongside the page url.
        intent.putExtra("id", msgId);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 获取弹窗消息
     * @param listener 获取弹窗消息的listener
     */
    public void getPopMessage(OnReceiverPopMessageListener listener) {
        LoadMessageTransaction.getInstance(context).getPopMessage(listener);
    }

    /**
     * 上报弹窗消息点击行为
     * @param reportPop 上报数据
     */
    public void reportPopMessage(ReportPop reportPop) {
        LoadMessageTransaction.getInstance(context).doReportPop(reportPop);
    }


    //封装跳转过程
    public void redirectPage(String url) {
        // WebViewActivity reads its target from "redirectUrl"; the three overloads differ only in
        // flags and the optional "showHeader" extra.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("redirectUrl", url);
        context.startActivity(intent);
    }

    public void redirectPage(String url, boolean isShowTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("redirectUrl", url);
        intent.putExtra("showHeader", isShowTitle);
        context.startActivity(intent);
    }

    public void redirectPage(String url, int flag) {
        // Same flag rule as loadPageWithData: 0 falls back to FLAG_ACTIVITY_NEW_TASK, any other
        // value is used instead of it.
        Intent intent = new Intent(context, WebViewActivity.class);
        if (flag != 0) {
            intent.addFlags(flag);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("redirectUrl", url);
        context.startActivity(intent);
    }

    public void addUnreadMessageCountUpdateListener(UnReadMessageUpdateListener listener) {
        // Replaces any earlier listener; a non-null one gets the current unread count from the
        // database at once, and query failures are only printed. Passing null just clears the
        // slot.
        this.unReadMessageUpdateListener = listener;
        if (unReadMessageUpdateListener != null) {
            try {
                MsgBusiness msgBusiness = new MsgBusiness(context);

                int unReadAmount = msgBusiness.queryUnReadMsgAmount();

                unReadMessageUpdateListener.onReceiverUnreadCount(unReadAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     *增加未读消息数量的监听： AbstractUnReadMessageUpdateListener version
     * @param listener 监听器
     */
    public void addUnreadMessageCountUpdateListener(AbstractUnReadMessageUpdateListener listener) {
        // Shares the single listener slot with the other overload; instead of counting here, it
        // asks the listener to run its own query through onQueryUnreadCount.
        this.unReadMessageUpdateListener = listener;
        if (unReadMessageUpdateListener != null) {
            try {
                listener.onQueryUnreadCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Read by MSPushService to report the new unread count after a message arrives.
     */
    public UnReadMessageUpdateListener getUnReadMessageUpdateListener(){
        return unReadMessageUpdateListener;
    }

    public void addMessageHandlerListener(MessageHandlerListener listener) {
        this.handlerListener = listener;
    }

    /**
     * Read by MSPushService, which passes each raw payload to it.
     */
    public MessageHandlerListener getHandlerListener(){
        return  handlerListener;
    }

    public List<MessageEntity> getSmartAssistantMsg() {
        // A new MsgBusiness is built on every call from the context saved by init.
        MsgBusiness msgBusiness = new MsgBusiness(this.context);
        return msgBusiness.getSmartAssistMsg();
    }

    public Context getContext() {
        return context;
    }

    public void addLaunchEntrance(ComponentName launchComponent) {
        this.launchComponent = launchComponent;
    }

    public ComponentName getLaunchComponent() {
        return launchComponent;
    }

    public void loginOut() {
        configManager.loginOut();
    }
}
