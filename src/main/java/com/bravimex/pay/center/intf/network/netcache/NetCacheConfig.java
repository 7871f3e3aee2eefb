/*
 * Maps exact URL strings to cache lifetimes in milliseconds. An unlisted URL yields 0, which the
 * manager treats as caching disabled.
 */
package com.bravimex.pay.center.intf.network.netcache;

import java.util.HashMap;

/**
 * 本地缓存配置静态类
 *
 */
class NetCacheConfig {

	/**
	 * 本地缓存配置
	 */
	private static HashMap<String, Long> cacheConfig;
	
	static {
		cacheConfig = new HashMap<String, Long>();
		// 5 * 60 * 1000 = 300000 ms, which is five minutes.
		cacheConfig.put("url1", 5 * 60 * 1000L);
		cacheConfig.put("https://pay-platform.example/", 30 * 1000L);
	}
	
	/**
	 * 获取本地缓存配置
	 * @param url
	 * @return
	 */
	public static long getCacheConfig(String url) {
		Long result = cacheConfig.get(url);
		if(null == result) {
			result = 0L;
		}
		
		return result;
	}
	
	/**
	 * 本地缓存支持的最大存储数目
	 */
	public static final int NET_CACHE_MAX_NUM = 1000;
}
