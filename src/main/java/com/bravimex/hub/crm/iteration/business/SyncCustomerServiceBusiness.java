/*
 * Starts and stops SyncCustomerService with an explicit Intent; on Android a second start sends
 * another start command to the running service, and one stop ends it.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;
import android.content.Intent;

import com.bravimex.hub.crm.iteration.service.SyncCustomerService;

public class SyncCustomerServiceBusiness {
	public static void start(Context context){
		System.out.println("startService");
		Intent intent = new Intent(context, SyncCustomerService.class);
		context.startService(intent);
	};
	public static void stop(Context context){
		System.out.println("stopService");
		Intent intent = new Intent(context, SyncCustomerService.class);
		context.stopService(intent);
	};
}
