/*
 * Synchronises locally stored CRM records with a remote service and fetches or sends single
 * pictures, through RequestServiceTask calls whose onPostExecute callbacks drive each next step. A
 * download (SyncType.IN) sends the stored main-data sync time and turns each returned array into
 * model objects held in instance lists. It writes them all in one database transaction keyed by
 * terminalId, then refreshes event types and, when 24 whole hours have passed, the product list.
 * An upload (SyncType.OUT) gathers the current ada's rows with isUpdate = 0, flattens each model
 * to a map by reflection over RemoteObject.Property annotations, and sends them in one request.
 * The listener, callback, sync type and download flag are instance fields that each request
 * overwrites, so one instance should carry one request at a time.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.Constants;
import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.HzPyUtil;
import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.crm.model.ServiceRegister;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncManager extends BaseComponent {

	/**
	 * Remote method names passed to RequestServiceTask as the request type: GET_PRODUCTS drives
	 * the product refresh after a download, SAVECUSTOMERS the upload and QUERYCUSTOMERS the
	 * download.
	 */
	private static final String GET_PRODUCTS = "mpayment.getProducts";
	/**
	 * Tags that tell the shared onPostExecute handler which reply it received: HTTP_CUSTOMER for
	 * main data, HTTP_PRODUCT for the product list.
	 */
	private static final String HTTP_CUSTOMER = "customer";
	private static final String HTTP_PRODUCT = "product";
	private static final String HTTP_PICTURE = "picture";
	private static final String SYNC_CUSTOMERS = "mpayment.syncustomersAndRegister";
	private static final String SAVECUSTOMERS = "mpayment.saveCustomers";
	private static final String QUERYCUSTOMERS = "mpayment.queryCustomers";

	/**
	 * Request type for picture downloads, passed as the task type by requestDownloadPicService;
	 * SYNC_UPLOAD_PICTURES below is the upload counterpart.
	 */
	private static final String SYNC_DOWNLOAD_PICTURES = "D";

	private static final String WRONG_TIME = "本地时间不准确，请重新设置";


	public static final String SYNC_PICTURES = "mpayment.synpictures";
	public static final String SYNC_UPLOAD_PICTURES = "U";
	

	/**
	 * Receives the outcome of a sync or a picture download. requestService and
	 * requestDownloadPicService both replace it, so a later request redirects the results of an
	 * earlier one still in flight.
	 */
	private HttpResponseListener listener;

	/**
	 * Receives the raw response of a picture upload, whether or not it passed the error check;
	 * only requestUploadPicService sets it.
	 */
	private HttpResponseCallback callback;

	/**
	 * One DAO per synced model, all built in the constructor from the current context. Download
	 * writes use batchInsertOrUpdate keyed by terminalId, and upload reads select the current
	 * ada's rows with isUpdate = 0.
	 */
	private IBaseDao<Customer> customerDao;
	private IBaseDao<CustomerCategory> customerCategoryDao;
	private IBaseDao<CustomerInteractive> customerInteractiveDao;
	private IBaseDao<CustomerRelation> customerRelationDao;

	private IBaseDao<com.bravimex.hub.crm.model.CustomerTag> customerTagDao;

	private IBaseDao<CustomerTimeLine> customerTimeLineDao;

	private IBaseDao<Event> eventDao;

	private IBaseDao<FieldContent> fieldContentDao;

	private IBaseDao<PurchaseRecord> purchaseRecordDao;

	private IBaseDao<PurchaseDetailRecord> purchaseDetailRecordDao;

	private IBaseDao<PictureInfo> pictureDao;

	private IBaseDao<PurchaseProduct> productDao;

	private IBaseDao<ServiceRegister> serviceRegisterDao;

	private CustomerCategoryManager customerCategoryManager;
	private CustomerRelationManager customerRelationManager;

	private Context context;

	/**
	 * Event texts read from R.array.first_events when a first download brings no events; filled
	 * inside the main-data transaction.
	 */
	private String[] addFirstEvents;

	/**
	 * When true, every getUpload* method returns an empty list, so the upload request carries no
	 * records.
	 */
	private boolean onlyDownload = false;
	/**
	 * Chooses where the picture flow reports: true routes results to listener, false to callback.
	 * The two public picture request methods set it before the task starts, and it is read again
	 * when the reply arrives.
	 */
	private boolean isDownload = false;

	private String picData;
	/**
	 * Server id of the picture being downloaded, stored on the saved PictureInfo as its serverId
	 * key.
	 */
	private String resourseId;
	/**
	 * Parsed download results, one list per entity, filled by the parse* methods and written
	 * together by the transaction in parseMainDataResult. Each parse call replaces its list, so
	 * the lists hold only the latest reply.
	 */
	private List<Event> eventList;
	private List<CustomerTimeLine> timeLineList;
	private List<ServiceRegister> registerList;
	private List<FieldContent> fcList;
	private List<PurchaseDetailRecord> prdList;
	private List<PurchaseRecord> prList;
	private List<CustomerTag> tagList;
	private List<CustomerInteractive> interactiveList;
	private List<CustomerCategory> categoryList;
	private List<CustomerRelation> relationList;
	private List<Customer> customerList;
	private SyncType syncType;

	/**
	 * Takes its context from ShellSDK at construction, so ShellSDK must already have a current
	 * context. Every DAO and both managers are resolved once here and reused for the instance's
	 * lifetime.
	 */
	public SyncManager() {
		context = ShellSDK.getInstance().getCurrentContext();
		customerDao = DaoFactory.createGenericDao(context, Customer.class);
		customerCategoryDao = DaoFactory.createGenericDao(context,
				CustomerCategory.class);
		customerInteractiveDao = DaoFactory.createGenericDao(context,
				CustomerInteractive.class);
		customerRelationDao = DaoFactory.createGenericDao(context,
				CustomerRelation.class);
		customerTagDao = DaoFactory
				.createGenericDao(context, CustomerTag.class);
		customerTimeLineDao = DaoFactory.createGenericDao(context,
				CustomerTimeLine.class);
		eventDao = DaoFactory.createGenericDao(context, Event.class);
		fieldContentDao = DaoFactory
				.createGenericDao(context, FieldContent.class);
		purchaseRecordDao = DaoFactory.createGenericDao(context,
				PurchaseRecord.class);
		purchaseDetailRecordDao = DaoFactory.createGenericDao(context,
				PurchaseDetailRecord.class);
		pictureDao = DaoFactory.createGenericDao(context, PictureInfo.class);
		productDao = DaoFactory
				.createGenericDao(context, PurchaseProduct.class);
		serviceRegisterDao = DaoFactory.createGenericDao(context,
				ServiceRegister.class);
		customerCategoryManager = ComponentEngine.getInstance().getComponent(
				CustomerCategoryManager.class);
		customerRelationManager = ComponentEngine.getInstance().getComponent(
				CustomerRelationManager.class);
	}

	/**
	 * 数据同步
	 * 
	 * @param type
	 * @param listener
	 */
	public void requestService(SyncType type, HttpResponseListener listener) {
		// Stores the listener and type before starting the request, because the asynchronous
		// callbacks read these fields. IN sends the stored main-data sync time so the server can
		// return changes. For OUT, getSyncCustomerRequestMap runs on the calling thread before the
		// task starts, so every DAO query and picture encoding happens there. A null type matches
		// neither branch, so nothing starts and the listener is never called.
		this.listener = listener;
		this.syncType = type;
		if (type == SyncType.IN) {
			// 下载同步
			Map<String, Object> params = new HashMap<String, Object>();
			// getSyncCustomerRequestMap sends the same four keys, so both directions carry the
			// same sync time, app code, device clock in epoch milliseconds and language.
			params.put("lastSyncTime",
					SharePrefHelper.getMainDataLastSyncTime(context));
			params.put("appCode", "1001");
			params.put("currentTime", System.currentTimeMillis());
			params.put("languages", "cn");
			queryCustomers(QUERYCUSTOMERS, params, HTTP_CUSTOMER);
		} else if (type == SyncType.OUT) {
			// 上传同步
			saveCustomers(SAVECUSTOMERS, getSyncCustomerRequestMap());
		}

	}

	/**
	 * Contract for sync and picture download results: onComplete after the data is stored,
	 * onException with the ApiException that stopped the request.
	 */
	public interface HttpResponseListener {
		public void onComplete();

		public void onException(Exception e);
	}

	/**
	 * Used for picture uploads, which get the response map back unparsed.
	 */
	public interface HttpResponseCallback {
		public void onResultBack(Map<String, Object> responseMap);

	}

	/**
	 * IN downloads server changes into the local database; OUT uploads local rows still marked
	 * isUpdate = 0.
	 */
	public enum SyncType {
		IN, OUT
	}

	/**
	 * 图片处理
	 * 
	 * @param resource
	 * @param callback
	 */
	public void requestUploadPicService(String resource,
			HttpResponseCallback callback) {
		// Clearing isDownload before the task starts routes both success and error results to
		// callback. The data goes unchanged under the key resource.
		this.callback = callback;
		isDownload = false;
		requestPicService(SYNC_UPLOAD_PICTURES,
				getUploadPictureRequestMap(resource));
	}

	/**
	 * Records the id so the downloaded file can be stored under it, and sets isDownload so that
	 * results go to listener.
	 */
	public void requestDownloadPicService(String resourseId,
			HttpResponseListener listener) {
		this.listener = listener;
		this.resourseId = resourseId;
		isDownload = true;
		requestPicService(SYNC_DOWNLOAD_PICTURES,
				getDownloadPictureRequestMap(resourseId));
	}

	/**
	 * Runs one picture request in a RequestServiceTask and interprets the reply in onPostExecute.
	 * Only ApiException is caught, which covers error replies and an empty download. Which
	 * receiver hears about a failure depends on isDownload when the reply arrives, not when the
	 * request was made.
	 */
	public void requestPicService(String type, Map<String, Object> params) {
		new RequestServiceTask(type, params) {
			@Override
			protected void onPostExecute(Map<String, Object> result) {

				super.onPostExecute(result);
				try {
					parsePicResult(result);
				} catch (ApiException e) {
					e.printStackTrace();
					// A download error goes to the listener; an upload error goes back raw to
					// the callback.
					if (isDownload) {
						listener.onException(e);
					} else {
						callback.onResultBack(result);
					}
				}
			}
		}.execute();
	}

	/**
	 * Runs the shared error check first, so an errm or message in the reply throws before anything
	 * is saved or handed back.
	 */
	private void parsePicResult(Map<String, Object> result)
			throws ApiException {
		responseErrorHandler(result);
		// Downloaded files are stored under the current ada, which is also recorded as the
		// picture's owner.
		String ada = ShellSDK.getInstance().getCurrentAda();
		
		if (isDownload) {
			// The download callback fires onComplete only when a non-empty "resource" is
			// returned. An empty or missing picture is reported through onException.
			String picStr = (String) result.get("resource");
			if (picStr != null && !picStr.isEmpty()) {
				// Passes the Base64 text to FileHelper.saveBase64File with the timeLine folder
				// name and keeps the returned path, so the database row stores a file path.
				String path = FileHelper.saveBase64File(picStr,ada, "timeLine");
				PictureInfo pic = new PictureInfo();
				final ArrayList<PictureInfo> pics = new ArrayList<PictureInfo>();
				pic.setOwnerAda(ada);
				pic.setServerId(resourseId);
				pic.setPicPath(path);
				pics.add(pic);
				// The upsert is keyed by serverId, so downloading the same resource id twice
				// targets the same row. onComplete is called inside the transaction body, after
				// the write call.
				new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
					
					@Override
					public void onTransction() {
						pictureDao.batchInsertOrUpdate(pics,"serverId");
						listener.onComplete();
						
					}
				}).process();
				
			} else {
				// Caught in requestPicService, which passes it to listener.onException because
				// isDownload is true.
				throw new ApiException("Error", "empty resource");
			}
		} else {
			// The upload result is handed back raw, after the error check has passed. An error
			// response is also handed back raw to this callback, from the catch block.
			callback.onResultBack(result);
		}

	}

	/**
	 * Single-key request bodies: uploads send the data as resource, and downloads send the id as
	 * resourceId.
	 */
	private Map<String, Object> getUploadPictureRequestMap(String data) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resource", data);
		return params;
	}

	private Map<String, Object> getDownloadPictureRequestMap(String serverid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resourceId", serverid);
		return params;

	}

	private ArrayList<Map<String, Object>> getUploadPicture() {
		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(pictureDao.queryByCondition("ownerAda = ? and isUpdate = 0",ownerAda));

		}
	}

	private void requestService(String type, Map<String, Object> params,
			final String requestType) {
		new RequestServiceTask(type, params) {
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				try {
					if (HTTP_CUSTOMER.equals(requestType)) {
						parseMainDataResult(result);
						switch (syncType) {

						case IN:
							Long syncTime = SharePrefHelper
									.getProductLastSyncTime(context);
							final Long time = (System.currentTimeMillis() - syncTime) / 1000
									/ 3600;

							ComponentEngine.getInstance()
									.getComponent(EventTypeManager.class)
									.requestGetEventTypeAll(
											new EventTypeManager.HttpResponseListener() {

												@Override
												public void onComplete() {
													if (time < 24) {

														listener.onComplete();
													} else {
														requestService(
																GET_PRODUCTS,
																getSyncProductRequestMap(),
																HTTP_PRODUCT);
													}

												}

												@Override
												public void onException(
														ApiException e) {
													if (time < 24) {

														listener.onComplete();
													} else {
														requestService(
																GET_PRODUCTS,
																getSyncProductRequestMap(),
																HTTP_PRODUCT);
													}

												}
											});

							
							break;
						case OUT:
							listener.onComplete();
							break;
						default:
							break;
						}
					} else if (HTTP_PRODUCT.equals(requestType)) {
						parseProductJson(result);
						listener.onComplete();
					} 

				} catch (ApiException e) {
					e.printStackTrace();
					listener.onException(e);
				}

			}
		}.execute();
	}

	// 查询商品信息
	protected void parseProductJson(Map<String, Object> result)
			throws ApiException {

		// Stores the device clock as the product sync time. queryCustomers compares against this
		// value to decide whether a later download refreshes products.
		SharePrefHelper.setProductLastSyncTime(context,
				System.currentTimeMillis());
		responseErrorHandler(result);
		// Each product map must carry itemNum as an Integer and itemName as a String. A missing
		// products key leaves productList empty.
		List<Map<String, Object>> list = (List<Map<String, Object>>) result
				.get("products");
		final List<PurchaseProduct> productList = new ArrayList<PurchaseProduct>();
		PurchaseProduct product;
		if (list != null) {
			for (Map<String, Object> resMap : list) {
				product = new PurchaseProduct();
				product.setProductNo((Integer) resMap.get("itemNum"));
				product.setProductName((String) resMap.get("itemName"));
				productList.add(product);
			}
		}

		// The upsert is keyed by productNo, which holds the server's itemNum.
		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

			@Override
			public void onTransction() {
				productDao.batchInsertOrUpdate(productList, "productNo");

			}
		}).process();
	}

	/**
	 * Builds the OUT request with one list per entity: the current ada's rows with isUpdate = 0,
	 * each flattened by parseModelToSObject. purchaseAffixArray is always sent as an empty list.
	 * Building this map runs every DAO query and encodes the files behind picture-path fields.
	 */
	private Map<String, Object> getSyncCustomerRequestMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// 键值对赋值
		params.put("MD5Key", "");
		params.put("customerCategoryArray", getUploadCustomerCategory());
		params.put("customerArray", getUploadCustomer());
		params.put("eventArray", getUploadEvent());
		params.put("fieldContentArray", getUplaodFieldConent());
		params.put("customerTimeLineArray", getUploadCustomerTimeLine());
		params.put("customerInteractiveArray", getUploadCustomerInteractive());
		params.put("customerTagArray", getUploadCustomerTag());
		params.put("customerRelationArray", getUploadCustomerRelation());
		params.put("purchaseRecordArray", getUploadPurchaseRecord());
		params.put("purchaseDetailRecordArray", getPurchaseDetailRecord());
		params.put("purchaseAffixArray", new ArrayList<Map<String, Object>>());

		params.put("lastSyncTime",
				SharePrefHelper.getMainDataLastSyncTime(context));
		params.put("appCode", "1001");
		params.put("currentTime", System.currentTimeMillis());
		params.put("languages", "cn");

		return params;
	}

	/**
	 * The product query takes no parameters, so the returned map is empty.
	 */
	protected HashMap<String, Object> getSyncProductRequestMap() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		return params;
	}

	/**
	 * Follows the same pattern as every getUpload* method: it returns the current ada's rows still
	 * flagged isUpdate = 0, flattened to maps, or an empty list when onlyDownload is set.
	 */
	private ArrayList<Map<String, Object>> getPurchaseDetailRecord() {
		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {

			return parseModelListToSObjectList(purchaseDetailRecordDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUploadPurchaseRecord() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(purchaseRecordDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}

	}

	private ArrayList<Map<String, Object>> getUploadCustomerRelation() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerRelationDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUploadCustomerTag() {
		String ownerAda=ShellSDK.getInstance().getCurrentAda();
		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerTagDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}

	}

	private ArrayList<Map<String, Object>> getUploadCustomerInteractive() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerInteractiveDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUploadCustomerTimeLine() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerTimeLineDao
					.queryByCondition("ownerAda = ? and isUpdate = 0",ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUplaodFieldConent() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(fieldContentDao
					.queryByCondition("ownerAda = ? and isUpdate = 0",ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUploadEvent() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(eventDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}
	}

	private ArrayList<Map<String, Object>> getUploadCustomerCategory() {

		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerCategoryDao
					.queryByCondition("ownerAda = ? and isUpdate = 0",ownerAda));

		}
	}

	/**
	 * Protected, unlike its private siblings, so a subclass can override which customers are
	 * uploaded. Otherwise it runs the same query.
	 */
	protected ArrayList<Map<String, Object>> getUploadCustomer() {
		String ownerAda=ShellSDK.getInstance().getCurrentAda();

		if (onlyDownload) {
			return new ArrayList<Map<String, Object>>();
		} else {
			return parseModelListToSObjectList(customerDao
					.queryByCondition("ownerAda = ? and isUpdate = 0", ownerAda));

		}

	}

	/**
	 * Keeps the input order. An empty model list gives an empty result, and a null list throws
	 * NullPointerException at size().
	 */
	protected <T> ArrayList<Map<String, Object>> parseModelListToSObjectList(
			List<T> models) {
		ArrayList<Map<String, Object>> sobjects = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < models.size(); i++) {
			new HashMap<String, Object>();
			sobjects.add(parseModelToSObject(models.get(i)));
		}
		return sobjects;
	}

	/**
	 * Reflects over the fields declared on the model's own class, not inherited ones, and keeps
	 * only those with RemoteObject.Property, keyed by the annotation's name. A Date becomes its
	 * getTime long, null becomes the empty string, and any other value becomes its String.valueOf
	 * text. For example, an Integer 3 becomes the text 3.
	 */
	protected Map<String, Object> parseModelToSObject(Object model) {
		Field[] fields = null;

		fields = model.getClass().getDeclaredFields();
		Map<String, Object> sObject = new HashMap<String, Object>();
		try {
			for (Field field : fields) {
				RemoteObject.Property rf = field
						.getAnnotation(RemoteObject.Property.class);
				// Opens private fields for reading. Without this call, field.get on a private
				// model field would throw IllegalAccessException.
				field.setAccessible(true);

				Object value = field.get(model);
				if (rf != null) {
					String fieldName = rf.name();

					if (value instanceof Date) {
						sObject.put(fieldName, ((Date) value).getTime());
					} else {

						String valStr = (value != null ? String
								.valueOf(value) : "");
						// For fields flagged isPicPath, the map gets the result of
						// FileHelper.getBase64StringByUri on the stored path instead of the path
						// itself.
						if (field.getAnnotation(RemoteObject.Property.class)
								.isPicPath()) {

							String encoded = FileHelper
									.getBase64StringByUri(valStr);
							sObject.put(fieldName, encoded);
						} else {
							sObject.put(fieldName, valStr);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// An IllegalAccessException ends the loop, and the fields mapped so far are returned.
			e.printStackTrace();
		}
		return sObject;

	}

	private void parsePictureResult(Map<String, Object> resMap)
			throws ApiException {

		String ada = ShellSDK.getInstance().getCurrentAda();
		responseErrorHandler(resMap);
		final long syncTime = parseObjectToLong(resMap.get("lastSyncTime"));

		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("pictureArray");

		final List<PictureInfo> pictureList = new ArrayList<PictureInfo>();
		PictureInfo pic;
		for (Map<String, Object> resMap2 : list) {
			pic = new PictureInfo();
			pic.setIsUpdate(1);
			pic.setOwnerAda((String) resMap2.get("ownerAda"));
			String picName = (String) resMap2.get("picName");
			pic.setPicName(picName);
			String picStr = (String) resMap2.get("pic");
			if (!StringHelper.isEmpty(picName) && !StringHelper.isEmpty(picStr)) {
				String path = FileHelper.saveBase64File(picStr,
						ada, "timeLine");
				pic.setPicPath(path);
			}
			long serverDate = parseObjectToLong(resMap2.get("serverCreateDate"));
			if (serverDate != 0) {
				pic.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverDate));
			}
			pic.setServerId((String) resMap2.get("serverId"));
			pic.setStatus(Integer.valueOf(resMap2.get("status").toString()));
			long terminalCreateTime = parseObjectToLong(resMap2
					.get("terminalCreateDate"));
			if (terminalCreateTime != 0) {
				pic.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalCreateTime));
			}
			pic.setTerminalId((String) resMap2.get("terminalId"));
			pictureList.add(pic);
		}

		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

			@Override
			public void onTransction() {
				pictureDao.batchInsertOrUpdate(pictureList, "terminalId");

				SharePrefHelper.setPictureLastSyncTime(context, syncTime);

			}
		}).process();

	}

	/**
	 * Checks errm first and then message. A missing key or null value throws inside the try and is
	 * treated as empty. The first text that StringHelper.isEmpty rejects becomes the second
	 * argument of an ApiException with Error as its first, so a reply carrying both reports only
	 * errm.
	 */
	protected void responseErrorHandler(Map<String, Object> resMap)
			throws ApiException {
		String errm = "";
		try {
			errm = resMap.get("errm").toString();
		} catch (Exception e) {
		}
		if (!StringHelper.isEmpty(errm)) {
			throw new ApiException( "Error",errm);
		}

		String errmMessage = "";
		try {
			errmMessage = resMap.get("message").toString();
		} catch (Exception e) {
		}
		if (!StringHelper.isEmpty(errmMessage)) {
			throw new ApiException("Error",errmMessage);
		}
	}

	/**
	 * Accepts only a boxed Long: null, an Integer, a String or any other type makes the cast fail
	 * and yields 0. Callers treat 0 as no date and leave the field unset. For example, a date sent
	 * as Integer 1000 is dropped, while Long 1000 stays 1000.
	 */
	private long parseObjectToLong(Object obj) {
		long resLong = 0;
		try {
			resLong = (Long) obj;
		} catch (Exception e) {
		}
		return resLong;
	}

	/**
	 * Parses every array into the instance lists before any write, so an error thrown while
	 * parsing leaves the database unwritten. One transaction then upserts all lists keyed by
	 * terminalId and stores the server's lastSyncTime last. Every array key must be present,
	 * though it may be empty, because each parser iterates its list directly.
	 */
	private void parseMainDataResult(Map<String, Object> resMap)
			throws ApiException {

		responseErrorHandler(resMap);

		// Read before parsing but saved only at the end of the transaction, so the next IN request
		// sends it only once all records are written. A value that is not a Long is stored as 0.
		final long syncTime = parseObjectToLong(resMap.get("lastSyncTime"));

		parseCustomerRelation(resMap);

		parsepurchaseAffix(resMap);

		parseFieldContent(resMap);

		parseCustomerCategory(resMap);

		parseCustomerTag(resMap);

		parsePurchaseDetailRecord(resMap);

		parseCustomerArray(resMap);

		parseCustomerInteractiveArray(resMap);

		parsePurchaseRecordArray(resMap);

		parseEventArray(resMap);

		parseCustomerTimeLine(resMap);

		parseServiceRegister(resMap);


		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

			@Override
			public void onTransction() {

				customerDao.batchInsertOrUpdate(customerList, "terminalId");

				customerCategoryDao.batchInsertOrUpdate(categoryList,
						"terminalId");
				customerInteractiveDao.batchInsertOrUpdate(interactiveList,
						"terminalId");
				customerRelationDao.batchInsertOrUpdate(relationList,
						"terminalId");
				customerTagDao.batchInsertOrUpdate(tagList, "terminalId");
				customerTimeLineDao
						.batchInsertOrUpdate(timeLineList, "terminalId");

				// First-run seeding happens only when the server sent no events and no main-data
				// sync time has been stored yet (still 0). It must run before the event write and
				// before setMainDataLastSyncTime replaces the stored time with the server's value.
				if ((eventList == null || eventList.isEmpty())
						&& SharePrefHelper.getMainDataLastSyncTime(context) == 0) {
					addFirstEvents = context.getResources().getStringArray(
							R.array.first_events);
					for (int i = 0; i < addFirstEvents.length; i++) {
						Event event = new Event();
						event.setContent(addFirstEvents[i]);
						// Seeded events go through addInitEvent, which marks them isUpdate = 0, so
						// the next OUT sync includes them.
						addInitEvent(event);
					}
				}
				// Downloaded events carry isUpdate = 1 and seeded ones 0. Both kinds are written
				// in this one call, keyed by terminalId, and the seeded ones get new ids from
				// Utils.getUUID.
				eventDao.batchInsertOrUpdate(eventList, "terminalId");
				fieldContentDao.batchInsertOrUpdate(fcList, "terminalId");
				purchaseRecordDao.batchInsertOrUpdate(prList, "terminalId");
				purchaseDetailRecordDao.batchInsertOrUpdate(prdList,
						"terminalId");

				serviceRegisterDao.batchInsertOrUpdate(registerList,
						"terminalId");

				SharePrefHelper.setMainDataLastSyncTime(context, syncTime);

			}

		}).process();

	}

	private void insertCustomerCategory(String terminalId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		List<String> list = new ArrayList<String>();
		list.add(terminalId);
		
		if(customerRelationManager.findRelateByObj(list,"1").size()>0){
			return;
		}

		CustomerCategory ct = customerCategoryManager
				.getSystemCategory("待跟进顾客");

		if (ct == null) {
			ct = new CustomerCategory();
			ct.setIsSystem(1);
			ct.setIsUpdate(0);
			ct.setName("待跟进顾客");
			ct.setOwnerAda(ownerAda);
			ct.setStatus(1);
			ct.setTerminalCreateDate(new Date());
			ct.setTerminalId(Utils.getUUID());
			customerCategoryDao.insert(ct);
		}

		CustomerRelation relation = new CustomerRelation();

		relation.setIsUpdate(0);
		relation.setOwnerAda(ownerAda);
		relation.setObjTerminalId(terminalId);
		relation.setRelateObjTerminalId(ct.getTerminalId());
		relation.setRelationType(1);
		relation.setStatus(1);
		relation.setTerminalCreateDate(new Date());
		relation.setTerminalId(Utils.getUUID());
		customerRelationDao.insert(relation);

	}

	/**
	 * Like the other array parsers, builds fresh models marked isUpdate = 1 from the named array
	 * and replaces the previous list. Dates pass through parseObjectToLong and are set only when
	 * non-zero. Status goes through its string form, so any numeric type works, but a missing
	 * status throws NullPointerException.
	 */
	private void parseCustomerTimeLine(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerTimeLineArray");
		timeLineList = new ArrayList<CustomerTimeLine>();
		for (Map<String, Object> obj : list) {
			CustomerTimeLine timeline = new CustomerTimeLine();
			timeline.setContent((String) obj.get("content"));
			timeline.setCustomerServerId((String) obj.get("customerServerId"));
			timeline.setCustomerTerminalId((String) obj
					.get("customerTerminalId"));
			timeline.setIsUpdate(1);
			long lineTime = parseObjectToLong(obj.get("lineDate"));
			if (lineTime != 0)
				timeline.setLineDate(TimeHelper.millisecondsToDate(lineTime));
			timeline.setOwnerAda((String) obj.get("ownerAda"));
			long serverTime = parseObjectToLong(obj.get("serverCreateDate"));
			if (serverTime != 0) {
				timeline.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverTime));
			}
			timeline.setServerId((String) (obj.get("serverId")));
			timeline.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				timeline.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			timeline.setTerminalId((String) obj.get("terminalId"));
			timeLineList.add(timeline);
		}
	}

	/**
	 * The keys ahead, eventType, finish, repeat and isSystem are cast straight to Integer, so they
	 * must arrive as Integer or null. finish fills isFinish, and remindTime and startDate follow
	 * the zero-means-absent date rule.
	 */
	private void parseEventArray(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("eventArray");
		eventList = new ArrayList<Event>();
		for (Map<String, Object> obj : list) {
			Event event = new Event();
			event.setAhead((Integer) obj.get("ahead"));
			event.setContent((String) obj.get("content"));
			event.setEventType((Integer) obj.get("eventType"));
			event.setIsFinish((Integer) obj.get("finish"));
			event.setIsUpdate(1);
			event.setMemo((String) obj.get("memo"));
			event.setOwnerAda((String) obj.get("ownerAda"));
			long remindTime = parseObjectToLong(obj.get("remindTime"));
			if (remindTime != 0) {
				event.setRemindTime(TimeHelper.millisecondsToDate(remindTime));
			}
			event.setRepeat((Integer) obj.get("repeat"));
			long serverCreateTime = parseObjectToLong(obj
					.get("serverCreateDate"));
			if (serverCreateTime != 0) {
				event.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateTime));
			}
			event.setServerId((String) obj.get("serverId"));
			long startTime = parseObjectToLong(obj.get("startDate"));
			if (startTime != 0) {
				event.setStartDate(TimeHelper.millisecondsToDate(startTime));
			}
			event.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj.get("terminalCreateDate"));
			if (terminalTime != 0) {
				event.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			event.setTerminalId((String) obj.get("terminalId"));
			event.setIsSystem((Integer) obj.get("isSystem"));
			event.setMachineNum((String) obj.get("machineNum"));
			eventList.add(event);
		}
	}

	/**
	 * A purchase record keeps both customerServerId and customerTerminalId exactly as sent, and
	 * productNo must be an Integer or null.
	 */
	private void parsePurchaseRecordArray(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("purchaseRecordArray");
		prList = new ArrayList<PurchaseRecord>();
		for (Map<String, Object> obj : list) {
			PurchaseRecord pr = new PurchaseRecord();
			pr.setCustomerServerId((String) obj.get("customerServerId"));
			pr.setCustomerTerminalId((String) obj.get("customerTerminalId"));
			pr.setIsUpdate(1);
			pr.setOwnerAda((String) obj.get("ownerAda"));
			pr.setProductName((String) obj.get("productName"));
			pr.setProductNo((Integer) obj.get("productNo"));
			long pdTime = parseObjectToLong(obj.get("purchaseDate"));
			if (pdTime != 0) {
				pr.setPurchaseDate(TimeHelper.millisecondsToDate(pdTime));
			}
			pr.setRemark((String) obj.get("remark"));
			long serverTime = parseObjectToLong(obj.get("serverCreateDate"));
			if (serverTime != 0) {
				pr.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverTime));
			}
			pr.setServerId((String) obj.get("serverId"));
			pr.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				pr.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			pr.setTerminalId((String) obj.get("terminalId"));

			prList.add(pr);
		}
	}

	/**
	 * careDate follows the same zero-means-absent rule as the creation dates, and type must arrive
	 * as an Integer or null.
	 */
	private void parseCustomerInteractiveArray(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerInteractiveArray");
		interactiveList = new ArrayList<CustomerInteractive>();
		for (Map<String, Object> obj : list) {
			CustomerInteractive ct = new CustomerInteractive();
			long careTime = parseObjectToLong(obj.get("careDate"));
			if (careTime != 0) {
				ct.setCareDate(TimeHelper.millisecondsToDate(careTime));
			}
			ct.setCustomerServerId((String) obj.get("customerServerId"));
			ct.setCustomerTerminalId((String) obj.get("customerTerminalId"));
			ct.setIsUpdate(1);
			ct.setOwnerAda((String) obj.get("ownerAda"));
			long serverCreateTime = parseObjectToLong(obj
					.get("serverCreateDate"));
			if (serverCreateTime != 0) {
				ct.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateTime));
			}
			ct.setServerId((String) obj.get("serverId"));
			ct.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				ct.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			ct.setTerminalId((String) obj.get("terminalId"));
			ct.setType((Integer) obj.get("type"));
			interactiveList.add(ct);
		}
	}

	/**
	 * Besides the common fields, computes an index key for each customer from the name. Any
	 * embedded picture is stored as a file during parsing, before the transaction runs.
	 */
	private void parseCustomerArray(Map<String, Object> resMap)
			throws ApiException {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerArray");
		customerList = new ArrayList<Customer>();
		for (Map<String, Object> obj : list) {
			Customer cs = new Customer();
			cs.setAda((String) obj.get("ada"));
			String name = (String) obj.get("name");
			cs.setName(name);
			// The index is the HzPyUtil.toPinYin result for the name when Constants.ZM contains
			// it. Otherwise it is #, so every name whose result is not contained there is grouped
			// under #.
			String pinging = HzPyUtil.toPinYin(name);
			if (Constants.ZM.contains(pinging)) {
				cs.setIndexs(pinging);
			} else {
				cs.setIndexs("#");
			}

			cs.setIsUpdate(1);
			cs.setOwnerAda((String) obj.get("ownerAda"));
			cs.setPhoneNum((String) obj.get("phoneNum"));
			long serverCreateTime = parseObjectToLong(obj
					.get("serverCreateDate"));
			if (serverCreateTime != 0) {
				cs.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateTime));
			}
			cs.setServerId((String) obj.get("serverId"));
			cs.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				cs.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			cs.setTerminalId((String) obj.get("terminalId"));

			// A non-empty pic is saved with FileHelper.saveBase64File into the customer folder of
			// the current ada, and the returned path is stored in place of the Base64 text. An
			// empty pic leaves the customer's pic unset.
			String pic = (String) obj.get("pic");
			if (!StringHelper.isEmpty(pic)) {
				String path = FileHelper.saveBase64File(pic,ownerAda, "customer");
				cs.setPic(path);
			}

			customerList.add(cs);
		}
	}

	/**
	 * employStatus goes through String.valueOf(Object), so a missing value is stored as the text
	 * null rather than as null. purchaseCount must be an Integer or null.
	 */
	private void parsePurchaseDetailRecord(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("purchaseDetailRecordArray");
		prdList = new ArrayList<PurchaseDetailRecord>();
		for (Map<String, Object> obj : list) {
			PurchaseDetailRecord pd = new PurchaseDetailRecord();
			pd.setEmployStatus(String.valueOf(obj.get("employStatus")));
			pd.setIsUpdate(1);
			pd.setOwnerAda((String) obj.get("ownerAda"));
			pd.setPurchaseCount((Integer) obj.get("purchaseCount"));
			long purchaseTime = parseObjectToLong(obj.get("purchaseDate"));
			if (purchaseTime != 0) {
				pd.setPurchaseDate(TimeHelper
						.millisecondsToDate(purchaseTime));
			}
			pd.setPurchaseRecordServerId((String) obj
					.get("purchaseRecordServerId"));
			pd.setPurchaseRecordTerminalId((String) obj
					.get("purchaseRecordTerminalId"));
			long serverTime = parseObjectToLong(obj.get("serverCreateDate"));
			if (serverTime != 0) {
				pd.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverTime));
			}
			pd.setServerId((String) obj.get("serverId"));
			pd.setStatus(Integer.valueOf(obj.get("status").toString()));
			long supplyTime = parseObjectToLong(obj.get("supplyDate"));
			if (supplyTime != 0) {
				pd.setSupplyDate(TimeHelper.millisecondsToDate(supplyTime));
			}
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				pd.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			pd.setTerminalId((String) obj.get("terminalId"));

			prdList.add(pd);
		}
	}

	/**
	 * isVisible and origin are cast to Integer, and iconURL is kept as the server sent it.
	 */
	private void parseCustomerTag(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerTagArray");
		tagList = new ArrayList<CustomerTag>();
		for (Map<String, Object> obj : list) {
			CustomerTag tag = new CustomerTag();
			tag.setCustomerServerId((String) obj.get("customerServerId"));
			tag.setCustomerTerminalId((String) obj.get("customerTerminalId"));
			tag.setIconURL((String) obj.get("iconURL"));
			tag.setIsUpdate(1);
			tag.setIsVisible((Integer) obj.get("isVisible"));
			tag.setName((String) obj.get("name"));
			tag.setOrigin((Integer) obj.get("origin"));
			tag.setOwnerAda((String) obj.get("ownerAda"));
			long serverTime = parseObjectToLong(obj.get("serverCreateDate"));
			if (serverTime != 0) {
				tag.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverTime));
			}
			tag.setServerId((String) obj.get("serverId"));
			tag.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				tag.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			tag.setTerminalId((String) obj.get("terminalId"));
			tagList.add(tag);
		}
	}

	/**
	 * Categories keep the server's isSystem value, and the cast needs an Integer or null.
	 */
	private void parseCustomerCategory(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerCategoryArray");
		categoryList = new ArrayList<CustomerCategory>();
		for (Map<String, Object> obj : list) {
			CustomerCategory cm = new CustomerCategory();
			cm.setIsSystem((Integer) obj.get("isSystem"));
			cm.setIsUpdate(1);
			cm.setName((String) obj.get("name"));
			cm.setOwnerAda((String) obj.get("ownerAda"));
			long serverCreateDate = parseObjectToLong(obj
					.get("serverCreateDate"));
			if (serverCreateDate != 0) {
				cm.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateDate));
			}
			cm.setServerId((String) obj.get("serverId"));
			cm.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				cm.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			cm.setTerminalId((String) obj.get("terminalId"));
			categoryList.add(cm);
		}
	}

	/**
	 * The server key index fills the model's indexs, and fieldType and isSystem must be Integer or
	 * null.
	 */
	private void parseFieldContent(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("fieldContentArray");
		fcList = new ArrayList<FieldContent>();
		for (Map<String, Object> obj : list) {
			FieldContent fc = new FieldContent();
			fc.setCustomerServerId((String) obj.get("customerServerId"));
			fc.setCustomerTerminalId((String) obj.get("customerTerminalId"));
			fc.setFieldContent((String) obj.get("fieldContent"));
			fc.setFieldName((String) obj.get("fieldName"));
			fc.setFieldType((Integer) obj.get("fieldType"));
			fc.setIndexs((Integer) obj.get("index"));
			fc.setIsSystem((Integer) obj.get("isSystem"));
			fc.setIsUpdate(1);
			fc.setOwnerAda((String) obj.get("ownerAda"));
			long serverCreateDate = parseObjectToLong(obj
					.get("serverCreateDate"));
			if (serverCreateDate != 0) {
				fc.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateDate));
			}
			fc.setServerId((String) obj.get("serverId"));
			fc.setStatus(Integer.valueOf(obj.get("status").toString()));
			long terminalTime = parseObjectToLong(obj
					.get("terminalCreateDate"));
			if (terminalTime != 0) {
				fc.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalTime));
			}
			fc.setTerminalId((String) obj.get("terminalId"));
			fcList.add(fc);
		}

	}

	/**
	 * Stricter than the other parsers: dates are required and read through Long.valueOf of their
	 * text. Keys with a null check default to the empty string. serverId, ownerAda, status, both
	 * creation dates, addr, mobileNum, machineNum, registerChannel, installDate, ada, productCode,
	 * customerServerId, customerTerminalId and isPubilc have no check and must be present, or
	 * NullPointerException is thrown.
	 */
	private void parseServiceRegister(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("serviceRegisterArray");
		registerList = new ArrayList<ServiceRegister>();

		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);

			ServiceRegister register = new ServiceRegister();
			register.setTerminalId(map.get("terminalId") == null ? "" : map
					.get("terminalId").toString());

			register.setServerId(map
					.get("serverId").toString());
			register.setOwnerAda(map.get("ownerAda").toString());
			register.setStatus(Integer.valueOf(map.get("status").toString()));
			// Reading through the text form accepts either boxed type: Integer 1000 and Long 1000
			// both become the text 1000 and then 1000 milliseconds.
			register.setTerminalCreateDate(TimeHelper.millisecondsToDate(Long
					.valueOf(map.get("terminalCreateDate").toString())));
			register.setServerCreateDate(TimeHelper.millisecondsToDate(Long
					.valueOf(map.get("serverCreateDate").toString())));
			register.setcName(map.get("cname") == null ? "" : map.get("cname")
					.toString());
			register.seteName(map.get("ename") == null ? "" : map.get("ename")
					.toString());
			register.setProvCode(map.get("provCode") == null ? "" : map
					.get("provCode").toString());
			register.setCityCode(map.get("cityCode") == null ? "" : map
					.get("cityCode").toString());
			register.setTownCode(map.get("townCode") == null ? "" : map
					.get("townCode").toString());
			register.setProvName(map.get("provName") == null ? "" : map
					.get("provName").toString());
			register.setCityName(map.get("cityName") == null ? "" : map
					.get("cityName").toString());
			register.setTownName(map.get("townName") == null ? "" : map
					.get("townName").toString());
			register.setAddr(map.get("addr").toString());
			register.setMobileNum(map.get("mobileNum").toString());
			register.setPhoneNum(map.get("phoneNum") == null ? "" : map
					.get("phoneNum").toString());
			register.setEmail(map.get("email") == null ? "" : map.get("email")
					.toString());
			register.setMachineNum(map.get("machineNum").toString());
			register.setRegisterChannel(Integer.valueOf(map.get("registerChannel")
					.toString()));
			register.setInstallDate(TimeHelper.millisecondsToDate(Long.valueOf(map
					.get("installDate").toString())));
			register.setAda(map.get("ada").toString());
			register.setProductCode(map.get("productCode").toString());
			register.setCustomerServerId(map.get("customerServerId").toString());
			register.setCustomerTerminalId(map.get("customerTerminalId")
					.toString());
			register.setIsPubilc(Integer.valueOf(map.get("isPubilc").toString()));
			registerList.add(register);
		}
	}

	/**
	 * The server's relationObjServerId and relationObjTerminalId fill relateObjServerId and
	 * relateObjTerminalId, and relationType must be an Integer or null.
	 */
	private void parseCustomerRelation(Map<String, Object> resMap)
			throws ApiException {
		List<Map<String, Object>> list = (List<Map<String, Object>>) resMap
				.get("customerRelationArray");
		relationList = new ArrayList<CustomerRelation>();
		for (Map<String, Object> map : list) {
			CustomerRelation relation = new CustomerRelation();
			relation.setIsUpdate(1);
			relation.setObjServerId((String) map.get("objServerId"));
			relation.setObjTerminalId((String) map.get("objTerminalId"));
			relation.setOwnerAda((String) map.get("ownerAda"));
			relation.setRelateObjServerId((String) map
					.get("relationObjServerId"));
			relation.setRelateObjTerminalId((String) map
					.get("relationObjTerminalId"));
			relation.setRelationType((Integer) map.get("relationType"));
			long serverCreateTime = parseObjectToLong(map
					.get("serverCreateDate"));
			if (serverCreateTime != 0) {
				relation.setServerCreateDate(TimeHelper
						.millisecondsToDate(serverCreateTime));
			}
			relation.setServerId((String) map.get("serverId"));
			relation.setStatus(Integer.valueOf(map.get("status").toString()));
			long terminalCreateTime = parseObjectToLong(map
					.get("terminalCreateDate"));
			if (terminalCreateTime != 0) {
				relation.setTerminalCreateDate(TimeHelper
						.millisecondsToDate(terminalCreateTime));
			}
			relation.setTerminalId((String) map.get("terminalId"));
			relationList.add(relation);
		}
	}

	private void parsepurchaseAffix(Map<String, Object> resMap)
			throws ApiException {

	}

	/**
	 * Prepares a first-run event with event type 2 and status 0, then applies the shared defaults
	 * in addEventToDb.
	 */
	private void addInitEvent(final Event ev) {
		ev.setEventType(2);
		ev.setStatus(0);
		addEventToDb(ev);
	}

	/**
	 * Writes nothing itself. It fills the local defaults (current owner, repeat 2, not finished,
	 * isUpdate 0, ahead 24, creation time now, new terminal id) and appends the event to
	 * eventList, which parseEventArray must already have set. The main-data transaction writes it
	 * afterwards.
	 */
	private void addEventToDb(final Event ev) {

		ev.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
		ev.setRepeat(2);
		ev.setIsFinish(0);
		ev.setIsUpdate(0);
		ev.setAhead(24);
		ev.setTerminalCreateDate(new Date());
		ev.setTerminalId(Utils.getUUID());
		eventList.add(ev);
	}

	/**
	 * Drives the IN flow: the main-data reply is parsed and saved, and then event types are
	 * requested. If at least 24 whole hours have passed since the stored product sync time, the
	 * method calls itself with GET_PRODUCTS and HTTP_PRODUCT to refresh products before
	 * completing.
	 */
	private void queryCustomers(String type, Map<String, Object> params,
			final String requestType) {
		new RequestServiceTask(type, params) {

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				try {
					if (HTTP_CUSTOMER.equals(requestType)) {
						parseMainDataResult(result);

						Long syncTime = SharePrefHelper
								.getProductLastSyncTime(context);
						// Whole hours since the last product sync, using integer division that
						// truncates. Example: 23 h 59 min gives 23 and skips the refresh, while 30
						// h gives 30 and fetches products.
						final Long time = (System.currentTimeMillis() - syncTime) / 1000
								/ 3600;
						ComponentEngine
								.getInstance()
								.getComponent(EventTypeManager.class)
								.requestGetEventTypeAll(
										new EventTypeManager.HttpResponseListener() {

											@Override
											public void onComplete() {

												if (time < 24) {

													listener.onComplete();
												} else {
													queryCustomers(
															GET_PRODUCTS,
															getSyncProductRequestMap(),
															HTTP_PRODUCT);
												}

											}

											@Override
											public void onException(
													ApiException e) {
												// An event-type failure ends the sync with
												// onException even though the main data has already
												// been stored.
												listener.onException(e);
											}
										});

					} else if (HTTP_PRODUCT.equals(requestType)) {
						// Second pass of this method: the product reply is parsed and stored, and
						// then the sync completes.
						parseProductJson(result);
						listener.onComplete();
					}
				} catch (ApiException e) {
					// Covers errors from either pass. On the first pass, the only ApiException
					// comes from the error check at the start of parseMainDataResult, so nothing
					// from that reply was written.
					e.printStackTrace();
					listener.onException(e);
				}

			}
		}.execute();
	}

	/**
	 * Completes the OUT flow. The reply is only checked for errm or message, and nothing local is
	 * written here.
	 */
	private void saveCustomers(String type, Map<String, Object> params) {
		new RequestServiceTask(type, params) {

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				try {
					responseErrorHandler(result);
					listener.onComplete();
				} catch (ApiException e) {
					e.printStackTrace();
					listener.onException(e);
				}

			}

		}.execute();
	}

}
