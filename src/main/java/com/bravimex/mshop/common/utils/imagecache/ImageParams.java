/*
 * Holds an image's download url and update time and joins them into its cache key.
 */
package com.bravimex.mshop.common.utils.imagecache;

/**
 * 异步加载图片需要的参数
 */
public class ImageParams {
	//图片的下载地址
	public String url;
	//图片的更新时间
	public String updateTime;
	
	public ImageParams(String url, String updateTime) {
		this.url = url;
		this.updateTime = updateTime;
	}
	
	/**
	 * 获取图片缓存键：下载地址加更新时间
	 */
	public String getImageKey(){
		// url "a.png" and updateTime "2" give "a.png2", and a null part appears as "null".
		return url+updateTime;
	}
}
