/*
 * Loads a properties resource lazily on the first lookup and answers key queries from it, with an
 * optional fallback value.
 */
package com.ex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropsUtil {
	private Context mCon;
	private Properties pro;
	private InputStream is;

	public PropsUtil(Context pCon) {
		mCon = pCon;
		pro = new Properties();
	}

	public String get(String key) {
		try {
			// The stream doubles as a loaded flag. Once it is non-null, later calls skip loading
			// and reuse the parsed properties.
			if (is == null) {
				is = mCon.getClass().getClassLoader()
						.getResourceAsStream("assets/dne.properties");
				// 调用Properties的load方法加载输入流，即可获取资源包中对应的值
				pro.load(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pro.getProperty(key);

	}
	public String get(String key,String value) {
		// Returns the fallback only when the key is missing. For example, get("a", "x") gives "x"
		// if "a" is absent.
		return get(key) != null? get(key):value;	
	}
}
