/*
 * Sends bytes by HTTP POST through Apache HttpClient and reads JSON replies. doPost and
 * doPostforCustom turn the JSON into UTF-8 bytes, pass them through DneEncryption when the
 * property mobile.all.text.encryption is true (it defaults to false), and send them with
 * postBytes. Each then reads the body with getBytes and decrypts it in the same mode. postBytes
 * leaves its response in the static mResponse, so the body must be read before the next post
 * replaces it. Only doPost also requires the response header "dne" to equal "mobile-app".
 */
package com.bravimex.mcommerce.dne.util;

import com.bravimex.mcommerce.dne.config.GetterUtil;
import com.bravimex.mcommerce.dne.config.PropsUtil;
import com.bravimex.mcommerce.dne.encrypt.DneDecryption;
import com.bravimex.mcommerce.dne.encrypt.DneEncryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileClient {
	/**
	 * These fields are static and shared; each post replaces them, and only postBytes stores
	 * mResponse.
	 */
	private static DefaultHttpClient client;
	private static HttpPost httpPost;
	private static HttpResponse mResponse;
	private static final int BUFFER_SIZE = 1024;
	/**
	 * 文本協議是否加密
	 */
	private static boolean textEncryption = GetterUtil
			.getBoolean(PropsUtil.get("mobile.all.text.encryption"),
					false);

	/**
	 * Returns the status code. Any failure, including the 5000 ms connection timeout, is rethrown
	 * as a RuntimeException, which reaches callers of doPost and doPostforCustom.
	 */
	public static int postBytes(byte[] data, String http) {

		ByteArrayEntity arrayEntity = new ByteArrayEntity(data);
		arrayEntity.setContentType("application/octet-stream");
		httpPost = new HttpPost(http);
		URI uri = URI.create(http);
		httpPost.setURI(uri);
		httpPost.setEntity(arrayEntity);
		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
		try {
			mResponse = client.execute(httpPost);
			return mResponse.getStatusLine().getStatusCode();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the stream to its end in 1024-byte chunks; the stream is not closed here.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		final byte[] buffer;
		buffer = new byte[BUFFER_SIZE];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			len = is.read(buffer, 0, BUFFER_SIZE);
			if (len == -1) {
				break;
			}
			baos.write(buffer, 0, len);
		}
		baos.flush();
		return baos.toByteArray();
	}

	public static int post(InputStream mInStream, String http) {
		// A length of -1 tells HttpClient the length is unknown. No timeout is set here, and the
		// response is not kept in mResponse.
		InputStreamEntity inputEntity = new InputStreamEntity(mInStream, -1);
		inputEntity.setContentType("application/octet-stream");
		httpPost = new HttpPost(http);
		httpPost.setEntity(inputEntity);
		client = new DefaultHttpClient();
		try {
			return client.execute(httpPost).getStatusLine().getStatusCode();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null on a status other than 200. When the "dne" header check fails it returns a head
	 * with st -2. It returns the parsed reply when that reply has head.st, and an empty object
	 * when reading, decrypting or parsing fails.
	 */
	public static JSONObject doPost(JSONObject json, String url)
			throws JSONException, UnsupportedEncodingException {
		byte[] mBytes = null;
		if (textEncryption) {
			mBytes = DneEncryption
					.encryption(json.toString().getBytes("UTF-8"));
		} else {
			mBytes = json.toString().getBytes("UTF-8");
		}
		JSONObject json1 = null;
		if (postBytes(mBytes, url) == HttpStatus.SC_OK) {
			json1 = new JSONObject();
			Header dneHeader = mResponse.getFirstHeader("dne");
			if (null == dneHeader
					|| !dneHeader.getValue().equals("mobile-app")) {
				JSONObject head = new JSONObject();
				head.put("st", -2);
				head.put("msg", "authenticate error");
				json1.put("head", head);
				return json1;
			}
			try {
				InputStream is = mResponse.getEntity().getContent();
				byte[] bytes = getBytes(is);
				String jsonStr;
				if (textEncryption) {
					jsonStr = new String(DneDecryption.decryption(bytes),
							"UTF-8");
				} else {
					jsonStr = new String(bytes, "UTF-8");
				}
				JSONObject respJson = new JSONObject(jsonStr);
				// fails when the response has no head status
				respJson.getJSONObject("head").getInt("st");
				return respJson;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return json1;
	}

	/**
	 * Unlike doPost, there is no header check and no head field is required. It returns null on a
	 * status other than 200, an empty object when reading fails, and otherwise the parsed reply.
	 */
	public static JSONObject doPostforCustom(JSONObject json, String url) {
		byte[] jsonByte = null;
		JSONObject resp = null;
		try {
			if (textEncryption) {
				jsonByte = DneEncryption.encryption(json.toString().getBytes(
						"UTF-8"));
			} else {
				jsonByte = json.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (postBytes(jsonByte, url) == HttpStatus.SC_OK) {
			resp = new JSONObject();
			try {
				InputStream is = mResponse.getEntity().getContent();
				byte[] bytes = getBytes(is);
				String jsonStr;
				if (textEncryption) {
					jsonStr = new String(DneDecryption.decryption(bytes),
							"UTF-8");
				} else {
					jsonStr = new String(bytes, "UTF-8");
				}
				resp = new JSONObject(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resp;
	}
}
