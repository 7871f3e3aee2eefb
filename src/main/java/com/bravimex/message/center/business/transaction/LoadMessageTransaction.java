/*
 * Syncs the message center's local database with the server and runs its report, registration,
 * favourite and advert-download calls. Each public method builds an Observable from
 * NetDataRequestManager and a NetRequestCallback that writes results through the
 * MsgBusiness-family stores. It then hands both, plus a RepeatRequestCallback that calls the same
 * method again, to doRequest. On an HTTP 401, doRequest fetches a new access token through
 * getAccessToken and then invokes that repeat callback. getData fetches a token first and then
 * starts the category, message-list and revocation pulls. Paged pulls call themselves again while
 * the server reports more data, and stored adverts have their missing media fetched one file every
 * two seconds.
 */
package com.bravimex.message.center.business.transaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.business.AdvertsMsgBusiness;
import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.business.ThreeLevelMsgCategoryBusiness;
import com.bravimex.message.center.commons.MSConstants;
import com.bravimex.message.center.component.NetRequestEngine;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.AccessTokenResp;
import com.bravimex.message.center.entity.AdvertsMsgDownloadEntity;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.bravimex.message.center.entity.net.CategoryResp;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.entity.net.MessageCollectResp;
import com.bravimex.message.center.entity.net.MessageResp;
import com.bravimex.message.center.entity.net.RegisterReqBody;
import com.bravimex.message.center.entity.net.RevocationMsgResp;
import com.bravimex.message.center.entity.net.ThreeLevelCategoryResp;
import com.bravimex.message.center.intf.NetRequestCallback;
import com.bravimex.message.center.intf.OnGetAccessTokenCallback;
import com.bravimex.message.center.intf.OnReceiverPopMessageListener;
import com.bravimex.message.center.intf.RepeatRequestCallback;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.manager.NetDataRequestManager;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.utils.DisplayUtil;
import com.bravimex.message.center.utils.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Every field is assigned only in the constructor and never reassigned, so all calls on one
 * instance share the same request manager, stores, config and Gson.
 */
public class LoadMessageTransaction {
	private NetDataRequestManager dataRequestManager;
	private Context context;
	/**
	 * Filled by getInstance; the constructor is public, so instances built directly with new are
	 * not stored here.
	 */
	public static LoadMessageTransaction transaction;

	private MsgBusiness business;
	private MsgCategoryBusiness categoryBusiness;
	private ThreeLevelMsgCategoryBusiness threeLevelCategoryBusiness;
	private AdvertsMsgBusiness advertsMsgBusiness;

	private ConfigManager configManager;
	private Gson gson;

	/**
	 * Synchronized so that concurrent first calls create a single instance; the Context passed on
	 * the first call is kept, and the contexts of later calls are ignored.
	 */
	public synchronized static LoadMessageTransaction getInstance(Context context) {
		if (transaction == null) {
			transaction = new LoadMessageTransaction(context);
		}
		return transaction;
	}

	public LoadMessageTransaction(Context context) {
		this.context = context;
		dataRequestManager = new NetDataRequestManager(context);
		// ConfigManager comes from the shared SingleInstanceEngine, so user id, tokens and device
		// type match what the rest of the module sees.
		configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
		business = new MsgBusiness(context);
		categoryBusiness = new MsgCategoryBusiness(context);
		threeLevelCategoryBusiness = new ThreeLevelMsgCategoryBusiness(context);
		advertsMsgBusiness = new AdvertsMsgBusiness(context);
		gson = GsonManager.instant().getGson();
	}

