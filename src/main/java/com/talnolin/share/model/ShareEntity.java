package com.talnolin.share.model;

import java.io.Serializable;

/**
 * 分享数据的请求Entity
 */
public class ShareEntity implements Serializable {
	/**
	 * 分享的标题
	 */
	public String title;
	/**
	 * 分享的描述
	 */
	public String desc;
	/**
	 * 分享点击后跳转URL
	 */
	public String link;
	/**
	 * 分享的图片：是网络图片URL 或者本地Asset assets，或者为空
	 */
	public String img;
	/**
	 * 是否网络图片
	 */
	public boolean isNet;
	/**
	 * 分享平台
	 */
	public String platform;
}
