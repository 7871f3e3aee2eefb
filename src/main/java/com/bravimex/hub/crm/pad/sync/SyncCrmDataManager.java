/*
 * Builds the JSON payloads for customer data sync and posts them to a server. syncCrmData sends a
 * body compressed with zlib from UTF-8 JSON and returns the decompressed UTF-8 response, or an
 * empty string when the status is not 200. getCustomerInfo puts together the local customers, each
 * with its group relations, and all groups. getAllCommitData wraps nine tables from
 * SyncOlderCrmDataBusiness together with an uppercase MD5 of that table JSON. getInstance hands
 * out one lazily created instance.
 */
package com.bravimex.hub.crm.pad.sync;

import com.bravimex.hub.crm.manager.CustomerCategoryManager;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerRelationManager;
import com.bravimex.hub.crm.manager.FieldContentManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCrmDataManager {
	/**
	 * Created on the first getInstance call. The field is public, so callers can also read or
	 * replace it directly.
	 */
	public static SyncCrmDataManager crmManager;
	private SyncCrmDataManager(){}
	public  static SyncCrmDataManager getInstance(){
		if(crmManager==null){
			crmManager = new SyncCrmDataManager();
		}
		return crmManager;
	}
	/**
	 * The data managers read by the payload builders are created once, with the instance, and
	 * reused by every call.
	 */
	private CustomerManager customerManager = new CustomerManager();
	private CustomerCategoryManager categoryManager = new CustomerCategoryManager();
	private CustomerRelationManager relationManager = new CustomerRelationManager();
	private FieldContentManager fieldManager = new FieldContentManager();
	
	
	/**
	 * 同步新架构的数据
	 */
	public String syncCrmData(String url,String commitJson) throws IOException, ApiException{
		String str = "";
		URL URLURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)URLURL.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// Only a 3000 ms connect timeout is set here; no read timeout is set.
		conn.setConnectTimeout(3000);
		conn.setAllowUserInteraction(true);
		conn.setRequestProperty("Content-type", "application/json; charset=utf-8");
		ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
		byte[] buff = null;
		if (commitJson!=null) {
			// The body is the zlib-compressed UTF-8 bytes from the ZlibUtil component, even though
			// the Content-type header names JSON.
			buff = zlibUtil.compress(commitJson.getBytes("UTF-8"));
		}
		OutputStream os = conn.getOutputStream();
		 os.write(buff);
		os.flush();
		os.close();
		// getResponseCode sends the request and reads the status. With any status other than 200,
		// str stays empty and is returned as is.
		int responseCode = conn.getResponseCode();
		if(responseCode==200){
			InputStream inputStream = conn.getInputStream();
			if(inputStream!=null){
				// The whole response is buffered before decompressing. A null result from
				// decompress becomes an IOException, while a null input stream just leaves the
				// empty string.
				buff = zlibUtil.decompress(inputStreamTOByte(inputStream));
				if(buff!=null){
					str = byteTOString(buff);
				}else{
					throw new IOException();
				}
			}
		}
		return str;
	}
	/**
	 * 获取客户管理同步数据
	 * @return
	 * @throws ApiException 
	 */
	public String getCustomerInfo() throws ApiException{
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uuid", ShellSDK.getInstance().getCurrentUUID());
			jsonObject.put("languages", "CH");
			jsonObject.put("ownerAda", ShellSDK.getInstance().getCurrentAda());
			jsonObject.put("app", "aphone");
			jsonObject.put("app_id", "1");
			jsonObject.put("businessType", "customer");
			// getCustomersArray throws ApiException (code 100) when there are no local customers,
			// and that propagates out of this method. A JSONException, by contrast, is caught and
			// yields an empty string.
			jsonObject.put("customerArray", getCustomersArray());
			jsonObject.put("groupArray", getCustomerCategorys());
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each customer becomes one object. expireDate and intrpduce are looked up per customer in the
	 * field-content table by terminal id. The relation array holds one {group_bid, group_name}
	 * entry for each group that categoryManager returns for the customer; for example, a customer
	 * in two groups gets two entries.
	 */
	private JSONArray getCustomersArray() throws JSONException, ApiException{
		List<Customer> customers = customerManager.findAll();
		if(customers==null||customers.size()==0){
			throw new ApiException("100", "暂无顾客管理本地数据");
		}else{
			JSONArray array = new JSONArray();
			for(Customer customer:customers){
				JSONObject cusObject = new JSONObject();
				cusObject.put("businessId", customer.getTerminalId());
				cusObject.put("status", customer.getStatus());
				cusObject.put("name", customer.getName());
				cusObject.put("nameFirstLetter", customer.getNameFirstLetter());
				cusObject.put("namePinyin", customer.getNamePinyin());
				cusObject.put("ada", customer.getAda());
				cusObject.put("expireDate", fieldManager.findFieldContentByCustomer(customer.getTerminalId(), "expireDate"));
				cusObject.put("phoneNum", customer.getPhoneNum());
				cusObject.put("intrpduce", fieldManager.findFieldContentByCustomer(customer.getTerminalId(), "intrpduce"));
				cusObject.put("createTime", customer.getTerminalCreateDate());
				cusObject.put("updateTime", customer.getTerminalCreateDate());
				cusObject.put("dstTypeCde", "");
				List<CustomerCategory> categorys = categoryManager.findByCustomerTerminalID(customer.getTerminalId());
				JSONArray jsonArray = new JSONArray();
				for(CustomerCategory category:categorys){
					JSONObject reObject = new JSONObject();
					reObject.put("group_bid", category.getTerminalId());
					reObject.put("group_name", category.getName());
					jsonArray.put(reObject);
				}
				cusObject.put("relation", jsonArray);
				array.put(cusObject);
			}
			return array;
		}
	}
	/**
	 * 检测是否有老版本数据需要同步
	 * @return true 当有调用同步接口
	 * @return false 无需要同步的老版本数据
	 */
	public boolean isHasOlderCrmData(){
		// True when at least one customer row exists. A null list, or any exception while reading,
		// gives false.
		boolean  isHasData = false;
		try {
			List<Customer> allCustomer = customerManager.findAll();
			int allSize = 0;
			if(allCustomer!=null)
				allSize = allCustomer.size();
			
			if (allSize == 0) {
				isHasData = false;
			}else{
				isHasData = true;
			}
		} catch (Exception e) {
			isHasData = false;
			e.printStackTrace();
		}
		return isHasData;
	}
	
	/**
	 * 获取老的客户信息需要提交的json 
	 * @return 全局需要提交的数据
	 */
	public String getAllCommitData() {
		JSONObject allJson = new JSONObject();
		try {
			allJson.put("uuid", ShellSDK.getInstance().getCurrentUUID());
			allJson.put("languages", "CH");
			allJson.put("ownerAda", ShellSDK.getInstance().getCurrentAda());
			allJson.put("app", "aPad");
			allJson.put("app_id", "1");
			allJson.put("businessType", "customer");
			// The same table object is both stored under jsonTable and hashed, so md5Value is the
			// uppercase MD5 of the table's JSON text.
			Object table = getTableInfo();
			allJson.put("jsonTable", table);
			// MD5 转换
			MD5Util md5Util = ComponentEngine.getInstance().getComponent(MD5Util.class);
			String md5Str = md5Util.generateMD5(table.toString()).toUpperCase();
			allJson.put("md5Value",md5Str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allJson.toString();
	}

	/***
	 * 获取全局所需要的表信息
	 * @return
	 * @throws JSONException 
	 */
	private Object getTableInfo() throws JSONException {
		// Each key names one table, and each value is a JSONArray. An array is empty when its
		// local table has no rows.
		JSONObject tableObject = new JSONObject();
		SyncOlderCrmDataBusiness syncData = new SyncOlderCrmDataBusiness();
		tableObject.put("CUSTOMER_INFO", syncData.getCustomerInfo());
		tableObject.put("CUSTOMER_GROUP",syncData.getGroupInfo());
		tableObject.put("CUSTOMER_TAG",syncData.getTagInfo());
		tableObject.put("CUSTOMER_RELATION",syncData.getRelationInfo());
		tableObject.put("CUSTOMER_FIELD",syncData.getFieldInfo());
		
		tableObject.put("WORK_RECORD",syncData.getTimeLineInfo());
		tableObject.put("PURCHASE_RECORD",syncData.getPurchaseInfo());
		tableObject.put("PURCHASE_DETAIL",syncData.getPurchaseDetailInfo());
		tableObject.put("CUSTOMER_PIC",syncData.getPicInfo());
		return tableObject;
	}

	/**
	 * 获取CRM-PAD新版本的所有客户分组
	 * @return
	 * @throws JSONException
	 */
	private JSONArray getCustomerCategorys() throws JSONException {
		// Unlike getCustomersArray, an empty group list is not an error; it yields an empty array.
		List<CustomerCategory> categoryList = categoryManager.findAll();
		JSONArray jsonArray = new JSONArray();
		for(CustomerCategory category:categoryList){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("businessId", category.getTerminalId());
			jsonObject.put("ownerada", category.getOwnerAda());
			jsonObject.put("status", category.getStatus());
			jsonObject.put("isSystem", category.getIsSystem());
			jsonObject.put("name", category.getName());
			jsonObject.put("groupIndex", "");
			jsonObject.put("createTime", category.getTerminalCreateDate());
			jsonObject.put("updateTime", category.getTerminalCreateDate());
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}
	
	/** 将InputStream转换成String */
	public String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n = 0;
		while ((n = in.read(b, 0, b.length)) != -1) {
			bytestream.write(b, 0, n);
		}
		// The response body is decoded as UTF-8, matching the charset of the request.
		return new String(bytestream.toByteArray(), "UTF-8");
	}
	
	/** 将InputStream转换成byte数组 */
	public static byte[] inputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while((count = in.read(data,0,1024)) != -1)
			outStream.write(data, 0, count);
		
		byte[] byteData = outStream.toByteArray();
		return byteData;
	}
	/**
	 * 把字节流转换为输入流
	 * 
	 * @param by
	 * @return
	 * @throws IOException
	 */
	public InputStream byteTOInputStream(byte[] by) throws IOException {
		return new ByteArrayInputStream(by);
	}
	
	/**
	 * 把字节流转换为字符串
	 * 
	 * @param by
	 * @return
	 * @throws IOException
	 */
	public String byteTOString(byte[] by) throws IOException {
		// Wraps the bytes in a ByteArrayInputStream and decodes them through inputStreamToString
		// as UTF-8.
		return inputStreamToString(byteTOInputStream(by));
	}
}
