/*
 * Wraps the message service in a lazily created singleton that configures and starts the service,
 * asks it for a pending pop-up message and shows that message as a text dialog or a picture dialog
 * on the activity's UI thread. Text-dialog button clicks record a tracking event and report the
 * pop back to the service through reportPop. Most of them then navigate with loadTargetUrl, which
 * chooses between a Cordova detail page and the service's own redirect. A notification-start flag
 * is kept here for NotificationIntentManager to set and other code to read.
 */
package com.bravimex.mcommerce.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.DialogManager.DialogEntity;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dialog.MSPicDialog;
import com.bravimex.mcommerce.intf.MessageHandlerListenerImpl;
import com.bravimex.mcommerce.util.ZGTrackUtil;
import com.bravimex.message.center.entity.DialogButton;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.service.MessageService;

import java.util.List;

public class MessageCenterManager {

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static MessageCenterManager centerManager;
	private MessageService service;
	private Dialog dialog;
	private static final String ENVIRONMENT_CORDOVA_FLAG = "cordova";
	private boolean isStartedFromNotifiction = false;

	private MessageCenterManager() {
		service = MessageService.getInstance();
	}

	public static MessageCenterManager getInstance() {
		// The second null test inside the class lock stops two threads that both passed the outer
		// test from each creating an instance.
		if (centerManager == null) {
			synchronized (MessageCenterManager.class) {
				if (centerManager == null)
					centerManager = new MessageCenterManager();
			}
		}
		return centerManager;
	}

	/**
	 * Builds the config from fixed app, device and notification values plus access credentials
	 * from Environment, initialises the service with it, then registers the message handler
	 * listener and the launch activity component.
	 */
	public void initMessageConfig(Context c) {
		MsgConfig config = new MsgConfig();
		config.setAppId("amwayhub");
		config.setDeviceType("aPad");
		config.setNotifyChannelId("100089");
		config.setNotificationSmallIconResId(R.drawable.push);
		config.setAccessId(Environment.MSG_ACCESS_ID);
		config.setAccessKey(Environment.MSG_ACCESS_KEY);
		config.setSupportWechatFuction(true);
		config.setWechatAppId("YOUR_WECHAT_APP_ID");
		// 2 = production channel, 1 = development channel
		config.setChannel(
				ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish ? 2 : 1);
		service.init(c, config);
		service.addMessageHandlerListener(new MessageHandlerListenerImpl());
		service.addLaunchEntrance(new ComponentName("com.bravimex.mcommerce",
				"com.bravimex.mcommerce.page.welcome.StartUpActivity"));
	}