	/**
	 * Fetches one message and passes the raw response to the caller's callback without storing it;
	 * a 401 retry calls this method again with the same id and callback.
	 */
	public void getMessage(final String msgId, final NetRequestCallback callback) {
		Observable<CommonResp<MessageEntity>> response = dataRequestManager.getSingleMsg(msgId);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getMessage(msgId, callback);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * 通过taskId获取消息内容
	 */
	public void getMessageByTaskId(final String taskId, final NetRequestCallback callback) {
		Observable<CommonResp<MessageEntity>> response = dataRequestManager.getMsgByTaskId(taskId);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getMessageByTaskId(taskId, callback);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Variant without a caller callback: a successful result is stored only if no row with that
	 * msgId exists yet, with userId overwritten by the current user. Failures are dropped and
	 * exceptions are printed and swallowed.
	 */
	public void getMessage(final String msgId) {
		Observable<CommonResp<MessageEntity>> response = dataRequestManager.getSingleMsg(msgId);
		NetRequestCallback callback = new NetRequestCallback<CommonResp<MessageEntity>>() {
			@Override
			public void success(CommonResp<MessageEntity> data) {
				try {
					if (data != null && data.isSuccess()) {
						MessageEntity entity = data.result;
						if (entity != null && business.queryById(entity.msgId) == null) {
							entity.userId = configManager.getUserId();
							business.create(entity);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getMessage(msgId);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	public void getMessageList() {
		// The paging cursor is the highest stored message id, read again on every call, so each
		// recursive page starts after the rows the previous page inserted.
		long maxId = business.getMaxId();
		// A negative result, for example -1, is sent as 0, which requests from the start.
		maxId = maxId < 0 ? 0 : maxId;
		Observable<MessageResp> response = dataRequestManager.getMsgList(maxId);
		// ids and msgs belong to this single page only. Each recursive getMessageList() call
		// starts with new lists, so a delivery report is sent for each page fetched.
		final List<Long> ids = new ArrayList<Long>();
		final List<MessageEntity> msgs = new ArrayList<>();
		NetRequestCallback callback = new NetRequestCallback<MessageResp>() {
			@Override
			public void success(MessageResp data) {
				try {
					// A page is processed when either isSuccess or hasNext holds, so a response
					// that only reports more pages still has its messages stored and reported.
					if (data != null && (data.isSuccess() || data.hasNext())) {
						List<MessageEntity> entities = data.result;
						if (entities != null && entities.size() > 0) {
							for (MessageEntity temp : entities) {
								// Only unknown messages are inserted, but every id in the page is
								// reported as delivered; for a page with ids 5, 6 and 7 where 6 is
								// already stored, msgs holds 5 and 7 while ids holds 5, 6 and 7.
								if (business.queryById(temp.msgId) == null) {
									temp.userId = configManager.getUserId();
									msgs.add(temp);
								}
								ids.add(temp.msgId);
								// The title is encoded to UTF-8 and decoded back only for logging;
								// if getMsgTitle() returns null the call throws, and the catch
								// below ends processing of the rest of this page.
								Log.e("msg Title = ", new String(temp.getMsgTitle().getBytes("utf-8"), "utf-8") + " msgId = " + temp.getMsgId());
							}
							if (msgs.size() > 0) {
								business.create(msgs);
							}
						}

						if (ids.size() > 0) {
							// includeLocal is true and no callback is given, so the outcome of the
							// delivery report is not observed here.
							deliveryReport(ids, true, null);
						}
						if (data.hasNext()) {
							//如果还有数据继续拉取
							getMessageList();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getMessageList();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	public void registerToService() {
		// Nothing is sent while the push token or the app id is empty; nothing retries later, so a
		// caller has to call again once both are set.
		if (TextUtils.isEmpty(configManager.getPushToken()) || TextUtils.isEmpty(configManager.getAppId())) {
			return;
		}
		// The body carries the OS name, the device type as model and the push token;
		// unRegisterToService sends the same three fields.
		RegisterReqBody registerReqBody = new RegisterReqBody();
		registerReqBody.termOs = "android";
		registerReqBody.termModel = configManager.getDeviceType();
		registerReqBody.termToken = configManager.getPushToken();
		Observable<CommonResp> response = dataRequestManager.registerToService(registerReqBody);
		NetRequestCallback callback = new NetRequestCallback<CommonResp>() {
			@Override
			public void success(CommonResp data) {
				Log.i("registerToService", data.retcode);
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				registerToService();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Unlike registerToService there is no empty-token or empty-app-id check, so the request is
	 * sent with whatever values the config holds.
	 */
	public void unRegisterToService() {
		RegisterReqBody registerReqBody = new RegisterReqBody();
		registerReqBody.termOs = "android";
		registerReqBody.termModel = configManager.getDeviceType();
		registerReqBody.termToken = configManager.getPushToken();
		Observable<CommonResp> response = dataRequestManager.unRegisterToService(registerReqBody);
		NetRequestCallback callback = new NetRequestCallback<CommonResp>() {
			@Override
			public void success(CommonResp data) {
				Log.i("unRegisterToService", data.retcode);
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				unRegisterToService();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}


	/**
	 * ids and includeLocal are copied into finals so a 401 retry resends the identical report;
	 * with a null callback, doRequest drops both success and failure.
	 */
	public void deliveryReport(List<Long> ids, boolean includeLocal, final NetRequestCallback callback) {
		final List<Long> msgIds = ids;
		final boolean include = includeLocal;
		Observable<CommonResp> response = dataRequestManager.deliveryReport(ids, includeLocal);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				deliveryReport(msgIds, include, callback);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}


	public void readReport(List<Long> msgIdList, boolean includeLocal, final NetRequestCallback<CommonResp> callback) {
		final List<Long> ids = msgIdList;
		final boolean include = includeLocal;
		// The network read report is sent only when the local update changed at least one row. Ids
		// that are already read, or unknown locally, produce no request. A retry after a 401
		// resends only the network report, without repeating the local update.
		int ret = business.updateToRead(msgIdList);
		if (ret > 0) {
			Observable<CommonResp> response = dataRequestManager.readReport(msgIdList, includeLocal);
			RepeatRequestCallback repeat = new RepeatRequestCallback() {
				@Override
				public void onRepeat() {
					// Passing this as the repeat callback keeps the same retry object for any
					// further 401 on the resent report.
					doRequest(dataRequestManager.readReport(ids, include), Schedulers.immediate(), callback, this);
				}
			};
			doRequest(response, Schedulers.immediate(), callback, repeat);
		}
	}

	public void deleteReport(final Long msgId, final NetRequestCallback<CommonResp> callback) {
		// The local row is deleted before the request. A 401 retry reruns this whole method, so
		// the local delete runs again before the report is resent.
		business.deleteById(msgId);
		Observable<CommonResp> response = dataRequestManager.deleteReport(msgId);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				deleteReport(msgId, callback);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Replaces the category table from the server: a null or empty list returns before cleanTable,
	 * so existing rows are kept in that case.
	 */
	public void getCategory() {
		Observable<CategoryResp> response = dataRequestManager.getMsgCategoryList();
		NetRequestCallback callback = new NetRequestCallback<CategoryResp>() {
			@Override
			public void success(CategoryResp data) {
				if (data != null && data.isSuccess()) {
					try {
						List<MsgCategory> categories = data.result;
						if (categories == null || categories.size() == 0) return;
						categoryBusiness.cleanTable();
						for (MsgCategory category : categories) {
							String userId = category.userId;
							// Categories the server returns without a userId are assigned to the
							// current user; non-empty userIds are kept as sent.
							if (TextUtils.isEmpty(userId)) {
								userId = configManager.getUserId();
							}
							category.userId = userId;
						}

						categoryBusiness.create(categories);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getCategory();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	public void getPopMessage(final OnReceiverPopMessageListener listener) {
		NetRequestCallback callback = new NetRequestCallback<CommonResp>() {
			@Override
			public void success(CommonResp data) {
				if (data != null && data.isSuccess()) {
					// The generic result is turned into a string and parsed again with Gson into
					// PopMsgEntity; the listener is called only when isPop is set and a listener
					// was given, and it runs on the request's background thread.
					PopMsgEntity popMsgEntity = gson.fromJson(data.result.toString(), PopMsgEntity.class);
					if (popMsgEntity != null && popMsgEntity.isPop && listener != null) {
						listener.popMessage(popMsgEntity);
					}
				}
			}

			@Override
			public void failed(String errcode, String msg) {

			}
		};
		Observable<CommonResp> response = dataRequestManager.getPopMessage();
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getPopMessage(listener);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Fire-and-forget: with a null callback, the response and any non-401 error are discarded;
	 * only a 401 leads to a token fetch and a resend.
	 */
	public void doReportPop(final ReportPop reportPop) {
		Observable<CommonResp> response = dataRequestManager.doReportPop(reportPop);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				doReportPop(reportPop);
			}
		};
		doRequest(response, Schedulers.immediate(), null, repeat);
	}

	/**
	 * Fetches the listed messages by id; a null or empty list returns before any request.
	 */
	public void receiverMsg(final List<Long> msgIdList) {
		if (msgIdList == null || msgIdList.size() == 0) return;
		Observable<MessageResp> response = dataRequestManager.getMsgList(msgIdList);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				receiverMsg(msgIdList);
			}
		};
		NetRequestCallback callback = new NetRequestCallback<MessageResp>() {
			@Override
			public void success(MessageResp data) {
				// Only JsonSyntaxException is caught in this handler, unlike the other handlers,
				// which catch every Exception.
				if (data == null || !data.isSuccess()) return;
				try {
					List<MessageEntity> msgs = new ArrayList<>();
					List<MessageEntity> entities = data.result;
					if (entities != null && entities.size() > 0) {
						for (MessageEntity temp : entities) {
							if (business.queryById(temp.msgId) == null) {
								// Unlike getMessageList, a userId already present in the server's
								// message is kept, and only an empty one is filled with the
								// current user.
								if (TextUtils.isEmpty(temp.userId)) {
									temp.userId = configManager.getUserId();
								}
								msgs.add(temp);
							}
						}
						business.create(msgs);

						// The delivery report covers every requested id, including ones already
						// stored or absent from the response, and it is sent only when the
						// response list is non-empty.
						deliveryReport(msgIdList, true, null);
						// The unread count is recomputed after the insert so that listeners see
						// the new messages.
						queryUnreadCount();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {
				Log.e("receiver msg ", msg);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	public void getRevocationMsg() {
		final NetRequestCallback callback = new NetRequestCallback<RevocationMsgResp>() {
			@Override
			public void success(RevocationMsgResp data) {
				try {
					if (data != null && data.isSuccess() && data.result != null) {
						List<Long> ids = data.result;
						if (ids != null && ids.size() > 0) {
							for (Long id : ids) {
								// Revoked ids with no local row are skipped, but the revocation
								// report below still sends the full list; a stored message keeps
								// its row with its content emptied and isRevocation set to 1.
								MessageEntity entity = business.queryById(id);
								if (entity != null) {
									entity.msgContent = "";
									entity.isRevocation = 1;
									business.update(entity);
								}
							}
							revocationReport(ids);
						}

						// Runs for any successful non-null result, even an empty id list, so
						// listeners get a fresh unread count after every successful revocation
						// pull.
						queryUnreadCount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {

			}
		};

		Observable<RevocationMsgResp> response = dataRequestManager.getRevocationMsg();
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getRevocationMsg();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);

	}

	public void revocationReport(final List<Long> ids) {
		Observable<CommonResp> response = dataRequestManager.revocationReport(ids);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				revocationReport(ids);
			}
		};
		doRequest(response, Schedulers.immediate(), null, repeat);
	}

	/**
	 * The three pulls start only after a token is obtained; each subscribes on its own new thread,
	 * so they run concurrently and finish in no fixed order.
	 */
	public void getData() {
		getAccessToken(new OnGetAccessTokenCallback() {
			@Override
			public void onSuccess() {
				getThreeLevelCategoryList();
				getMessageList();
				getRevocationMsg();
			}
		});
	}

	public void getAccessToken(final OnGetAccessTokenCallback accessTokenCallback) {

		Observable<CommonResp<AccessTokenResp>> response = dataRequestManager.getAccessToken();
		// retry(3) resubscribes after any error up to three more times, so a token request makes
		// at most four attempts before onError runs.
		response = response.retry(3);
		NetRequestCallback callback = new NetRequestCallback<CommonResp<AccessTokenResp>>() {
			@Override
			public void success(CommonResp<AccessTokenResp> data) {
				try {
					if (data == null) {
						Log.e("get refreshAccessToken", " result == null");
					}

					if (data != null) {
						if (data.isSuccess()) {
							AccessTokenResp resultResp = data.result;
							PreferenceHelper.getInstance(context).saveString("ACCESS_TOKEN_STORE_KEY", resultResp.getToken());
							PreferenceHelper.getInstance(context).saveString("ACCESS_TOKEN_REFRESH_STORE_KEY", resultResp.getRefresh_token());
							// onSuccess runs only after both tokens are saved and
							// createBearerToken has run, so a request repeated from doRequest is
							// rebuilt after that step.
							dataRequestManager.createBearerToken();

							// If the token request reports failure (isSuccess false) or throws,
							// onSuccess is never called, so the requests that were waiting to be
							// repeated are not sent again.
							if (accessTokenCallback != null) accessTokenCallback.onSuccess();
						} else {
							Log.e("get refreshAccessToken", "result = " + data.retmemo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {

			}
		};
		// A null repeat callback is passed here, so a 401 on the token request itself reaches the
		// callback's failed and is not followed by another token request.
		doRequest(response, Schedulers.immediate(), callback, null);
	}

	/**
	 * Exchanges the stored refresh token for a new token pair and then calls onRepeat; unlike
	 * getAccessToken it has no retry(3), and its own errors reach an empty failed handler.
	 */
	public void refreshAccessToken(final RepeatRequestCallback repeatRequestCallback) {
		String refresh_token = PreferenceHelper.getInstance(context).getString("ACCESS_TOKEN_REFRESH_STORE_KEY");
		Observable<CommonResp<AccessTokenResp>> response = dataRequestManager.refreshAccessToken(refresh_token);

		NetRequestCallback callback = new NetRequestCallback<CommonResp<AccessTokenResp>>() {
			@Override
			public void success(CommonResp<AccessTokenResp> data) {
				try {
					if (data == null) {
						Log.e("get refreshAccessToken", " result == null");
					}

					if (data != null) {
						if (data.isSuccess()) {
							AccessTokenResp resultResp = data.result;
							PreferenceHelper.getInstance(context).saveString("ACCESS_TOKEN_STORE_KEY", resultResp.getToken());
							PreferenceHelper.getInstance(context).saveString("ACCESS_TOKEN_REFRESH_STORE_KEY", resultResp.getRefresh_token());
							dataRequestManager.createBearerToken();

							if (repeatRequestCallback != null) repeatRequestCallback.onRepeat();
						} else {
							Log.e("get refreshAccessToken", "result = " + data.retmemo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {

			}
		};
		doRequest(response, Schedulers.immediate(), callback, null);
	}


	/**
	 * Subscribes on a new thread; every caller passes Schedulers.immediate(), so onNext and
	 * onError, and therefore every success and failed handler in this class, run on that
	 * background thread and not on the Android main thread.
	 */
	private <T> void doRequest(Observable<T> observable, Scheduler scheduler
			, final NetRequestCallback callback
			, final RepeatRequestCallback repeatRequestCallback) {
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(scheduler)
				.subscribe(new Observer<T>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (e instanceof HttpException) {
							HttpException ex = ((HttpException) e);
							// An HTTP 401 with a repeat callback is not passed to the callback. Instead a new access
							// token is fetched, and the same request is rebuilt from scratch
							// through repeatRequestCallback.onRepeat(). The Observable itself is
							// not resubscribed, which is why each public method supplies a
							// RepeatRequestCallback that calls itself with the same arguments.
							if (401 == ex.response().code() && repeatRequestCallback != null) {
								// token 失效时重新获取后重试本次请求
								getAccessToken(new OnGetAccessTokenCallback() {
									@Override
									public void onSuccess() {
										repeatRequestCallback.onRepeat();
									}
								});
							} else {
								// A non-401 HTTP error, or a 401 without a repeat callback,
								// reaches the caller with an empty error code and the exception
								// message.
								if (callback != null)
									callback.failed("", e.getMessage());
							}
						} else {
							// Errors that are not HTTP responses, such as I/O or parsing failures,
							// are reported the same way and are never retried.
							if (callback != null)
								callback.failed("", e.getMessage());
						}
					}

					@Override
					public void onNext(T data) {
						// success is called once per emitted item; a null callback makes the
						// request fire-and-forget.
						if (callback != null)
							callback.success(data);
					}
				});
	}

	/**
	 * The listener is read from MessageService each time; when none is registered, the unread
	 * count is not queried at all.
	 */
	private void queryUnreadCount() {
		UnReadMessageUpdateListener listener = MessageService.getInstance().getUnReadMessageUpdateListener();
		if (listener != null) {
			listener.onReceiverUnreadCount(business.queryUnReadMsgAmount());
		}
	}

	/**
	 * Runs once per user: a stored boolean keyed by the fixed prefix plus the user id skips the
	 * call after one success.
	 */
	public void unregisterPushTokenFromOlder() {
		boolean hasValue = PreferenceHelper.getInstance(context).getBoolean("UNREGISTER_FROM_OLDER_SERVICE_STATUS_KEY" + configManager.getUserId());
		if (hasValue) return;
		final LoadMessageTransaction transaction = this;
		// Runs on a plain Thread with a blocking request through NetRequestEngine, outside
		// doRequest, so a 401 here triggers no token fetch.
		new Thread(() -> {
			try {
				String userId = transaction.configManager.getUserId();
				String appId = transaction.configManager.getAppId();

				// The path ends with the app id and user id, so for app id A1 and user u9 it ends
				// with terminal/A1/u9.
				String url = UrlManager.getInstance().getOlderUnRegisterUrl() + "/termgateway/destination/destination/terminal/" + appId + "/" + userId;

				String resultJson;

				resultJson = NetRequestEngine.getEngine().request("DELETE", url,
						new HashMap<String, String>() {
							{
								put("Authorization", "Bearer " + transaction.configManager.getAuthToken());
								put("Content-Type", "application/json; charset=UTF-8");
							}
						},
						new HashMap<String, Object>() {
							{
								put("termOs", "android");
								put("termToken", transaction.configManager.getPushToken());
								put("termModel", transaction.configManager.getDeviceType());
							}
						});
				// The flag is saved only when the response's code field is "0"; another code or
				// any exception, including a non-JSON body, leaves it unset so the next call tries
				// again.
				final JSONObject result = new JSONObject(resultJson);
				String code = result.optString("code");
				if ("0".equals(code)) {
					PreferenceHelper.getInstance(transaction.context).saveBoolean("UNREGISTER_FROM_OLDER_SERVICE_STATUS_KEY" + userId, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}).start();
	}

	/**
	 * Same replace-table flow as getCategory, applied to the three-level category store.
	 */
	public void getThreeLevelCategoryList() {
		Observable<ThreeLevelCategoryResp> response = dataRequestManager.getThreeLevelCategoryList();
		NetRequestCallback callback = new NetRequestCallback<ThreeLevelCategoryResp>() {
			@Override
			public void success(ThreeLevelCategoryResp data) {
				if (data != null && data.isSuccess()) {
					try {
						List<ThreeLevelMsgCategory> categories = data.result;
						if (categories == null || categories.size() == 0) return;
						threeLevelCategoryBusiness.cleanTable();
						for (ThreeLevelMsgCategory category : categories) {
							String userId = category.userId;
							if (TextUtils.isEmpty(userId)) {
								userId = configManager.getUserId();
							}
							category.userId = userId;
						}

						threeLevelCategoryBusiness.create(categories);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getThreeLevelCategoryList();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Passes the top-status change straight to the server; no local row is changed, and the
	 * caller's callback receives the raw response.
	 */
	public void JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(final Long msgId, final String emCategoryCode, final String newTopStatus, final NetRequestCallback<CommonResp<String>> callback) {
		Observable<CommonResp<String>> response = dataRequestManager.JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(msgId, emCategoryCode, newTopStatus);
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				JSUpdateTopMsgByMsgIdFirstCategoryCodeAndState(msgId, emCategoryCode, newTopStatus, callback);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	public AdvertsMsgEntity getAdvertsFromDB(){
		return advertsMsgBusiness.getAdvertsFromDB();
	}

	public void loadAdvertMsg(){
		// Adverts are tied to a user, so nothing is requested while the user id is empty.
		if(configManager == null || TextUtils.isEmpty(configManager.getUserId()))return;
		Observable<CommonResp<List<AdvertsMsgEntity>>> response = dataRequestManager.getAdvertMsg();
		NetRequestCallback callback = new NetRequestCallback<CommonResp<List<AdvertsMsgEntity>>>() {
			@Override
			public void success(CommonResp<List<AdvertsMsgEntity>> data) {
				if (data != null) {
					try {
						// Adverts are read from the desc field, not from result, and isSuccess is
						// not checked; a null or empty list returns here without starting
						// downloads.
						List<AdvertsMsgEntity> enties = data.desc;
						if (enties == null || enties.size() == 0) return;
						for(AdvertsMsgEntity entity : enties){
							entity.setUserId(configManager.getUserId());
							// Adverts with posterRate 1 are stored with posterLevel forced to 4.
							if(entity.getPosterRate() == 1){
								entity.setPosterLevel(4);
							}
						}
						if(enties.size() != 0)advertsMsgBusiness.create(enties);
						downloadAdvertMsgFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(String errcode, String msg) {
				// A failed request still downloads media for adverts already stored, while an
				// empty successful response does not.
				downloadAdvertMsgFile();
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				loadAdvertMsg();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Builds a download queue of media files that are missing on disk and have a non-empty URL.
	 */
	private void downloadAdvertMsgFile(){
		List<AdvertsMsgEntity> enties = advertsMsgBusiness.queryAllAdvert();
		if(enties == null || enties.size() == 0)return;
		String savePath = MSConstants.AD_MSG_SAVE_PATH;

		List<AdvertsMsgDownloadEntity> urls = new ArrayList<>();
		for(AdvertsMsgEntity entity : enties){
			// Media types 1 and 2 contribute up to three pictures, saved as .png for type 1 and
			// .gif for type 2; type 3 contributes a video as .mp4 and its cover as .png; other
			// types add nothing.
			if(entity.getMediaType() == 1 || entity.getMediaType() == 2){
				if(!FileUtil.IsFileExists(entity.getPic1NativePath(context))){
					if(!TextUtils.isEmpty(entity.getPic1Url(context))){
						// Each target name is savePath + userId + "_" + System.nanoTime() plus the
						// extension; the last argument names the phone or pad field for this slot,
						// chosen by DisplayUtil.isPhone.
						urls.add(new AdvertsMsgDownloadEntity(
								entity.getMediaType()
								, entity.getVideoSize(context)
								, entity.getPic1Url(context)
								, savePath + entity.getUserId() + "_"+ System.nanoTime() + (entity.getMediaType() == 1 ? ".png":".gif")
								,entity.getTaskId()
								, DisplayUtil.isPhone(context) ? "phonePicUrl1Path" : "padPicUrl1Path"
						));
					}
				}
				if(!FileUtil.IsFileExists(entity.getPic2NativePath(context))){
					if(!TextUtils.isEmpty(entity.getPic2Url(context))){
						urls.add(new AdvertsMsgDownloadEntity(
								entity.getMediaType()
								, entity.getVideoSize(context)
								, entity.getPic2Url(context)
								, savePath + entity.getUserId() + "_"+ System.nanoTime() + (entity.getMediaType() == 1 ? ".png":".gif")
								,entity.getTaskId()
								, DisplayUtil.isPhone(context) ? "phonePicUrl2Path" : "padPicUrl2Path"
						));
					}
				}
				if(!FileUtil.IsFileExists(entity.getPic3NativePath(context))) {
					if (!TextUtils.isEmpty(entity.getPic3Url(context))) {
						urls.add(new AdvertsMsgDownloadEntity(
								entity.getMediaType()
								, entity.getVideoSize(context)
								, entity.getPic3Url(context)
								, savePath + entity.getUserId() + "_"+ System.nanoTime() + (entity.getMediaType() == 1 ? ".png":".gif")
								,entity.getTaskId()
								, DisplayUtil.isPhone(context) ? "phonePicUrl3Path" : "padPicUrl3Path"
						));
					}
				}
			}else if(entity.getMediaType() == 3){
				if(!FileUtil.IsFileExists(entity.getVideoNativePath(context))) {
					if (!TextUtils.isEmpty(entity.getVideoUrl(context))) {
						urls.add(new AdvertsMsgDownloadEntity(
								entity.getMediaType()
								, entity.getVideoSize(context)
								, entity.getVideoUrl(context)
								, savePath + entity.getUserId() + "_"+ System.nanoTime() + ".mp4"
								,entity.getTaskId()
								, DisplayUtil.isPhone(context) ? "phoneVideoUrlPath" : "padVideoUrlPath"
						));
					}
				}

				if(!FileUtil.IsFileExists(entity.getVideoPicNativePath(context))) {
					if (!TextUtils.isEmpty(entity.getVideoPicUrl(context))) {
						urls.add(new AdvertsMsgDownloadEntity(
								entity.getMediaType()
								, entity.getVideoSize(context)
								, entity.getVideoPicUrl(context)
								, savePath + entity.getUserId() + "_"+ System.nanoTime() + ".png"
								,entity.getTaskId()
								, DisplayUtil.isPhone(context) ? "phoneVideoPicUrlPath" : "padVideoPicUrlPath"
						));
					}
				}
			}
		}

		// An empty queue returns early, because take(0) would only complete the interval without
		// downloading.
		if(urls.size() == 0)return;

		// 每隔2秒下载一个文件，超过5MB的视频只在WiFi下下载
		Observable.interval(0, 2, TimeUnit.SECONDS).take(urls.size()).observeOn(Schedulers.newThread()).subscribe(aLong -> {
			AdvertsMsgDownloadEntity downloadEntity = urls.get(aLong.intValue());

			// The limit is 1024 × 1024 × 5 = 5,242,880 bytes; a larger video is skipped on a
			// non-WiFi connection and, with its file still missing, is queued again on the next
			// call.
			if(downloadEntity.mediaType == 3 && Long.parseLong(downloadEntity.videoSize) > (1024 * 1024 * 5)){
				if(!DisplayUtil.WifiConnected(context)){
					return;
				}
			};

			dataRequestManager.fileDownload(downloadEntity.downloadUrl).subscribe(responseBody -> {
				System.out.println("下载完成 "+new Gson().toJson(downloadEntity));
				// The file name is recovered by removing savePath from savePathName; the store is
				// updated with this entry only when writing to disk succeeds.
				if(FileUtil.WriteResponseBodyToDisk(responseBody.byteStream(), savePath, downloadEntity.savePathName.replace(savePath, ""))){
					advertsMsgBusiness.update(downloadEntity);
				}
			}, e-> System.out.println("下载失败 "+new Gson().toJson(downloadEntity)));
		});
	}

	public void getCollectMsgList() {
		// The cursor is the latest stored favourite time, clamped at 0 and sent as a string; it is
		// read again on each recursive page, after the previous page's updates.
		long lastCollectTime = business.getLastCollectTime();
		lastCollectTime = lastCollectTime < 0 ? 0 : lastCollectTime;
		Observable<MessageCollectResp> response = dataRequestManager.getCollectMsgList(lastCollectTime + "");

		final List<MessageEntity> msgs = new ArrayList<>();
		NetRequestCallback callback = new NetRequestCallback<MessageCollectResp>() {
			@Override
			public void success(MessageCollectResp data) {
				// A response without result or result.data ends the pull, including any further
				// pages.
				if (data == null || data.result == null || data.result.data == null) {
					return;
				}
				try {
					if (data != null && (data.isSuccess() || data.hasNext())) {
						List<MessageEntity> entities = data.result.data;
						if (entities != null && entities.size() > 0) {
							for (MessageEntity temp : entities) {
								MessageEntity local = business.queryById(temp.msgId);
								// Messages already stored are marked as favourites with the
								// server's collectTime and the current userId; unknown ones are
								// inserted as received, userId included.
								if (local != null) {
									local.userId = configManager.getUserId();
									local.isCollect = 1;
									local.collectTime = temp.collectTime;
									business.update(local);
									Log.e("msg MsgFavList local = ", temp.msgTitle + "  " + temp.collectTime);
								} else {
									msgs.add(temp);
									Log.e("msg MsgFavList new = ", new String(temp.getMsgTitle().getBytes("utf-8"), "utf-8"));
								}
							}
							if (msgs.size() > 0) {
								business.create(msgs);
							}
						}

						// Each page is a new request on its own thread, and msgs is new on every
						// call, so pages don't share inserted rows.
						if (data.hasNext()) {
							//如果还有数据继续拉取
							getCollectMsgList();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(String errcode, String msg) {
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getCollectMsgList();
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * msgId must be a decimal long, because it is parsed with Long.parseLong, and the message must
	 * already be stored locally, because queryById's result is dereferenced without a check; only
	 * isCollect is set here, not collectTime.
	 */
	public void collectMsg(final String msgId, final TransactionCallBack<BaseNetRespEntity> callBack) {
		Observable<CommonResp<String>> response = dataRequestManager.collectMsg(msgId);
		NetRequestCallback callback = new NetRequestCallback<CommonResp<String>>() {
			@Override
			public void success(CommonResp<String> data) {
				if (data.isSuccess()) {
					MessageEntity local = business.queryById(Long.parseLong(msgId));
					local.isCollect = 1;
					business.update(local);
					callBack.Success(data);
				} else {
					// A server-side refusal reaches the caller with retmsg, and transport errors
					// reach it through failed with the exception message.
					callBack.Fail(data.retmsg);
				}
				Log.d("msg msgFav = ", data.result);
			}

			@Override
			public void failed(String errcode, String msg) {
				callBack.Fail(msg);
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				collectMsg(msgId, callBack);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Mirrors collectMsg with the same preconditions; on success the local row gets isCollect 0
	 * and collectTime 0.
	 */
	public void cancelCollectMsg(final String msgId, final TransactionCallBack<BaseNetRespEntity> callBack) {
		Observable<CommonResp<String>> response = dataRequestManager.cancelCollectMsg(msgId);
		NetRequestCallback callback = new NetRequestCallback<CommonResp<String>>() {
			@Override
			public void success(CommonResp<String> data) {
				if (data.isSuccess()) {
					MessageEntity local = business.queryById(Long.parseLong(msgId));
					local.isCollect = 0;
					local.collectTime = 0;
					business.update(local);
					callBack.Success(data);
				} else {
					callBack.Fail(data.retmsg);
				}
				Log.d("msg cancelFavMsg = ", data.result);
			}

			@Override
			public void failed(String errcode, String msg) {
				callBack.Fail(msg);
			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				cancelCollectMsg(msgId, callBack);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}

	/**
	 * Only logs the msgContent field of the response; nothing is stored and no caller is notified.
	 */
	public void getCollectMsgContent(final String msgId) {
		Observable<CommonResp<JSONObject>> response = dataRequestManager.getCollectMsgContent(msgId);
		NetRequestCallback callback = new NetRequestCallback<CommonResp<JSONObject>>() {
			@Override
			public void success(CommonResp<JSONObject> data) {
				Log.d("msg getFavMsgContent = ", data.result.optString("msgContent"));
			}

			@Override
			public void failed(String errcode, String msg) {

			}
		};
		RepeatRequestCallback repeat = new RepeatRequestCallback() {
			@Override
			public void onRepeat() {
				getCollectMsgContent(msgId);
			}
		};
		doRequest(response, Schedulers.immediate(), callback, repeat);
	}
}
