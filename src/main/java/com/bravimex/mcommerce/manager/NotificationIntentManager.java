/*
 * Remembers whether the launching intent came from a notification and later routes the user to
 * that notification's target. checkIntent must run first: it records the call type and keeps the
 * intent's extras in fields. redirect then validates the target through isNeedIntent and either
 * starts a customer or schedule activity or hands a message URL to the message service. State is
 * cleared only after a redirect passes validation.
 */
package com.bravimex.mcommerce.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.scheduler.manager.ScheduleManager;

public class NotificationIntentManager {

	/**
	 * Created on the first call without any locking.
	 */
	private static NotificationIntentManager intentManager;

	private static final String NOTIFICATION_INTENT_FLAG = "isNotificationCall";
	public static final String NOTIFICATION_MODULE_FLAG = "notificationModule";
	/**
	 * Call types: 0 for schedule/customer notifications, 1 for message-center notifications.
	 */
	private static final int NOTIFICATION__SCHEDULE_CALL_FLAG = 0;
	private static final int NOTIFICATION_MESSAGE_CALL_FLAG = 1;

	private boolean isNotificationIntent = false;

	/**
	 * Type recorded by the last checkIntent; it is 0, the schedule type, until one is recorded.
	 */
	private int callType;

	private Bundle bundle;

	private NotificationIntentManager() {
	}

	public static NotificationIntentManager getInstance() {
		if (intentManager == null) {
			intentManager = new NotificationIntentManager();
		}
		return intentManager;
	}

	/**
	 * When both extras are present the schedule type wins because its check runs second, though
	 * the message flag is still set on MessageCenterManager. Extras are copied only when either
	 * flag is present; otherwise the previous bundle is left in place.
	 */
	public void checkIntent(Intent intent) {
		boolean b = intent.hasExtra(NOTIFICATION_INTENT_FLAG);
		boolean b2 = intent.hasExtra("ms_notification_call_flag");
		if (b2) {
			callType = NOTIFICATION_MESSAGE_CALL_FLAG;
			MessageCenterManager.getInstance().setStartedFromNotifiction(true);
		}
		if (b) {
			callType = NOTIFICATION__SCHEDULE_CALL_FLAG;
		}
		this.isNotificationIntent = b || b2;
		if (isNotificationIntent) {
			bundle = intent.getExtras();
		}
	}

	public boolean isNotificationIntent() {
		return isNotificationIntent;
	}

	/**
	 * Returns early without clearing the stored flag or extras when validation fails.
	 */
	public void redirect(Context context) {
		boolean isNeedIntent = isNeedIntent(context);
		if (!isNeedIntent) {
			return;
		}
		if (callType == NOTIFICATION__SCHEDULE_CALL_FLAG) {
			Intent intent = new Intent();
			// -2 is the default when NotificationType is missing. Only 0 or 1 (CRM action) and -1
			// (scheduler action) set an action; any other value starts the intent with no action.
			int notificationType = bundle.getInt("NotificationType", -2);
			// 1 and 0 are customer related, -1 is a schedule
			if (notificationType == 1
					|| notificationType == 0) {
				intent.setAction("bravimex.hub.action.crm.pad");
			}
			if (notificationType == -1) {
				intent.setAction("com.bravimex.hub.scheduler");
			}
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} else if (callType == NOTIFICATION_MESSAGE_CALL_FLAG) {
			String url = bundle.getString("redirect_url");
			String userId = bundle.getString("userId");
			String currentAda = ShellSDK.getInstance().getCurrentAda();
			// A non-empty userId that differs from the current user shows the account-change
			// notice; a missing or matching userId loads the URL with 0.
			if (!TextUtils.isEmpty(userId) && !currentAda.equals(userId)) {
				MessageCenterManager.getInstance().showUseChangeRemind(context);
			} else {
				MessageService.getInstance().loadPageWithData(url, 0);
			}
		}
		// Reset so that a later redirect call does not repeat the navigation.
		isNotificationIntent = false;
		bundle = null;
	}

	/**
	 * Schedule-type calls require the related record to exist locally. NotificationType 0 or 1
	 * looks up the customer by relateCustomerId under the current user. Any other value, including
	 * the -2 default, looks up the schedule by relateSchedulerId. Message calls only require a
	 * non-empty redirect_url.
	 */
	private boolean isNeedIntent(Context context) {
		if (bundle == null) {
			return false;
		}
		if (callType == NOTIFICATION__SCHEDULE_CALL_FLAG) {
			int notificationType = bundle.getInt("NotificationType", -2);
			if (notificationType == 1
					|| notificationType == 0) {
				String currentAda = ShellSDK.getInstance().getCurrentAda();
				String relatedCustomerId = bundle.getString("relateCustomerId");
				if (MstbCrmCustomerInfoBusiness
						.getByBusinessId(context, currentAda,
								relatedCustomerId) == null) {
					return false;
				}

			} else {
				String relatedSchedulerId = bundle.getString("relateSchedulerId");
				if (ComponentEngine.getInstance()
						.getComponent(ScheduleManager.class)
						.findScheduleByBusinessId(relatedSchedulerId) == null) {
					return false;
				}
			}
		} else {
			String url = bundle.getString("redirect_url");
			if (TextUtils.isEmpty(url)) {
				return false;
			}
		}
		return true;
	}
}
