/*
 * Reads key-value settings from the mshop.properties classpath resource, loaded once on first use
 * and kept in a static Properties. getUrl joins the url.mshop.root value with the value of another
 * key.
 */
package com.bravimex.mshop.common.config;

import com.bravimex.mshop.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MShopConfigurations {

	private static final String TAG = "MShopConfigurations";
	private static Properties prop = null;
	private static final String mcom_file = "/assets/mshop.properties";
	
	public static String getUrl(String key){
		return get("url.mshop.root")
				+ get(key);
	}
	
	public static String get(String key){
		return _getInstance().getProperty(key);
	}
	
	public static String get(String key,String defaultValue){
		return get(key) != null ? get(key) : defaultValue;
	}
	
	private static Properties _getInstance() {
		InputStream ins = null;
		if (prop == null) {
			try {
				ins = MShopConfigurations.class.getResourceAsStream(mcom_file);
				// prop is set before loading, so if loading fails it stays empty, and later
				// lookups return null without retrying.
				prop = new Properties();
				prop.load(ins);
			} catch (Exception ex) {
				LogUtil.e(TAG, ex);
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						LogUtil.e(TAG, e);
					}
				}
			}
		}
		return prop;
	}
}