	/**
	 * The service's callback is posted to runOnUiThread before any dialog is built; a null entity
	 * or one with isPop false shows nothing.
	 */
	public void getPopMessage(final Activity activity) {
		service.getPopMessage(entity -> activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (entity != null && entity.isPop) {
					showMessage(activity, entity);
				}
			}
		}));
	}

	public void reportPop(ReportPop reportPop) {
		service.reportPopMessage(reportPop);
	}

	/**
	 * popType 1 or 3 builds a text dialog through DialogManager; any other value, for example 2,
	 * goes to MSPicDialog, which receives the whole entity.
	 */
	final void showMessage(final Activity activity,
			final PopMsgEntity pop) {
		final int popType = pop.popType;
		final String text = pop.popContent;
		if (popType == 1 || popType == 3) {
			// One ReportPop, carrying the pop's id and type, is shared by all button listeners of
			// this dialog, so whichever button is clicked reports the same pop.
			final ReportPop reportPop = new ReportPop();
			reportPop.setPopId(pop.popId);
			reportPop.setPopType(pop.popType);
			// Shortens the tracking label: content longer than ten characters becomes its first
			// nine, so a 15-character text gives 9 characters, while a 10-character text is kept
			// whole and null stays null.
			final String ctext = text != null && text.length() > 10 ? text
					.substring(0, 9) : text;
			
			boolean isShowButtons = pop.isShowButtons;
			final DialogEntity entity = new DialogEntity();
			entity.message = pop.popContent;
			entity.title = pop.popTitle;
			// Server-supplied buttons: a null or empty list returns without showing anything, one
			// button becomes the centre button, and with two or more only the first two are used,
			// as left and right.
			if(isShowButtons){
				List<DialogButton> buttons = pop.buttons;
				if(buttons == null || buttons.size() == 0){
					return;
				}else if(buttons.size() == 1){
					DialogButton button = buttons.get(0);
					final String bUrl = button.bUrl;
					entity.centerBtnText = button.bText;
					entity.centerListener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reports, closes and then opens this button's URL; an empty bUrl only
							// closes, because loadTargetUrl returns early on empty input.
							Dialog dialog = entity.dialog;
							ZGTrackUtil.trackClick("消息提醒放弃", ctext, "按钮", pop.popTitle);
							reportPop(reportPop);
							if (dialog != null)
								dialog.dismiss();
							loadTargetUrl(activity, bUrl);
						}
					};
				}else{
					DialogButton button1 = buttons.get(0);
					DialogButton button2 = buttons.get(1);
					final String bUrl1 = button1.bUrl;
					final String bUrl2 = button2.bUrl;
					entity.leftBtnText = button1.bText;
					entity.rightBtnText = button2.bText;
					// The left button is tracked under the give-up label but, unlike the fixed
					// cancel button below, still navigates to its own URL.
					entity.leftListener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog dialog = entity.dialog;
							ZGTrackUtil.trackClick("消息提醒放弃", ctext, "按钮",
									pop.popTitle);
							if (dialog != null)
								dialog.dismiss();
							reportPop(reportPop);
							loadTargetUrl(activity, bUrl1);
						}
					};
					entity.rightListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							ZGTrackUtil.trackClick("消息提醒查看", ctext, "按钮",
									pop.popTitle);
							Dialog dialog = entity.dialog;
							reportPop(reportPop);
							if (dialog != null)
								dialog.dismiss();
							loadTargetUrl(activity, bUrl2);
						}
					};
				}
			}else{
				// Without server buttons the dialog gets fixed cancel and view buttons: cancel
				// only reports and closes, view also opens pop.url.
				entity.rightBtnText = "查看";
				entity.leftBtnText = "取消";
				entity.leftListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ZGTrackUtil.trackClick("消息提醒放弃", ctext, "按钮", pop.popTitle);
						reportPop(reportPop);
						// These listeners dismiss the dialog read from the entity at click time,
						// so each closes its own dialog.
						if (entity.dialog != null)
							entity.dialog.dismiss();
					}
				};
				entity.rightListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						ZGTrackUtil.trackClick("消息提醒查看", ctext, "按钮",
								pop.popTitle);
						if (entity.dialog != null)
							entity.dialog.dismiss();
						reportPop(reportPop);
						loadTargetUrl(activity, pop.url);
					}
				};
			}
			// popType 3 aligns the message text left; popType 1 keeps DialogEntity's default
			// gravity.
			if (popType == 3) {
				entity.messageGravity = Gravity.LEFT|Gravity.CENTER;
			}
			// The most recent text dialog is kept in a field. It can
			// be closed only through its buttons.
			dialog = DialogManager.createDialog(activity, entity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			// Picture messages are shown as a non-cancelable fragment tagged "messagePicDialog";
			// no ReportPop or tracking is set up in this branch.
			MSPicDialog fragment = new MSPicDialog();
			fragment.setPopMsgEntity(pop);
			fragment.setCancelable(false);
			fragment.show(activity.getFragmentManager(), "messagePicDialog");
		}
	}

	/**
	 * Shows a single-button notice that the message belongs to another account.
	 * NotificationIntentManager.redirect calls it when the notification's userId differs from the
	 * current user. It uses a local dialog, so the field still refers to the last text pop.
	 */
	public void showUseChangeRemind(Context context) {
		final DialogEntity entity = new DialogEntity();
		entity.message = "该消息非当前账号的消息内容，请使用上次登录账号查看此消息详情";
		entity.title = "消息提醒";
		entity.centerBtnText = "确定";
		entity.centerListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.dialog != null)
					entity.dialog.dismiss();
			}
		};
		Dialog dialog = DialogManager.createDialog(context, entity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * True only when the URL has an environment query parameter exactly equal to "cordova",
	 * case-sensitive; for example environment=cordova matches and environment=Cordova does not. An
	 * empty or null URL is false.
	 */
	private boolean isCordova(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		Uri uri = Uri.parse(url);
		String evn = uri.getQueryParameter("environment");

		return ENVIRONMENT_CORDOVA_FLAG.equals(evn);
	}

	/**
	 * An empty target does nothing. Cordova URLs open through MessageHandlerListenerImpl as a type
	 * 1 operation whose hiddenNavigationBar is 1 when the listener reports a hidden title bar and
	 * 0 otherwise. All other URLs go to the service's redirectPage.
	 */
	public void loadTargetUrl(Activity activity, String targetUrl) {
		if (TextUtils.isEmpty(targetUrl))
			return;
		if (isCordova(targetUrl)) {
			// A new listener instance is created for each call, separate from the one registered
			// in initMessageConfig.
			MessageHandlerListenerImpl handlerListener = new MessageHandlerListenerImpl();
			boolean hiddenTitleBar = handlerListener.isHiddenTitleBar(targetUrl);
			MSOperationEntity entity = new MSOperationEntity();
			entity.type = 1;
			entity.hiddenNavigationBar = hiddenTitleBar ? 1 : 0;
			entity.url = targetUrl;
			handlerListener.onMessageDetailClick(activity, entity);
		} else {
			MessageService.getInstance().redirectPage(targetUrl);
		}
	}

	/**
	 * NotificationIntentManager.checkIntent sets this to true when the message-notification extra
	 * is present; nothing in this class resets it.
	 */
	public void setStartedFromNotifiction(boolean isStartedFromNotifiction) {
		this.isStartedFromNotifiction = isStartedFromNotifiction;
	}

	public boolean isStartedFromNotifiction() {
		return isStartedFromNotifiction;
	}
}
