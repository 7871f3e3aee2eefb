/*
 * Holds a status flag, a data string and an error message for one interface call, and turns them
 * into a JSON string that leaves out any field that is null or empty. The setters can be called in
 * any order before toJson.
 */
package com.bravimex.hub.sr.pad.wxapi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	public static final String RESULT_OK = "Y";
	public static final String RESULT_FAILED = "N";

	private String result;

	private String data;

	private String msg;

	/**
	 * 设置result (接口的结果状态)
	 * 
	 * @param res
	 *            结果判断: Y表示成功 N表示失败
	 */
	public void setResult(String res) {
		result = res;
	}

	/**
	 * 设置获取数据的错误信息 如果result为N,则此方法会提供错误信息显示内容
	 * 
	 * @param errMsg
	 */
	public void setErrorMsg(String errMsg) {
		msg = errMsg;
	}

	/**
	 * 设置获取数据结果,result为Y,则value是result对应的数据结果
	 * 
	 * @param value
	 *            结果数据
	 */
	public void setData(String value) {
		data = value;
	}

	/**
	 * 返回JSON字符串，只包含非空的result、msg、data字段
	 */
	public String toJson() {
		// For example, result "N", msg "WX not installed" and data null give
		// {"result":"N","msg":"WX not installed"}. With all three fields empty the output is {}.
		JSONObject obj = new JSONObject();

		try {
            if(!TextUtils.isEmpty(result)) {
                obj.put("result", result);
            }
            if(!TextUtils.isEmpty(msg)) {
                obj.put("msg", msg);
            }
            if(!TextUtils.isEmpty(data)) {
                obj.put("data", data);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
