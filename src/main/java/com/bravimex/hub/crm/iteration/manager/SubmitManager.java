/*
 * Uploads locally changed CRM customer data to the server, after first pulling the server's
 * customer changes down. The public submitCustomer checks the network. submitCustomerHandler
 * builds the paged sync parameters. syncCustomer then fetches page after page and stores each one
 * through NetSyncCustomerTransactionBusiness, and when it finishes it hands off to
 * getSubmitDataOne. That method gathers one pending customer plus its related records, and the
 * private submitCustomer overload posts them. After a successful upload it loops back to
 * getSubmitDataOne until no pending customer remains. Outcomes reach the caller's
 * ISyncManagerHandler through CrmApi2.mDelivery, and replaceJsonNulls normalises each response
 * body before parsing.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerRelationBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.NetSyncCustomerTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerFieldReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerGroupReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerInfoReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerPicReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerRelationReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerTagReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerTimelineReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmPurchaseRecordReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmWorkRecordReq;
import com.bravimex.hub.crm.iteration.http.request.SubmitCustomerRequest;
import com.bravimex.hub.crm.iteration.http.request.SyncCustomerRequest;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.http.response.SyncCustomerResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitManager {
	
	/**
	 * Entry point for a full pull-then-push run. When NetworkUtil reports no connection, nothing
	 * is requested and the handler's fail is posted through CrmApi2.mDelivery with a null
	 * customer. With a null handler the call does nothing at all. NetBusiness.requestIndex, shared
	 * with the other request logs here, goes up once per finished step, and only when a handler is
	 * present.
	 */
	public static synchronized void submitCustomer(Context context,String languages,final ISyncManagerHandler handler){
		if(NetworkUtil.isNetOK(context)){
			submitCustomerHandler(context,languages,handler)	;
		}else{
			if (handler != null) {
				System.out.println(NetBusiness.requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
				NetBusiness.requestIndex++;
				CrmApi2.mDelivery.post(new Runnable() {
					@Override
					public void run() {
						handler.fail("Network is not available!", null);
					}
				});
			}
		}
	}
	
	/**
	 * Builds the first page's parameters for the sync endpoint and bridges two callback types. The
	 * internal SyncManager.ISyncManagerHandler used by syncCustomer is translated into the
	 * caller's ISyncManagerHandler, and failures are posted through mDelivery.
	 */
	private static void submitCustomerHandler(final Context context,final String languages,final ISyncManagerHandler handler){
		final HashMap<String, Object> params = new HashMap<>();
		// Only languages is set on this fresh request; uuid, ownerAda, app, businessType and the
		// paging fields are whatever the request object holds once constructed.
		SyncCustomerRequest parameters = new SyncCustomerRequest();
		parameters.languages = languages;
		
         // A missing or empty ownerAda ends the run before any network call, with fail("ada is
         // null") and no customer.
         if(parameters.ownerAda ==null ||parameters.ownerAda.length() ==0){
			
        	 if (handler != null) {
     			System.out.println(NetBusiness.requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
     			NetBusiness.requestIndex++;
     			CrmApi2.mDelivery.post(new Runnable() {
     				@Override
     				public void run() {
     					handler.fail("ada is null", null);
     				}
     			});
     		}
			return;
		}
		params.put("uuid", parameters.uuid);
		params.put("languages", parameters.languages);
		params.put("ownerAda", parameters.ownerAda);
		params.put("app", parameters.app);
		params.put("businessType", parameters.businessType);
		params.put("pageNo", parameters.pageNo);
		params.put("pageRowNum", parameters.pageRowNum);
		// The upload starts only after every page has been pulled and the update time recorded, so
		// local edits are sent after the server's changes are stored.
		syncCustomer(context,params,languages,new SyncManager.ISyncManagerHandler() {
			@Override
			public void success() {
				SyncManager.service_editUpdateTime(languages);
				getSubmitDataOne(context, languages,handler);
			}

			@Override
			public void fail(String message) {
				if (handler != null) {
					System.out.println(NetBusiness.requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
					NetBusiness.requestIndex++;
					CrmApi2.mDelivery.post(new Runnable() {
						@Override
						public void run() {
							handler.fail(message,null);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Fetches one page of server customer changes and recurses for the next page while the
	 * response says hasNext, reusing and mutating the same params map. The handler here is called
	 * directly, not through mDelivery. Each successfully parsed page is written to the database
	 * before the next request, so a failure on page three keeps pages one and two.
	 */
	private static void syncCustomer(final Context context,final HashMap<String, Object> params,final  String languages,final SyncManager.ISyncManagerHandler handler) {
		// paramsT is only a debug string of key:value pairs for the log line below; it is not
		// sent.
		StringBuilder paramsT = new StringBuilder();
		if(params != null && params.size() > 0){
			Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); 
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next(); 
				paramsT.append(entry.getKey());
				paramsT.append(":");
				paramsT.append(entry.getValue());
				paramsT.append(",");
		    } 
		}
		System.out.println(NetBusiness.requestIndex+System.currentTimeMillis()+" params: "+paramsT);
		CrmApi2.getInstance().request(ManagerUtil.service_syncCustomer, params, new CrmApi2.IHandler() {
			@Override
			public void onFailure(IOException e) {
				if (handler != null) {
					System.out.println(NetBusiness.requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
					NetBusiness.requestIndex++;
					handler.fail("request fail");
				}
			}

			@Override
			public void onResponse(String result) {
				if (result != null && result.length() > 0) {
					// Before parsing, every null value in the body (outside string values) is replaced
					// with an empty string literal, so fields sent as null parse as empty strings.
					result = replaceJsonNulls(result);
					Type listType = new TypeToken<SyncCustomerResponse>() {
					}.getType();
					SyncCustomerResponse data = (SyncCustomerResponse) NYGsonParser.json2Object(result, listType);
					if (data != null && data.success) {
						NetSyncCustomerTransactionBusiness.syncCustomerDbHandler(context, data);

						// pageNo is read back as text and parsed, so it works whatever numeric
						// type is boxed in the map; a stored 1 becomes 2 and the same map is sent
						// again.
						if (data.hasNext) {
							int pageNo = Integer.parseInt(params.get("pageNo") + "");
							params.put("pageNo", pageNo + 1);
							syncCustomer(context, params,languages,handler);
						} else {
							if (handler != null) {
								System.out.println(NetBusiness.requestIndex + "--success 完成 -- " + System.currentTimeMillis());
								NetBusiness.requestIndex++;
								handler.success();
							}
						}
					} else {
						// When the typed parse gives no data or success is false, the page is not
						// stored. A raw hasNext of true still moves on to the next page, and
						// hasNext false ends the sync as a success.
						try {
							JSONObject json=new JSONObject(result);
							// If hasNext is absent or not a boolean, or the body is not JSON, a
							// JSONException is thrown and the run is reported as failed.
							if(json.getBoolean(""+"hasNext")){
								int pageNo = Integer.parseInt(params.get("pageNo") + "");
								params.put("pageNo", pageNo + 1);
								syncCustomer(context, params,languages,handler);
							}else{
								if (handler != null) {
									System.out.println(NetBusiness.requestIndex + "--success 完成 -- " + System.currentTimeMillis());
									NetBusiness.requestIndex++;
									handler.success();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (handler != null) {
								System.out.println(NetBusiness.requestIndex + "--fail 完成 -- " + System.currentTimeMillis());
								NetBusiness.requestIndex++;
								handler.fail("get data fail");
							}
						}
					}
				} else {
					// An empty or null body counts as the last page and ends the sync
					// successfully.
					if (handler != null) {
						System.out.println(NetBusiness.requestIndex + "--success 完成 -- " + System.currentTimeMillis());
						NetBusiness.requestIndex++;
						handler.success();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Picks the first customer returned by MstbCrmCustomerInfoBusiness.getSyncData for the owner
	 * and gathers what is sent with it. Field, timeline, purchase, work and relation records are
	 * looked up by that customer's businessId. Groups, tags, pictures and coupons are looked up by
	 * owner alone, so they travel with whichever customer is sent first.
	 */
	private static void getSubmitDataOne(final Context context, final String languages,final ISyncManagerHandler handler) {
		// This fresh request is used only for its ownerAda and languages; it is not the object
		// that is posted.
		final SubmitCustomerRequest parameters = new SubmitCustomerRequest();
		parameters.languages = languages;
		
		List<MstbCrmCustomerInfo> customerInfoArray = MstbCrmCustomerInfoBusiness.getSyncData(context, parameters.ownerAda);
		if(customerInfoArray != null && customerInfoArray.size() > 0){
			MstbCrmCustomerInfo customerInfo = customerInfoArray.get(0);
			
			List<MstbCrmCustomerField> customerFieldArray = MstbCrmCustomerFieldBusiness.getSyncData(context, parameters.ownerAda, customerInfo.businessId);
			List<MstbCrmCustomerTimeline> customerTimeLineArray = MstbCrmCustomerTimelineBusiness.getSyncData(context, parameters.ownerAda, customerInfo.businessId);
			List<MstbCrmPurchaseRecord> customerPurchaseRecordArray = MstbCrmPurchaseRecordBusiness.getSyncData(context, parameters.ownerAda, customerInfo.businessId);
			List<MstbCrmWorkRecord> customerWorkRecordArray = MstbCrmWorkRecordBusiness.getSyncData(context, parameters.ownerAda, customerInfo.businessId);
			List<MstbCrmCustomerRelation> customerRelationArray = MstbCrmCustomerRelationBusiness.getSyncData(context, parameters.ownerAda, customerInfo.businessId);
			List<MstbCrmCustomerGroup> crmGroupArray = MstbCrmCustomerGroupBusiness.getSyncData(context, parameters.ownerAda);
			List<MstbCrmCustomerTag> crmTagArray = MstbCrmCustomerTagBusiness.getSyncData(context, parameters.ownerAda);
			List<MstbCrmCustomerPic> customerImageArray = MstbCrmCustomerPicBusiness.getSyncData(context, parameters.ownerAda);
			
			MstbCrmCouponDao couponDao = new MstbCrmCouponDao(context);
			List<MstbCoupon> customerCoupon = couponDao.getUploadList();
			// Pictures are cleared on the in-memory work records, so neither the request nor the
			// later submitDbHandler call sees them.
			if (customerWorkRecordArray != null && customerWorkRecordArray.size() > 0) {
				for (MstbCrmWorkRecord crmWorkRecord : customerWorkRecordArray) {
					crmWorkRecord.pics = null;
				}
			}
			
			submitCustomer(context, parameters.languages, customerInfo, customerFieldArray, crmGroupArray, customerRelationArray, crmTagArray, customerTimeLineArray,
					customerPurchaseRecordArray, customerWorkRecordArray, customerImageArray,customerCoupon,handler);
		}else{
			// 上传分组，标签，图片，卷,群组
			List<MstbCrmCustomerGroup> crmGroupArray = MstbCrmCustomerGroupBusiness.getSyncData(context, parameters.ownerAda);
			List<MstbCrmCustomerTag> crmTagArray = MstbCrmCustomerTagBusiness.getSyncData(context, parameters.ownerAda);
			List<MstbCrmCustomerPic> customerImageArray = MstbCrmCustomerPicBusiness.getSyncData(context, parameters.ownerAda);
			List<MstbCoupon> customerCoupon = new MstbCrmCouponDao(context).getUploadList();
			
			// With no pending customer, a request is still sent if any owner-level list (groups,
			// tags, pictures, coupons) is non-empty; otherwise the run ends.
			if((crmGroupArray != null && crmGroupArray.size() > 0) || (crmTagArray != null && crmTagArray.size() > 0) || 
					(customerImageArray != null && customerImageArray.size() > 0) || (customerCoupon != null && customerCoupon.size() > 0) ){
				// Placeholder customer with every listed field nulled, so the request carries an
				// empty customer next to the owner-level data. The customer-specific lists are
				// passed as empty lists rather than null because the submit loops iterate over
				// them.
				MstbCrmCustomerInfo customerInfo = new MstbCrmCustomerInfo();
				customerInfo.id = null;
				customerInfo.ownerada = null;
				customerInfo.sysId = null;
				customerInfo.businessId = null;
				customerInfo.md5 = null;
				customerInfo.status = null;
				customerInfo.createTime = null;
				customerInfo.updateTime = null;
				customerInfo.name = null;
				customerInfo.nameFirstLetter = null;
				customerInfo.namePinyin = null;
				customerInfo.ada = null;
				customerInfo.expireDate = null;
				customerInfo.phoneNum = null;
				customerInfo.idCardNo = null;
				customerInfo.expireDate = null;
				customerInfo.introduce = null;
				customerInfo.dstTypeCde = null;
				customerInfo.amplusPoint = null;
				customerInfo.amplusPointExpireDate = null;
				customerInfo.amplusPointType = null;
				customerInfo.authExpireDate = null;
				customerInfo.syncFromEcard = null;
				customerInfo.isAuthAmplus = null;
				customerInfo.channel = null;
				submitCustomer(context, parameters.languages, customerInfo, new ArrayList<MstbCrmCustomerField>(0), crmGroupArray, new ArrayList<MstbCrmCustomerRelation>(0), crmTagArray, new ArrayList<MstbCrmCustomerTimeline>(0),
						new ArrayList<MstbCrmPurchaseRecord>(0), new ArrayList<MstbCrmWorkRecord>(0), customerImageArray,customerCoupon,handler);
				
			}else{
				// Nothing is left to upload, so success is posted with both arguments null, and
				// callers must accept that.
				if(handler != null){
					CrmApi2.mDelivery.post(new Runnable() {
						@Override
						public void run() {
							handler.success(null, null);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Converts each entity list to its request form, posts everything in one call, and on success
	 * stores the result locally and checks for another pending customer. Every list argument must
	 * be non-null, because a for-each over a null list throws NullPointerException. Null elements
	 * inside a list are skipped. Failures are posted together with the customer being sent.
	 */
	private static void submitCustomer(final Context context, final String languages, final MstbCrmCustomerInfo info, List<MstbCrmCustomerField> customerFieldArray, List<MstbCrmCustomerGroup> crmGroupArray,
			List<MstbCrmCustomerRelation> customerRelationArray, List<MstbCrmCustomerTag> crmTagArray, List<MstbCrmCustomerTimeline> customerTimeLineArray,
			List<MstbCrmPurchaseRecord> customerPurchaseRecordArray, List<MstbCrmWorkRecord> customerWorkRecordArray, List<MstbCrmCustomerPic> customerImageArray,List<MstbCoupon> customerCoupon,final ISyncManagerHandler handler) {
		MstbCrmCustomerInfoReq customerReq = MstbCrmCustomerInfoReq.create(info);
		List<MstbCrmCustomerFieldReq> customerFieldReqArray = new ArrayList<MstbCrmCustomerFieldReq>();
		for (MstbCrmCustomerField myCustomerField : customerFieldArray) {
			if (myCustomerField == null) {
				continue;
			}
			
			MstbCrmCustomerFieldReq myCustomerFieldReq = MstbCrmCustomerFieldReq.create(myCustomerField);
			customerFieldReqArray.add(myCustomerFieldReq);
		}
		List<MstbCrmCustomerGroupReq> customerGroupReqArray = new ArrayList<MstbCrmCustomerGroupReq>();
		for (MstbCrmCustomerGroup myCrmGroup : crmGroupArray) {
			if (myCrmGroup == null) {
				continue;
			}
			
			MstbCrmCustomerGroupReq myCrmGroupReq = MstbCrmCustomerGroupReq.create(myCrmGroup);
			customerGroupReqArray.add(myCrmGroupReq);
		}
		List<MstbCrmCustomerRelationReq> myCustomerRelationReqArray = new ArrayList<MstbCrmCustomerRelationReq>();
		for (MstbCrmCustomerRelation myCustomerRelation : customerRelationArray) {
			if (myCustomerRelation == null) {
				continue;
			}
			
			MstbCrmCustomerRelationReq myCustomerRelationReq = MstbCrmCustomerRelationReq.create(myCustomerRelation);
			myCustomerRelationReqArray.add(myCustomerRelationReq);
		}
		List<MstbCrmCustomerTagReq> myCRMTagReqArray = new ArrayList<MstbCrmCustomerTagReq>();
		for (MstbCrmCustomerTag myCRMTag : crmTagArray) {
			if (myCRMTag == null) {
				continue;
			}
			
			MstbCrmCustomerTagReq myCRMTagReq = MstbCrmCustomerTagReq.create(myCRMTag);
			myCRMTagReqArray.add(myCRMTagReq);
		}
		List<MstbCrmCustomerTimelineReq> myCustomerTimelineReqArray = new ArrayList<MstbCrmCustomerTimelineReq>();
		for (MstbCrmCustomerTimeline myCustomerTimeline : customerTimeLineArray) {
			if (myCustomerTimeline == null) {
				continue;
			}
			
			MstbCrmCustomerTimelineReq myCustomeTimelineReq = MstbCrmCustomerTimelineReq.create(myCustomerTimeline);
			myCustomerTimelineReqArray.add(myCustomeTimelineReq);
		}
		List<MstbCrmPurchaseRecordReq> myCustomerPurchaseRecordReqArray = new ArrayList<MstbCrmPurchaseRecordReq>();
		for (MstbCrmPurchaseRecord myCustomerPurchaseRecord : customerPurchaseRecordArray) {
			if (myCustomerPurchaseRecord == null) {
				continue;
			}
			
			MstbCrmPurchaseRecordReq myCustomerPurchaseRecordReq = MstbCrmPurchaseRecordReq.create(myCustomerPurchaseRecord);
			myCustomerPurchaseRecordReqArray.add(myCustomerPurchaseRecordReq);
		}
		List<MstbCrmWorkRecordReq> myCustomerWorkRecordReqArray = new ArrayList<MstbCrmWorkRecordReq>();
		for (MstbCrmWorkRecord myCustomerWorkRecord : customerWorkRecordArray) {
			if (myCustomerWorkRecord == null) {
				continue;
			}
			
			MstbCrmWorkRecordReq myCustomerWorkRecordReq = MstbCrmWorkRecordReq.create(myCustomerWorkRecord);
			myCustomerWorkRecordReqArray.add(myCustomerWorkRecordReq);
		}
		List<MstbCrmCustomerPicReq> myCRMImageReqArray = new ArrayList<MstbCrmCustomerPicReq>();
		for (MstbCrmCustomerPic myCustomerPic : customerImageArray) {
			if (myCustomerPic == null) {
				continue;
			}
			
			MstbCrmCustomerPicReq myCustomerPicReq = MstbCrmCustomerPicReq.create(myCustomerPic);
			myCRMImageReqArray.add(myCustomerPicReq);
		}
		// The request's identity fields (uuid, ownerAda, app, businessType) come from its
		// construction, as on the sync side.
		final HashMap<String, Object> params = new HashMap<>();
		SubmitCustomerRequest parameters = new SubmitCustomerRequest();
		parameters.languages = languages;
		parameters.crmGroupArray = customerGroupReqArray;
		parameters.crmTagArray = myCRMTagReqArray;
		parameters.customerFieldArray = customerFieldReqArray;
		parameters.customerTimeLineArray = myCustomerTimelineReqArray;
		parameters.customerPurchaseRecordArray = myCustomerPurchaseRecordReqArray;
		parameters.customerWorkRecordArray = myCustomerWorkRecordReqArray;
		parameters.customerRelationArray = myCustomerRelationReqArray;
		parameters.customerImageArray = myCRMImageReqArray;
		parameters.customer = customerReq;
		parameters.customerCoupon = customerCoupon;
		
		
		params.put("uuid", parameters.uuid);
		params.put("languages", parameters.languages);
		params.put("ownerAda", parameters.ownerAda);
		params.put("app", parameters.app);
		params.put("businessType", parameters.businessType);
		
		params.put("crmGroupArray", parameters.crmGroupArray);
		params.put("crmTagArray", parameters.crmTagArray);
		params.put("customerFieldArray", parameters.customerFieldArray);
		params.put("customerTimeLineArray", parameters.customerTimeLineArray);
		params.put("customerPurchaseRecordArray", parameters.customerPurchaseRecordArray);
		params.put("customerWorkRecordArray", parameters.customerWorkRecordArray);
		params.put("customerRelationArray", parameters.customerRelationArray);
		params.put("customerImageArray", parameters.customerImageArray);
		params.put("customer", parameters.customer);
		// Coupons are sent as the entity objects without conversion, under the key
		// customerCouponArray rather than the field name.
		params.put("customerCouponArray", parameters.customerCoupon);
		CrmApi2.getInstance().request(ManagerUtil.service_submitCustomer, params,  new CrmApi2.IHandler() {
			@Override
			public void onFailure(IOException e) {
				if (handler != null) {
					CrmApi2.mDelivery.post(new Runnable() {
						@Override
						public void run() {
							handler.fail("request fail", info);
						}
					});
				}
			}

			@Override
			public void onResponse(String result) {
				if (result != null && result.length() > 0) {
					result = replaceJsonNulls(result);
					Type listType = new TypeToken<SubmitCustomerResponse>() {
					}.getType();
					SubmitCustomerResponse data = (SubmitCustomerResponse) NYGsonParser.json2Object(
							result, listType);
					
					if (data != null && data.success) {
						
						// The local write uses the original entity lists and the real or
						// placeholder customer that was sent, not the converted request lists.
						NetSyncCustomerTransactionBusiness.submitDbHandler(context, info, customerFieldArray, crmGroupArray, customerRelationArray, crmTagArray,
								customerTimeLineArray, customerPurchaseRecordArray, customerWorkRecordArray, customerImageArray,customerCoupon);
						
						// After the write, pending customers are queried again. If any remain, the
						// next one is sent through getSubmitDataOne, so three pending customers
						// mean three submit requests, and only the last request's info and
						// response reach handler.success.
						List<MstbCrmCustomerInfo> customerInfoArray = MstbCrmCustomerInfoBusiness.getSyncData(context, parameters.ownerAda);
						if(customerInfoArray != null && customerInfoArray.size() > 0){
							getSubmitDataOne(context, languages, handler);
						}else{
							if (handler != null) {
								CrmApi2.mDelivery.post(new Runnable() {
									@Override
									public void run() {
										handler.success(info, data);
									}
								});
							}
						}
						
					} else {
						// A parsed failure or an empty body reports "get data fail" with the
						// customer, and submitDbHandler is not called, so nothing from this
						// request is written locally.
						if (handler != null) {
							CrmApi2.mDelivery.post(new Runnable() {
								@Override
								public void run() {
									handler.fail("get data fail", info);
								}
							});
						}
					}
				} else {
					if (handler != null) {
						CrmApi2.mDelivery.post(new Runnable() {
							@Override
							public void run() {
								handler.fail("get data fail", info);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Replaces bare null tokens in JSON text with an empty string literal and leaves quoted
	 * strings untouched. The pattern matches either a whole double-quoted string, escapes
	 * included, as group 1, or the word null. Strings are written back through quoteReplacement so
	 * a $ or backslash inside them is copied literally, and a bare null becomes two quotes.
	 * Example: {"a":null,"b":"null"} becomes {"a":"","b":"null"}. The possessive quantifiers keep
	 * the string branch from backtracking.
	 */
	private static String replaceJsonNulls(String json) {
		Matcher m = Pattern.compile("(\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\")|\\bnull\\b").matcher(json);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, m.group(1) != null ? Matcher.quoteReplacement(m.group(1)) : "\"\"");
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Callback for the caller of the public submitCustomer. success gets the last customer sent
	 * and its response, or nulls when nothing needed uploading. fail gets a message and the
	 * customer being sent, or null when the run failed before any upload.
	 */
	public interface ISyncManagerHandler {
		void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response);

		void fail(String message, MstbCrmCustomerInfo info);
	}
	
}
