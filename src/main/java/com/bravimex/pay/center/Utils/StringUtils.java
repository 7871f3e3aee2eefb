/*
 * Maps null or empty text to "" and returns any other string unchanged.
 */
package com.bravimex.pay.center.Utils;

import android.text.TextUtils;

public class StringUtils {

	public static String textUtil(String text){
		String textstr = "";
		if(TextUtils.isEmpty(text)){
			return textstr;
		}else{
			return text;
		}
	}
}
