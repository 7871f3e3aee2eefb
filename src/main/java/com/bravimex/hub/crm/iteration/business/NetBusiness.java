/*
 * Runs the CRM background work: a customer sync and a loop that uploads unsynced customer pictures
 * one at a time. It also resolves picture URLs, reusing a cached link until it nears expiry.
 * Static boolean gates keep a second sync or upload loop from starting while one is running, and
 * static counters limit retries across calls. In sync, the ecard customer sync must complete
 * before customers are submitted on a new thread. In the upload loop, each success or failure
 * callback calls uploadPictureBusinessPIC again, so the loop keeps running until no record with
 * isSync 0 is left or the retry limit is passed.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.common.BitmapCompressFormatUtil;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.manager.InifConfigManager;
import com.bravimex.hub.crm.iteration.manager.LoadingImgManager;
import com.bravimex.hub.crm.iteration.manager.LoadingImgSynManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.manager.SyncEcardCustomerManager;
import com.bravimex.hub.crm.iteration.manager.SyncManager;
import com.bravimex.hub.crm.iteration.manager.SyncProductsManager;
import com.bravimex.hub.crm.iteration.manager.UploadImageManager;
import com.bravimex.hub.crm.iteration.manager.UploadPictureManager;
import com.bravimex.hub.crm.iteration.photo.NYFileUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.crm.pad.sync.task.CRMSyncTask;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.qiniu.android.http.ResponseInfo;

import java.util.List;

public class NetBusiness {
	/**
	 * Gate for sync: it is cleared when a full sync starts, so later calls take the short path
	 * until something sets it back to true.
	 */
	public static boolean toSyncRun = true;
	/**
	 * Gate for the picture upload loop: it is false while the loop runs and set back to true when
	 * the loop ends or gives up.
	 */
	public static boolean toUploadPictureRun = true;

	/**
	 * Count of consecutive failed picture uploads, shared by all records in the loop and reset to
	 * 0 on each successful upload.
	 */
	private static int index = 0;
	/**
	 * Count of consecutive failures to get an upload token, reset to 0 when a token arrives.
	 */
	private static int indexGetUploadToken = 0;
	
	/**
	 * 10 minutes in milliseconds (10*60*1000 = 600000): the least time a cached upload token must
	 * still have left to be reused.
	 */
	private static final long uploadTokenTimeLong = 10*60*1000;
	/**
	 * A retry counter must pass this value (a sixth failure in a row) before the loop stops.
	 */
	private static final int indexMax = 5;

	/**
	 * Used only as a label in the log lines; in this method it grows only on the empty-ada failure
	 * path.
	 */
	public static long requestIndex = 0;

	public static boolean infoSyncRun = false;
	
	/**
	 * Synchronized, so the check and the clearing of toSyncRun happen as one step among callers of
	 * this method.
	 */
	public synchronized static void sync(final Context context, String tag,
			final SubmitManager.ISyncManagerHandler handler) {
		if (NetBusiness.toSyncRun) {
			NetBusiness.toSyncRun = false;
			System.out.println(""+requestIndex +"--sync 开始 -- " + System.currentTimeMillis()+"--"+tag);
			// Without an owner ada, nothing is synced: the gate is reopened so a later call can
			// try again.
			if (SysConstantUtil.getOwnerada() == null
					|| SysConstantUtil.getOwnerada().length() == 0) {
				if (handler != null) {
					System.out.println(""+requestIndex +"--fail 完成 -- " + System.currentTimeMillis());
					requestIndex ++;
					handler.fail("ada is null", null);
				}
				NetBusiness.toSyncRun = true;
				return;
			}
			
			// saveSystemGroup, the config request and the product sync get no handler, so sync
			// does not wait for their results.
			MstbCrmCustomerGroupBusiness.saveSystemGroup(context);
			inifConfig(context, null);
			get_products(context, SysConstantUtil.languages, null);
			// 老版本顾客管理数据只上传一次（无旧数据也算完成），服务器转存后由同步带进新库
			if (!UserManager.getIsSyncOlderCrmData()) {
				new CRMSyncTask() {
					@Override
					protected void onPostExecute(String result) {
						// Marks the old data as handled when the reply holds "success":true or the
						// no-data error code, so the upload is never repeated.
						if (result.contains("\"success\":true") || result.contains(String.valueOf(COMMIT_ERROR_NON_DATA_CODE))) {
							UserManager.setSyncOlderCrmData(true);
						}
					}
				}.execute();
			}
			
			// Customers are submitted only from this callback, that is, after the ecard customer
			// sync completes.
			SyncEcardCustomerManager.syncEcardCustomer(context, new SyncEcardCustomerManager.SyncedEcardCustomerCallback() {
				
				@Override
				public void onComplete() {
					submitCustomer(context, SysConstantUtil.languages, handler);
				}
			});

		} else {
			// A sync is already running: nothing new starts, and with a valid ada the handler is
			// told success at once with null data.
			System.out.println(""+requestIndex +"--sync toSyncRun = false -- " + System.currentTimeMillis()+"--"+tag);
			if (SysConstantUtil.getOwnerada() == null
					|| SysConstantUtil.getOwnerada().length() == 0) {
				if (handler != null) {
					handler.fail("ada is null", null);
				}
				NetBusiness.infoSyncRun = false;
				return;
			}
			// Records that a sync request arrived while one was already running.
			NetBusiness.infoSyncRun = true;
			if(handler!=null){
				handler.success(null, null);
			}
		}
	};

	public static void inifConfig(final Context context,
			final InifConfigManager.IInifConfigManagerHandler handler) {
		InifConfigManager.initConfig(context, handler);
	}

	public static void syncCustomer(Context context, String languages,
			boolean isFullDownload, final SyncManager.ISyncManagerHandler handler) {
		SyncManager.syncCustomer(context, languages, isFullDownload, handler);
	}

	/**
	 * SubmitManager.submitCustomer runs on a new plain thread, not on the thread that called sync.
	 */
	private synchronized static void submitCustomer(final Context context, final String languages,
			final SubmitManager.ISyncManagerHandler handler) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SubmitManager.submitCustomer(context, languages, handler);
			}
		}).start();
		
	}

	public static void get_products(Context context, String languages,
			final SyncProductsManager.ISyncProductsManagerHandler handler) {
		SyncProductsManager.syncProducts(context, languages, handler);
	}

	/***************************** UploadPictureBusiness *****************************/
	
	public static void uploadPictureBus(final Context context) {
		System.out.println("toUploadPictureRun = " + toUploadPictureRun);
		// Only one upload loop at a time; the loop is started only when at least one picture still
		// has isSync 0.
		if (toUploadPictureRun) {
			toUploadPictureRun = false;

			// 获取数据库中未同步的图片记录
			List<MstbCrmCustomerPic> listByIsSync = MstbCrmCustomerPicBusiness
					.getListByIsSync(context, SysConstantUtil.getOwnerada(), 0);
			if (listByIsSync != null && listByIsSync.size() > 0) {
				uploadPictureBusinessPIC(context);
			} else {
				toUploadPictureRun = true;
			}
		}
	}
	
	/**
	 * Takes the first unsynced picture and compresses it. If its file exists, the picture is
	 * uploaded; if not, the record goes to deleteOfStatus3 and the method calls itself for the
	 * next one. An empty list ends the loop and reopens the gate.
	 */
	public static void uploadPictureBusinessPIC(final Context context) {
		// 获取数据库中的修改记录
		List<MstbCrmCustomerPic> listByIsSync = MstbCrmCustomerPicBusiness
				.getListByIsSync(context, SysConstantUtil.getOwnerada(), 0);

		if (listByIsSync != null && listByIsSync.size() > 0) {
			final MstbCrmCustomerPic mstbCrmCustomerPic = listByIsSync
					.get(0);
			BitmapCompressFormatUtil.compressImage2File(context, mstbCrmCustomerPic);
			if (mstbCrmCustomerPic != null
					&& mstbCrmCustomerPic.path != null
					&& mstbCrmCustomerPic.path.length() > 0
					&& NYFileUtil.isFileExist(mstbCrmCustomerPic.path)) 
			{
				uploadPictureSubmit(context, mstbCrmCustomerPic);
			} else {
				MstbCrmCustomerPicBusiness.deleteOfStatus3(context,
						mstbCrmCustomerPic);
				uploadPictureBusinessPIC(context);
			}

			
		} else {
			toUploadPictureRun = true;
		}
	}

	private static void uploadPictureSubmit(final Context context,
			final MstbCrmCustomerPic mstbCrmCustomerPic) {
		// The token and its time are read from SharedPreferences, so a token fetched on an earlier
		// run can be reused.
		String uploadToken = SharePrefHelper.getUploadToken(context);
		long uploadTokenTime = SharePrefHelper.getUploadTokenTime(context);

		// 10分钟
		if (uploadToken != null
				&& uploadTokenTime - System.currentTimeMillis() > uploadTokenTimeLong) {

			uploadPictureQINIU(context, mstbCrmCustomerPic, uploadToken);
		} else {
			UploadPictureManager.uploadPicture(context,
					mstbCrmCustomerPic.path, SysConstantUtil.languages, 
					new UploadPictureManager.IUploadPictureManagerHandler() {

						@Override
						public void success(String uploadToken,
								long uploadTokenTime) {

							indexGetUploadToken = 0;
							SharePrefHelper.saveUploadToken(context, uploadToken);
							SharePrefHelper.saveUploadTokenTime(context, uploadTokenTime);

							uploadPictureQINIU(context, mstbCrmCustomerPic, uploadToken);
						}

						@Override
						public void fail(String message, String detail) {
							// Failing to get a token restarts the loop from the same record until
							// the counter passes 5, then the loop stops.
							indexGetUploadToken += 1;
							if (indexGetUploadToken > indexMax) {
								NetBusiness.toUploadPictureRun = true;
							} else {
								uploadPictureBusinessPIC(context);
							}
						}
					});
		}
	}

	private static void uploadPictureQINIU(final Context context,
			final MstbCrmCustomerPic mstbCrmCustomerPic, String uploadToken) {

		UploadImageManager.uploadPicture(context, mstbCrmCustomerPic,
				uploadToken, new UploadImageManager.IUploadImageManagerHandler() {
					
					@Override
					public void success(ResponseInfo info) {
						// A reply only counts as success when the Qiniu ResponseInfo is OK. The
						// record is then saved with isSync 1 and the loop moves to the next
						// record; any other reply counts as a failure.
						if (info != null && info.isOK()) {
							index = 0;
							mstbCrmCustomerPic.isSync = 1;
							MstbCrmCustomerPicBusiness.updateStatus2(context,
									mstbCrmCustomerPic);
							uploadPictureBusinessPIC(context);
						} else {
							index += 1;
							if (index > indexMax) {
								NetBusiness.toUploadPictureRun = true;
							} else {
								uploadPictureBusinessPIC(context);
							}
						}
					}

					@Override
					public void fail(String message, String detail) {
						index += 1;
						if (index > indexMax) {
							NetBusiness.toUploadPictureRun = true;
						} else {
							uploadPictureBusinessPIC(context);
						}
					}
				});
	}
	
	public static void loadingImg(Context context, MstbCrmCustomerPic mstbCrmCustomerPic, String languages, LoadingImgManager.ILoadingImgManagerHandler handler) {
		if (mstbCrmCustomerPic == null) {
			if (handler != null) {
				handler.fail("submit data fail");
			}
			return;
		}
		
		// Unexpired cached URL: effectiveTime is in seconds and is compared with now in seconds,
		// so effectiveTime = now+400 returns picUrl at once and now+200 asks for a new one.
		if (mstbCrmCustomerPic != null && mstbCrmCustomerPic.picUrl != null && (mstbCrmCustomerPic.effectiveTime - (System.currentTimeMillis()/1000)) > 300) {
			handler.success(mstbCrmCustomerPic.picUrl);
		} else {
			LoadingImgManager.loadingImg(context, mstbCrmCustomerPic, languages, handler);
		}
	}
	
	/**
	 * Finds the picture record by business id for the current owner ada; a null id or no record
	 * gives "".
	 */
	public static String loadingImgSyn(Context context, String customerPicBusId, String languages) {
		if (customerPicBusId == null) {
			return "";
		}
		MstbCrmCustomerPic mstbCrmCustomerPic = MstbCrmCustomerPicBusiness.getByName(context, SysConstantUtil.getOwnerada(), customerPicBusId);
		return loadingImgSyn(context, mstbCrmCustomerPic, languages);
	}
	
	/**
	 * Same 300-second rule as loadingImg, but the URL is returned directly, and a new one is
	 * fetched synchronously through LoadingImgSynManager.
	 */
	public static String loadingImgSyn(Context context, MstbCrmCustomerPic mstbCrmCustomerPic, String languages) {
		if (mstbCrmCustomerPic == null) {
			return "";
		}
		
		if (mstbCrmCustomerPic != null && mstbCrmCustomerPic.picUrl != null && (mstbCrmCustomerPic.effectiveTime - (System.currentTimeMillis()/1000)) > 300) {
			return mstbCrmCustomerPic.picUrl;
		} else {
			return LoadingImgSynManager.loadingImg(context, mstbCrmCustomerPic, languages);
		}
	}
}
