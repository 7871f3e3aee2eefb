/*
 * Runs a periodic customer sync in the background: when the service is created, a Timer fires one
 * second later and then every five minutes, and each tick calls NetBusiness.sync with the tag
 * "service". The callbacks share state through NetBusiness's static flags: toSyncRun is set true
 * after either first-pass outcome, and infoSyncRun, when set, triggers one extra sync whose result
 * clears it. Destroying the service cancels the timer so no further ticks run.
 */
package com.bravimex.hub.crm.iteration.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;

import java.util.Timer;
import java.util.TimerTask;

public class SyncCustomerService extends Service {

	long syncCount = 0;

	Timer timer = new Timer();
	/**
	 * Repeat interval in milliseconds: 1000 * 60 * 5 = 300000, five minutes.
	 */
	final static long period = 1000 * 60 * 5;


	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Timer runs the task on its own thread, so the sync calls and flag writes happen off the
		// main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				System.out.println("SyncCustomerService run--" + NetBusiness.toSyncRun);
				syncCount++;
					NetBusiness.sync(SyncCustomerService.this, "service", new SubmitManager.ISyncManagerHandler() {
						public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse response) {
							System.out.println("SyncCustomerService success--" + NetBusiness.toSyncRun);
							NetBusiness.toSyncRun = true;
							// a second pass when customer info changed during the first sync
							if (NetBusiness.infoSyncRun) {
								NetBusiness.sync(SyncCustomerService.this, "service", new SubmitManager.ISyncManagerHandler() {
									public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse response) {
										System.out.println("SyncCustomerService2 success--" + NetBusiness.toSyncRun);
										NetBusiness.toSyncRun = true;
										// Cleared on success and on failure alike, so a failed
										// second pass is not repeated until infoSyncRun is set
										// again.
										NetBusiness.infoSyncRun = false;
									}

									public void fail(String msg, MstbCrmCustomerInfo customerInfo) {
										System.out.println("SyncCustomerService2 fail--" + NetBusiness.toSyncRun);
										NetBusiness.toSyncRun = true;
										NetBusiness.infoSyncRun = false;
									}
								});
							}
						}

						public void fail(String msg, MstbCrmCustomerInfo customerInfo) {
							System.out.println("SyncCustomerService fail--" + NetBusiness.toSyncRun);
							NetBusiness.toSyncRun = true;
						}
					});
			}
		}, 1000, period);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			// Without this cancel the Timer thread would keep ticking and syncing after the
			// service is gone.
			timer.cancel();
		}
		System.out.println("SyncCustomerService onDestroy--" + NetBusiness.toSyncRun);
		super.onDestroy();
	}
}
